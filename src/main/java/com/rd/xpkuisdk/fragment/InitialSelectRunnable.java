/*
 * Runnable that sets the fragment's transition list to its starting selection and then calls show
 * on mediaItems for index 1 with a string resource.
 */
package com.rd.xpkuisdk.fragment;

import com.rd.xpkuisdk.R;

class InitialSelectRunnable implements Runnable {

    final TransitionFragment fragment;

    InitialSelectRunnable(TransitionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // Defaults to 1; the value stored under key 1 replaces it only when the collection is
        // non-empty and holds a non-null value there.
        Integer index = 1;

        if (fragment.selectedStyleIds.size() > 0 && (Integer) fragment.selectedStyleIds.get(1) != null)
            index = (Integer) fragment.selectedStyleIds.get(1);

        fragment.transitionList.setSelection(index);
        fragment.mediaItems.show(1, R.string.show_style_item_null);
    }

}

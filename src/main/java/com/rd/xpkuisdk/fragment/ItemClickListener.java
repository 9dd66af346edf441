/*
 * Handles a pick in the transition list by reusing an id already recorded for that position or,
 * failing that, assigning the item at index 1 of transitionItems to the matching segment and
 * recording it, then reporting the id to the fragment.
 */
package com.rd.xpkuisdk.fragment;

import com.rd.xpkuisdk.adapter.ItemList;
import com.rd.xpkuisdk.model.SegmentTransitionItem;
import com.rd.xpkuisdk.model.TransitionItem;
import com.rd.xpkuisdk.util.ErrorLogger;

class ItemClickListener implements ItemList.OnItemSelectListener {

    final TransitionFragment fragment;

    ItemClickListener(TransitionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemSelect(int position) {
        // Negative positions are ignored, and onTransitionSelected is not called for them.
        if (position >= 0) {
            int id = 0;

            Integer sid = fragment.selectedStyleIds.get(position);

            if (sid != null) {
                id = sid;
            } else {
                try {
                    TransitionItem item = (TransitionItem) fragment.transitionItems.get(1);
                    id = item.getId();

                    // Position p reads mediaItems index 2p-1, so segments sit at odd indices;
                    // position 3 reads index 5.
                    SegmentTransitionItem segment = (SegmentTransitionItem) fragment.mediaItems.get(position * 2 - 1);
                    segment.setStyleId(id);
                    segment.setName(item.getInfo().getText());
                    fragment.selectedStyleIds.put(position, id);
                } catch (Exception e) {
                    e.printStackTrace();
                    ErrorLogger.log(e.getMessage());
                }
            }

            fragment.onTransitionSelected(id);
        }
    }

}

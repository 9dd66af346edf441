/*
 * Forwards a view click to MyInterestActivity.onClick through ButterKnife's
 * DebouncingOnClickListener, which ignores clicks that follow one another too quickly.
 */
package com.galledor.crazy.panda.interest;

import android.view.View;

class ViewBindingClickListener extends butterknife.internal.DebouncingOnClickListener {
    final MyInterestActivity_ViewBinding binding;
    final MyInterestActivity activity;

    ViewBindingClickListener(MyInterestActivity_ViewBinding binding, MyInterestActivity activity) {
        this.binding = binding;
        this.activity = activity;
    }

    @Override
    public void doClick(View v) {

        this.activity.onClick();
    }
}

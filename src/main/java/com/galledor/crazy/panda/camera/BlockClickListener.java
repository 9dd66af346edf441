/*
 * Forwards clicks from a view bound for CameraActivity to the activity's blockClick method, after
 * ButterKnife's base listener has debounced them.
 */
package com.galledor.crazy.panda.camera;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class BlockClickListener extends DebouncingOnClickListener {
    final CameraActivity_ViewBinding binding;
    final CameraActivity activity;

    BlockClickListener(CameraActivity_ViewBinding binding, CameraActivity activity) {
        this.binding = binding;
        this.activity = activity;
    }

    @Override
    public void doClick(View view) {
        activity.blockClick();
    }
}

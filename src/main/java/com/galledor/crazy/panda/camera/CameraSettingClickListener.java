/*
 * Routes debounced clicks from a view bound for CameraActivity into the activity's general onClick
 * handler and passes the clicked view along.
 */
package com.galledor.crazy.panda.camera;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class CameraSettingClickListener extends DebouncingOnClickListener {
    final CameraActivity_ViewBinding binding;
    final CameraActivity activity;

    CameraSettingClickListener(CameraActivity_ViewBinding binding, CameraActivity activity) {
        this.binding = binding;
        this.activity = activity;
    }

    @Override
    public void doClick(View view) {
        activity.onClick(view);
    }
}

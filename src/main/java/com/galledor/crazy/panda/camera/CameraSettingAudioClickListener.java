/*
 * Holds no logic, only the two references, so any change to what this tap does belongs in
 * CameraSettingActivity.onClick.
 */
package com.galledor.crazy.panda.camera;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * Forwards a debounced click on a bound view to the activity's shared onClick, which dispatches by
 * view.
 */
class CameraSettingAudioClickListener extends DebouncingOnClickListener {
    final CameraSettingActivity_ViewBinding binding;
    final CameraSettingActivity activity;

    CameraSettingAudioClickListener(CameraSettingActivity_ViewBinding binding, CameraSettingActivity activity) {
        this.binding = binding;
        this.activity = activity;
    }

    /**
     * Runs only while the debounce flag shared by all such listeners is set, so a second tap
     * before the next main-thread post is dropped.
     */
    @Override
    public void doClick(View view) {
        this.activity.onClick(view);
    }
}

/*
 * Passes a debounced tap to FragmentDevice.liveClicked. ButterKnife's base class drops taps
 * arriving before its reset, so a double tap calls liveClicked once.
 */
package com.galledor.crazy.panda.main.fragment;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class DeviceLiveClickListener extends DebouncingOnClickListener {
    final FragmentDevice_ViewBinding viewBinding;
    final FragmentDevice target;

    DeviceLiveClickListener(FragmentDevice_ViewBinding viewBinding, FragmentDevice fragmentDevice) {
        this.viewBinding = viewBinding;
        this.target = fragmentDevice;
    }

    @Override
    public void doClick(View view) {
        this.target.liveClicked();
    }
}

/*
 * Passes a debounced tap to FragmentDevice.onConnect. The ButterKnife base class ignores taps
 * until its reset runs, so a quick double tap calls onConnect once.
 */
package com.galledor.crazy.panda.main.fragment;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class DeviceConnectClickListener extends DebouncingOnClickListener {
    final FragmentDevice_ViewBinding viewBinding;
    final FragmentDevice target;

    DeviceConnectClickListener(FragmentDevice_ViewBinding viewBinding, FragmentDevice fragmentDevice) {
        this.viewBinding = viewBinding;
        this.target = fragmentDevice;
    }

    @Override
    public void doClick(View view) {
        this.target.onConnect();
    }
}

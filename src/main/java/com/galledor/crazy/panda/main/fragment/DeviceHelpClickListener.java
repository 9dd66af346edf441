/*
 * Passes a debounced tap to FragmentDevice.onHelp. The ButterKnife base class filters repeat taps,
 * so a burst calls onHelp only once.
 */
package com.galledor.crazy.panda.main.fragment;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class DeviceHelpClickListener extends DebouncingOnClickListener {
    final FragmentDevice_ViewBinding viewBinding;
    final FragmentDevice target;

    DeviceHelpClickListener(FragmentDevice_ViewBinding viewBinding, FragmentDevice fragmentDevice) {
        this.viewBinding = viewBinding;
        this.target = fragmentDevice;
    }

    @Override
    public void doClick(View view) {
        this.target.onHelp();
    }
}

/*
 * ButterKnife-style binding for BaseIpcActivity. The constructor assigns mTvTitle from tv_Title
 * and wires iv_back to a BackButtonListener. unbind reverses both steps and clears target.
 */
package com.galledor.crazy.panda.common.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.com.galledor.crazy.panda.R;

public class BaseIpcActivity_ViewBinding<T extends BaseIpcActivity> implements Unbinder {
    protected T target;

    private View backButton;

    public BaseIpcActivity_ViewBinding(final T target, View source) {
        this.target = target;

        target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_Title, "field 'mTvTitle'", TextView.class);
        backButton = Utils.findRequiredView(source, R.id.iv_back, "method 'onBackButtonPressed'");
        backButton.setOnClickListener(new BackButtonListener(this,target));
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind call throws, because the first call sets target to null at its end.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mTvTitle = null;

        backButton.setOnClickListener(null);
        backButton = null;

        this.target = null;
    }
}

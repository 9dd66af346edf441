/*
 * Binds a PublishSelectPicPopupWindow to its inflated view. The constructor looks up the three
 * required views, stores the two TextViews on the target and gives each view a debouncing click
 * listener that calls the matching target method. unbind reverses all of this and can run only
 * once.
 */
package com.galledor.crazy.panda.common.widget;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.com.galledor.crazy.panda.R;

public class PublishSelectPicPopupWindow_ViewBinding<T extends PublishSelectPicPopupWindow> implements Unbinder {
    protected T target;

    /**
     * The bound views are kept so unbind can detach the listeners from the same views.
     */
    private View chooseView;

    private View takePhotoView;

    private View cancelView;

    public PublishSelectPicPopupWindow_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws with the given description when an id is missing, so the layout
        // must contain all three ids.
        view = Utils.findRequiredView(source, R.id.tv_popup_choose, "field 'mTvChoose' and method 'onChoose'");
        target.mTvChoose = Utils.castView(view, R.id.tv_popup_choose, "field 'mTvChoose'", TextView.class);
        chooseView = view;
        view.setOnClickListener(new ChooseClickListener(this, target));
        view = Utils.findRequiredView(source, R.id.tv_take_photo, "field 'mTvTakePhoto' and method 'onTakePhoto'");
        target.mTvTakePhoto = Utils.castView(view, R.id.tv_take_photo, "field 'mTvTakePhoto'", TextView.class);
        takePhotoView = view;
        view.setOnClickListener(new TakePhotoClickListener(this, target));
        view = Utils.findRequiredView(source, R.id.tv_cancel, "method 'onCancel'");
        cancelView = view;
        view.setOnClickListener(new CancelClickListener(this, target));
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind finds target null and throws IllegalStateException.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mTvChoose = null;
        target.mTvTakePhoto = null;

        chooseView.setOnClickListener(null);
        chooseView = null;
        takePhotoView.setOnClickListener(null);
        takePhotoView = null;
        cancelView.setOnClickListener(null);
        cancelView = null;

        this.target = null;
    }
}

/*
 * Popup window offering choose, take-photo and cancel actions from the pop_up_photo_selector
 * layout. ButterKnife binds the two TextViews and routes taps on the three views to the annotated
 * methods. Choose and take photo are handed to the caller's listener together with the tapped
 * view, and cancel dismisses the popup.
 */
package com.galledor.crazy.panda.common.widget;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.com.galledor.crazy.panda.R;

public class PublishSelectPicPopupWindow extends PopupWindow {
    View popupView;
    @BindView(R.id.tv_popup_choose)
    TextView mTvChoose;
    @BindView(R.id.tv_take_photo)
    TextView mTvTakePhoto;

    private View.OnClickListener clickListener;

    public PublishSelectPicPopupWindow(Activity activity, View.OnClickListener clickListener) {
        super(activity);
        LayoutInflater inflater = (LayoutInflater)
                activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        popupView = inflater.inflate(R.layout.pop_up_photo_selector, null);
        // Binding must run after inflation and before the views are used; it fills mTvChoose and
        // mTvTakePhoto from popupView and attaches the click handlers.
        ButterKnife.bind(this, popupView);
        setContentView(popupView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setAnimationStyle(R.style.DialogAnimation);
        popupView.setOnTouchListener(new PopupTouchListener(this));
        this.clickListener = clickListener;
    }

    @OnClick(R.id.tv_cancel)
    void onCancel() {
        this.dismiss();
    }

    @OnClick(R.id.tv_popup_choose)
    void onChoose() {
        // clickListener is used without a null check, so it must be non-null; the caller tells
        // choose from take photo by the view passed in.
        clickListener.onClick(mTvChoose);
    }

    @OnClick(R.id.tv_take_photo)
    void onTakePhoto() {
        clickListener.onClick(mTvTakePhoto);
    }
}

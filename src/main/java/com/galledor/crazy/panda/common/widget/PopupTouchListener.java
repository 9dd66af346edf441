/*
 * Touch listener on the photo picker popup's root view that dismisses the popup when a touch is
 * released above the pop_layout content.
 */
package com.galledor.crazy.panda.common.widget;

import android.view.MotionEvent;
import android.view.View;

import cn.com.galledor.crazy.panda.R;

/**
 * 发布帖子添加图片弹框：点击弹框内容上方区域时关闭
 */
class PopupTouchListener implements View.OnTouchListener {
    final PublishSelectPicPopupWindow popupWindow;

    PopupTouchListener(PublishSelectPicPopupWindow popupWindow) {
        this.popupWindow = popupWindow;
    }
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // The touch y, relative to the root view, is compared with pop_layout's top: with top 600,
        // a release at y 400 dismisses and one at 650 does not. Returning true consumes every
        // touch.
        int height = popupWindow.popupView.findViewById(R.id.pop_layout).getTop();
        int y = (int) event.getY();
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (y < height) {
                popupWindow.dismiss();
            }
        }
        return true;
    }

}

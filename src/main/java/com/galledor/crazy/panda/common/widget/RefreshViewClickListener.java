/*
 * Turns a click into a refresh: when the RefreshView has a refresh listener, it starts the view
 * first and then calls onRefresh on that listener.
 */
package com.galledor.crazy.panda.common.widget;

import android.view.View;

/**
 * 点击后开始刷新并通知刷新监听
 */
class RefreshViewClickListener implements View.OnClickListener {
    final RefreshView refreshView;

    RefreshViewClickListener(RefreshView refreshView) {
        this.refreshView = refreshView;
    }

    @Override
    public void onClick(View view) {
        if (refreshView.refreshListener != null) {
            refreshView.start();
            refreshView.refreshListener.onRefresh();
        }
    }
}

/*
 * Loading indicator with three states set by the caller: start shows a progress bar, success hides
 * the whole view, and fail shows a tappable retry text in place of the bar. Tapping that text
 * reports to the registered OnRefreshListener.
 */
package com.galledor.crazy.panda.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.com.galledor.crazy.panda.R;

/**
 * 刷新Layout
 */

public class RefreshView extends LinearLayout {
    private View rootView;
    private ProgressBar progressBar;
    private TextView refreshText;

    public RefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // inflate with this as root adds common_refresh_layout as children and returns this view,
        // so rootView is the RefreshView itself.
        rootView = inflate(context, R.layout.common_refresh_layout, this);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressbar_refresh);
        refreshText = (TextView) rootView.findViewById(R.id.tv_refresh);
        refreshText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no listener set the tap is ignored; the listener can be set at any time
                // after construction.
                if (refreshListener != null) {
                    refreshListener.onRefresh();
                }
            }
        });
    }

    OnRefreshListener refreshListener;

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.refreshListener = listener;
    }

    public RefreshView(Context context) {
        this(context, null);
    }

    public void start() {
        setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.VISIBLE);
        refreshText.setVisibility(View.GONE);
    }

    /**
     * Only the outer visibility changes, so the child states left by start or fail stay until the
     * next start or fail resets them.
     */
    public void success() {
        setVisibility(View.GONE);
    }

    public void fail() {
        setVisibility(View.VISIBLE);
        refreshText.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
    }

    public interface OnRefreshListener {
        void onRefresh();
    }
}

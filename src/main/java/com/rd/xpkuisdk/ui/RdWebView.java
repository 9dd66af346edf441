/*
 * Stacks a thin horizontal progress bar above a TempRdWebView in a vertical LinearLayout and
 * forwards loading, navigation, lifecycle and refresh calls to the inner view. Every constructor
 * runs initView, so the inner view exists before any forwarding method is called. Progress
 * reported by the inner view drives the bar, which hides at 100 and reappears for any other value.
 */
package com.rd.xpkuisdk.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.rd.xpkuisdk.R;

/**
 * <p>
 * Description :公用WEBVIEW控件
 */
public class RdWebView extends LinearLayout {

    ProgressBar progressBar;
    /**
     * Created in initView and used by every forwarding method.
     */
    private TempRdWebView webView;

    @SuppressLint("NewApi")
    public RdWebView(Context context, AttributeSet paramAttributeSet, int paramInt) {
        super(context, paramAttributeSet, paramInt);
        initView();
    }

    public RdWebView(Context context, AttributeSet paramAttributeSet) {
        super(context, paramAttributeSet);
        initView();
    }

    public RdWebView(Context context) {
        super(context);
        initView();
    }

    public void setPageEventListener(PageEventListener listener) {
        webView.setPageListener(listener);
    }

    /**
     * Despite its name, this only hands the object to the inner view's addJsInterface; it loads no
     * content itself.
     */
    public void loadData(Object object) {
        webView.addJsInterface(object);
    }

    public void reload() {
        webView.reloadPage();
    }

    public void goBack() {
        webView.goBack();

    }

    public void goForward() {
        webView.goForward();
    }

    public void resume() {
        webView.resumeWebView();
    }

    public void pause() {
        webView.pauseWebView();
    }

    public void destroy() {
        webView.destroyWebView();
    }

    /** Turns the pull-to-refresh gesture on or off. */
    public void setRefreshEnabled(boolean enabled) {
        webView.setEnabled(enabled);
    }

    public void setRefreshing(boolean f) {
        webView.setRefreshing(f);
    }

    public void setOnRefreshListener(SwipeRefreshLayout.OnRefreshListener listener) {
        webView.setOnRefreshListener(listener);
    }

    public interface PageEventListener {
        void onEvent(String event);
    }

    public void loadUrl(String url) {
        webView.loadUrl(url);
    }

    private void initView() {
        setOrientation(VERTICAL);
        // Full width, 4 px tall and scaled 0..100 to match the progress values the listener
        // receives.
        progressBar = new ProgressBar(getContext(), null, R.style.download_progressbar_style);
        progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.webprogress_horizontal));
        LinearLayout.LayoutParams params = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                4);
        progressBar.setLayoutParams(params);
        progressBar.setMax(100);
        progressBar.setProgress(0);
        addView(progressBar);
        webView = new TempRdWebView(getContext());
        webView.setProgressListener(new TempRdWebView.ProgressListener() {

            @Override
            public void onProgress(int progress) {
                progressBar.setProgress(progress);
                // The bar hides when loading completes and is shown again on any lower value, so a
                // later load makes it visible again.
                if (progress == 100) {
                    progressBar.setVisibility(GONE);
                } else {
                    if (progressBar.getVisibility() != VISIBLE)
                        progressBar.setVisibility(VISIBLE);
                }
            }
        });
        // Added after the bar, so the vertical layout puts the page below it.
        addView(webView);
    }

}

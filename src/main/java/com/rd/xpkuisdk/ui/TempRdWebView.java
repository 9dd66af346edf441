/*
 * Hosts a WebView and an error panel inside a FrameLayout under a pull-to-refresh wrapper, and
 * offers package-level calls for loading, navigation, pause and resume, and teardown. A
 * WebViewClient swaps the page for the error panel when a load fails and back after a clean load,
 * and ties the refresh spinner to page start and finish. A WebChromeClient passes titles and
 * progress to the listeners and shows JavaScript alerts as dialogs. Pulling down reloads the page,
 * as does the panel's reload button once the network is up. Touch handling keeps the wrapper from
 * taking horizontal swipes, or vertical drags once the page has scrolled.
 */
package com.rd.xpkuisdk.ui;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rd.lib.utils.CoreUtils;
import com.rd.xpkuisdk.R;
import com.rd.xpkuisdk.util.DialogUtils;
import com.rd.xpkuisdk.util.ErrorLogger;
import com.rd.xpkuisdk.web.WebUtils;

import java.lang.reflect.Method;

/**
 * 带下拉刷新与错误页的WebView容器
 */
public class TempRdWebView extends SwipeRefreshLayout {
    private FrameLayout container;
    /**
     * Last URL passed to loadUrl; the reload button loads this URL, not pages reached later by
     * following links.
     */
    String currentUrl;
    Context context;
    WebView webView;
    /**
     * Receives each page title from onReceivedTitle.
     */
    RdWebView.PageEventListener pageListener;
    /**
     * Receives 0 at page start, the WebChromeClient values during the load, and 100 at finish.
     */
    ProgressListener progressListener;
    LinearLayout errorView;
    /**
     * Shows the no-network hint or the load error message that onReceivedError chooses.
     */
    TextView errorText;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchX = event.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                final float newTouchX = event.getX();
                // If the finger travels more than touchSlop + 60 px sideways from the down point,
                // the wrapper declines the gesture: with touchSlop 0, a move from x 100 to 170 is
                // 70 px and goes to the page.
                if (Math.abs(newTouchX - lastTouchX) > touchSlop + 60) {
                    // Cancel refreshes when sliding horizontally
                    return false;
                }
                break;
        }

        // In other cases SwipeRefreshLayout decides, and a downward pull can start a refresh.
        return super.onInterceptTouchEvent(event);
    }

    private int touchSlop;
    private float lastTouchX;

    void setProgressListener(ProgressListener listener) {
        this.progressListener = listener;
    }

    TempRdWebView(Context context) {
        super(context);
        init(context);
    }

    void setPageListener(RdWebView.PageEventListener listener) {
        this.pageListener = listener;
    }

    /**
     * 添加名为 android 的 JavaScript 接口
     */
    void addJsInterface(Object sdkObject) {
        // Pages see sdkObject as a global named android; webView has no null check here, so this
        // must run before destroyWebView, as must the resume and pause calls.
        webView.addJavascriptInterface(sdkObject, "android");
    }

    /**
     * 恢复WebView
     */
    void resumeWebView() {
        webView.onResume();
    }

    /**
     * 暂停WebView
     */
    void pauseWebView() {
        // Stops the load, then pauses, and clears any spinner left on by onPageStarted.
        webView.stopLoading();
        webView.onPause();
        this.setRefreshing(false);
    }

    /**
     * 销毁WebView
     */
    void destroyWebView() {
        // Teardown runs only while the WebView is attached: it is detached from its parent before
        // destroy, and afterwards the calls that null-check webView do nothing.
        if (webView != null && webView.getParent() != null) {
            webView.stopLoading();
            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.destroy();
            webView = null;
        }
        this.errorView = null;
        this.errorText = null;
        this.currentUrl = null;
        System.gc();
    }

    private void init(Context context) {
        this.context = context;
        container = new FrameLayout(this.context);
        webView = new WebView(this.context);
        LinearLayout.LayoutParams progressLayoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 4);

        container.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        FrameLayout.LayoutParams webViewParam = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        LinearLayout.LayoutParams webParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        webView.setLayoutParams(webParam);
        // The WebView is added before the error panel, so inside the FrameLayout the panel draws
        // on top.
        container.addView(webView);

        // 设置webview属性
        WebUtils.init(webView, context);

        webView.setWebViewClient(new WebViewClient() {

            // onReceivedError sets this and onPageStarted clears it; onPageFinished still fires
            // after an error, and this flag stops it from showing the failed page.
            private boolean loadFailed;

            @Override
            public void onReceivedError(WebView view, int errorCode, String description,
                    String failingUrl) {
                // 出错加载
                view.stopLoading();
                view.clearView();
                ErrorLogger.log("rdwebview--" + description
                        + "errorcode" + errorCode + " failingUrl " + failingUrl);
                // A checkNetworkInfo result of 0 selects the no-network hint; any other result
                // selects the generic load error.
                if (CoreUtils.checkNetworkInfo(context) == 0) {
                    errorText.setText(R.string.please_open_wifi);
                } else {
                    errorText.setText(R.string.load_web_error);
                }
                loadFailed = true;
                TempRdWebView.this.setRefreshing(false);
                // The error panel replaces the page until the reload button or a later clean load
                // restores it.
                errorView.setVisibility(View.VISIBLE);
                webView.setVisibility(View.GONE);
            }

            /**
             * 重写此方法表明点击网页里面同站的链接还是在当前的webview里跳转，其他站点的链接交给浏览器打开
             */
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Handle the uri
                String host = Uri.parse(url).getHost();
                String currentHost = view.getUrl() == null ? null : Uri.parse(view.getUrl()).getHost();
                // Hosts are compared case-insensitively. A different host, or no current URL,
                // opens the link outside: on a.com, a link to b.com leaves and A.COM/y stays. A
                // URL with no host loads here.
                if (host != null && !host.equalsIgnoreCase(currentHost)) {
                    try {
                        // NEW_TASK lets a non-Activity context start the viewer; if no app handles
                        // the URL nothing opens, yet true is still returned so the WebView ignores
                        // it.
                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url))
                                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    } catch (ActivityNotFoundException e) {
                    }
                    return true;
                }
                // Same-host links are loaded here and true is returned, so the WebView does not
                // load them a second time.
                view.loadUrl(url);
                return true;
            }

            /**
             * 页面加载完成
             */
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                if (progressListener != null) {
                    progressListener.onProgress(100);
                }
                if (!loadFailed) {
                    errorView.setVisibility(View.GONE);
                    view.setVisibility(View.VISIBLE);
                }
                TempRdWebView.this.setRefreshing(false);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                loadFailed = false;
                // Every page start turns the spinner on; onPageFinished and onReceivedError turn
                // it off.
                TempRdWebView.this.setRefreshing(true);
                if (progressListener != null) {
                    progressListener.onProgress(0);
                }
            }

        });

        /**
         * 处理JS弹窗、标题与加载进度
         */
        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public boolean onJsAlert(WebView webView, String url, final String message,
                    final JsResult result) {

                // Returning true tells the WebView this alert is handled here; the script waits
                // until the dialog button calls result.confirm.
                DialogUtils
                        .createDialog(context,
                                getResources().getString(R.string.app_name),
                                message,
                                "确定",
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog,
                                            int which) {
                                        dialog.dismiss();
                                        DialogUtils.dismissDialog();
                                        result.confirm();
                                    }
                                },
                                null,
                                null,
                                false,
                                null).show();
                return true;
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                if (pageListener != null) {
                    pageListener.onEvent(title);
                }
                super.onReceivedTitle(view, title);
            }

            @Override
            public boolean onJsBeforeUnload(WebView webView, String message, String paramJsResult,
                    final JsResult result) {

                return super.onJsBeforeUnload(webView, message, paramJsResult, result);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (TempRdWebView.this.progressListener != null) {
                    TempRdWebView.this.progressListener.onProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public boolean onJsTimeout() {
                // 脚本执行超时提示
                showDialog(getResources().getString(R.string.timeout));
                return super.onJsTimeout();
            }

        });

        /** 错误页设计 */
        errorView = new LinearLayout(this.context);
        // Uses the same match-parent frame params, so the panel fills the same area as the
        // WebView.
        errorView.setLayoutParams(webViewParam);
        errorView.setOrientation(LinearLayout.VERTICAL);
        errorView.setGravity(Gravity.CENTER);

        errorText = new TextView(this.context);
        errorText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.unconnected, 0, 0);
        errorText.setGravity(Gravity.CENTER);
        errorView.addView(errorText);

        Button btn = new Button(this.context);
        btn.setText(R.string.reload);
        btn.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        btn.setGravity(Gravity.CENTER);
        btn.setTextColor(getResources().getColor(R.drawable.unconnect_btn_txcolor));
        btn.setBackgroundResource(R.drawable.unconnect_btn_bg);
        btn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);

        btn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // 刷新网页时检测网络的连接状态，
                if (CoreUtils.checkNetworkInfo(context) != 0) {
                    // Old content is cleared before the views swap back, so the failed page is not
                    // seen while currentUrl reloads.
                    webView.clearView();
                    webView.removeAllViews();
                    errorView.setVisibility(View.GONE);
                    webView.setVisibility(View.VISIBLE);
                    loadUrl(currentUrl);
                } else {
                    showDialog(getResources().getString(R.string.please_open_wifi));
                }

            }
        });
        errorView.addView(btn);
        // Stays hidden until the first load error.
        errorView.setVisibility(View.GONE);
        container.addView(errorView);
        addView(container);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        /** SwipeRefreshLayout 的设置 ******************************** */
        try {
            // 通过反射把刷新动画颜色设为透明
            Method mSetSchemeMethod = getClass().getMethod("setColorScheme", int.class,
                    int.class, int.class, int.class);
            // getMethod throws NoSuchMethodException rather than returning null, so a missing
            // method lands in the empty catch and the default spinner colours remain; the
            // arguments are colour resource ids.
            if (mSetSchemeMethod != null) {
                mSetSchemeMethod.invoke(this,
                        R.color.transparent,
                        R.color.transparent,
                        R.color.transparent,
                        R.color.transparent);
            }
        } catch (Exception nse) {
        }
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                reloadPage();
            }
        });
    }

    /**
     * 提示
     */
    final void showDialog(String info) {
        DialogUtils.showTip(getContext(), "", info, 0);
    }

    /**
     * 网页已向下滚动时不处理触摸，交给网页自身滚动
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // At a scroll of 0 or 1 px the wrapper takes the touch, so a pull can start a refresh;
        // further down it returns false and the page does the scrolling.
        if (webView == null || webView.getScrollY() <= 1) {
            return super.onTouchEvent(ev);
        }
        return false;
    }

    /**
     * 加载Url
     */
    void loadUrl(String url) {
        this.currentUrl = url;
        if (webView != null) {
            webView.loadUrl(this.currentUrl);
        }
    }

    void goBack() {
        // Does nothing when there is no history or after destroyWebView.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        }
    }

    void goForward() {
        if (webView != null && webView.canGoForward()) {
            webView.goForward();
        }
    }

    void reloadPage() {
        if (webView != null) {
            webView.reload();
        }
    }

    interface ProgressListener {
        void onProgress(int progress);
    }
}

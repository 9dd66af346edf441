/*
 * Hosts one full-screen WebView built in code and loads the page chosen by the intent's type
 * extra; when the type is unknown it closes at once. onCreate creates and configures the view
 * before loading, onBackPressed routes back through the page history, and onDestroy destroys the
 * view and clears the field that the back handler checks.
 */
package com.galledor.crazy.panda.web;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.com.galledor.crazy.panda.R;

import com.galledor.crazy.panda.common.activity.BaseActivity;

/**
 * Shows one of the app's web pages, chosen by the int extra "webintent_type": 10001 the camera
 * FAQ, 10002 the camera tips (both opened from IPCHelpActivity). Pages live under base_web_url.
 * Links open inside the same view; back walks the page history first.
 */
public class WebviewActivity extends BaseActivity {

    /**
     * The key callers use to put the type into the intent; it must match exactly, or the default 0
     * closes the screen.
     */
    public static final String KEY_WEB_TYPE = "webintent_type";
    public static final int TYPE_IPC_QUESTION = 10001;
    public static final int TYPE_IPC_TIP = 10002;

    private WebView webView;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created in code and set as the whole content view, so there is no layout file and no
        // other view.
        webView = new WebView(this);
        setContentView(webView);

        WebSettings settings = webView.getSettings();
        // JavaScript and DOM storage are on for every page this screen loads.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // A WebView with no client hands link navigations to another app; this default client
        // keeps them here.
        webView.setWebViewClient(new WebViewClient());

        // A missing extra reads as 0, which pageUrl maps to null.
        String url = pageUrl(getIntent().getIntExtra(KEY_WEB_TYPE, 0));
        if (url == null) {
            // Closing here leaves no blank screen and skips loadUrl with a null url.
            finish();
            return;
        }
        webView.loadUrl(url);
    }

    /**
     * @return the page for a web type, or null for an unknown type
     */
    private String pageUrl(int type) {
        switch (type) {
            case TYPE_IPC_QUESTION:
                // The path is appended with no separator, so base_web_url must end with "/" for
                // the address to join correctly.
                return getString(R.string.base_web_url) + "article/ipc_question";
            case TYPE_IPC_TIP:
                return getString(R.string.base_web_url) + "article/ipc_tip";
            default:
                return null;
        }
    }

    @Override
    public void onBackPressed() {
        // After onDestroy the field is null, so the back press falls through to the default
        // handling.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            // Frees the WebView's native resources; the field is cleared so the back handler and a
            // second call skip it.
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }
}

/*
 * Configures a WebView for the editor's web pages and builds the page addresses. The addresses
 * come from a base that init() stores in static state, so each one depends on the last init()
 * call.
 */
package com.rd.xpkuisdk.web;

import android.annotation.SuppressLint;
import android.content.Context;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.rd.xpkuisdk.R;

/**
 * The content pages of the editor (music, themes, transitions) and the WebView settings they
 * need. The pages live under the app's web base (R.string.base_web_url) in "xpk/"; init() must
 * have run once (every RdWebView does it) before the page addresses are asked for. Each address
 * already carries a query, so callers append "&name=value".
 */
public class WebUtils {
    private static String base = "";

    private WebUtils() {
    }

    @SuppressLint("SetJavaScriptEnabled")
    public static void init(WebView webView, Context context) {
        // Each call replaces the base for every later address, taking it from the app's string
        // resource.
        base = context.getString(R.string.base_web_url) + "xpk/";
        WebSettings settings = webView.getSettings();
        // The pages need scripts and DOM storage enabled to run.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // A wide viewport with overview mode fits a page's declared width to the screen.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setDefaultTextEncodingName("utf-8");
        webView.setHorizontalScrollBarEnabled(false);
    }

    /** The transition list page. */
    public static String transitionlist() {
        return base + "transition/list?os=android";
    }

    /** The theme list page; mid lists the ids already downloaded. */
    public static String themelist(String mid) {
        // A null mid still sends the parameter, with no value after 'midstr='.
        return base + "theme/list?os=android&midstr=" + (mid == null ? "" : mid);
    }

    /** The music page (singers). */
    public static String singerlist() {
        return base + "music/singerlist?os=android";
    }
}

/*
 * Helpers the music tests use to reach into the web-based music screens. They find the WebView
 * inside a wrapper view and read, through the Robolectric shadow, the URL it last loaded and the
 * object registered as its android JavaScript interface. They can also fetch a page over HTTP and
 * pull out the arguments of its android.name(...) calls.
 */
package com.rd.xpkuisdk;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.robolectric.Shadows.shadowOf;

/** What the music tests need of the screens: the web views' pages and what the pages call. */
final class MusicScreens {
    private MusicScreens() {
    }

    /** The WebView inside a view (an RdWebView). */
    static WebView webView(View v) {
        // Depth-first search: the view itself is checked first, then each child in order. The
        // first WebView found is returned, and null means there is none.
        if (v instanceof WebView) {
            return (WebView) v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                WebView w = webView(g.getChildAt(i));
                if (w != null) {
                    return w;
                }
            }
        }
        return null;
    }

    static String lastUrl(View rdWebView) {
        return shadowOf(webView(rdWebView)).getLastLoadedUrl();
    }

    static Object bridge(View rdWebView) {
        // Returns the object registered under the name android, as the shadow recorded it from
        // addJavascriptInterface.
        return shadowOf(webView(rdWebView)).getJavascriptInterface("android");
    }

    /** The page as the web view would load it. */
    static String get(String url) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        InputStream in = c.getInputStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        int n;
        while ((n = in.read(b)) > 0) {
            out.write(b, 0, n);
        }
        in.close();
        return out.toString("UTF-8");
    }

    /** The argument lists of the page's calls of android.name(...), as strings. */
    static List<String[]> calls(String page, String name) {
        List<String[]> list = new ArrayList<String[]>();
        // Each argument list ends at the first ')'. Arguments are trimmed and lose one leading and
        // one trailing single quote, so android.play('a.mp3', 2) gives [a.mp3, 2]. Empty
        // parentheses give a single empty string.
        Matcher m = Pattern.compile("android\\." + name + "\\(([^)]*)\\)").matcher(page);
        while (m.find()) {
            String[] args = m.group(1).split(",");
            for (int i = 0; i < args.length; i++) {
                args[i] = args[i].trim().replaceAll("^'|'$", "");
            }
            list.add(args);
        }
        return list;
    }
}

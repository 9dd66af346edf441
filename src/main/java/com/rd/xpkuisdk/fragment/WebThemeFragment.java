/*
 * Hosts a web page that lists themes and lets it download and apply them through a JavaScript
 * interface. The page calls DownTheme to start a zip download per theme id, tracked in the
 * downloads map until it finishes or is cancelled. Download callbacks post messages to the
 * handler, which calls progress1, downend or downfailed in the page. A finished zip is unzipped
 * into the theme directory, and its JSON metadata is parsed and saved to ThemeDownloadStore.
 * useTheTheme and canLeave then tell the host activity, by broadcast, to apply a saved theme or to
 * close.
 */
package com.rd.xpkuisdk.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;

import com.rd.downfile.utils.DownLoadUtils;
import com.rd.downfile.utils.IDownFileListener;
import com.rd.xpkuisdk.R;
import com.rd.xpkuisdk.theme.ThemeInfo;
import com.rd.xpkuisdk.manager.ThemeDownloadStore;
import com.rd.xpkuisdk.ui.RdWebView;
import com.rd.xpkuisdk.util.AppPaths;
import com.rd.xpkuisdk.util.DialogUtils;
import com.rd.xpkuisdk.util.FileUtils;
import com.rd.xpkuisdk.web.IJSTheme;
import com.rd.xpkuisdk.web.WebUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class WebThemeFragment extends BaseV4Fragment {
    private View rootView;
    RdWebView themeWebView;
    /**
     * Active downloads keyed by theme id; its size decides whether the list may be reloaded and
     * whether the user may leave without a prompt.
     */
    HashMap<Long, DownLoadUtils> downloads;

    String title = "主题";
    private final String zipExt = "zip";
    private final int progressMsg = 0x02;
    private final int doneMsg = 0x03;
    private final int failMsg = 0x04;

    public boolean reloadOnStart = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Recreated on every view creation, so any earlier map is replaced even when the cached
        // rootView is reused.
        downloads = new HashMap<>();

        if (rootView == null) {
            rootView = inflater.inflate(R.layout.xpk_webmv_layout,
                    container, false);
            themeWebView = (RdWebView) rootView.findViewById(R.id.mwebmv_view);

            themeWebView.setPageEventListener(new RdWebView.PageEventListener() {
                @Override
                public void onEvent(String url) {
                    title = url;
                }
            });
        }
        // Runs on every onCreateView, including when the inflated view is reused, so the page
        // always gets the JS interface.
        themeWebView.loadData(themeJsInterface);

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();

        // The list is reloaded only when the web view is hidden or nothing is downloading, so
        // returning to the fragment does not reset a page that shows progress.
        if (themeWebView.getVisibility() !=  View.VISIBLE || downloads.size() <= 0) {
            if (reloadOnStart) {
                themeWebView.loadUrl(WebUtils.themelist(ThemeDownloadStore.getInstance().getMidStr()));
                themeWebView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // Pull-to-refresh is ignored while any download is tracked.
                        if (downloads.size() < 1) {
                            themeWebView.loadUrl(WebUtils.themelist(ThemeDownloadStore.getInstance().getMidStr()));
                        }
                    }
                });
            }
        }
    }

    @Override
    public void onResume() {
        themeWebView.resume();
        super.onResume();
    }

    @Override
    public void onPause() {
        if (themeWebView != null) {
            themeWebView.pause();
        }
        super.onPause();
    }

    /**
     * Callbacks post here instead of calling the web view directly, so the JavaScript calls run on
     * the handler's thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case progressMsg:
                    // arg1 holds the theme id narrowed to int and arg2 the progress value, e.g. id
                    // 12 at 40 gives progress1('12',40 ).
                    themeWebView.loadUrl("javascript:progress1('" + String.valueOf(msg.arg1) + "'," + msg.arg2 + " )");
                    break;
                case doneMsg:
                    themeWebView.loadUrl("javascript:downend('" + msg.obj.toString() + "' )");
                    break;
                case failMsg:
                    themeWebView.loadUrl("javascript:downfailed('" + msg.obj.toString() + "' )");
                    break;
            }
        }
    };


    @Override
    public void onDestroy() {

        themeWebView.destroy();

        super.onDestroy();
    }


    private void sendTransEd(String path) {
        // 发出使用主题请求
        Intent transIn = new Intent("checkTransEd");
        transIn.putExtra("checkTransDes", path);
        getActivity().sendBroadcast(transIn);
    }

    // 主界面js接口实现
    private IJSTheme themeJsInterface = new IJSTheme() {
        @Override
        @JavascriptInterface
        public void DownTheme(String id, String name, String url) {
            startDownload(url, id, "theme");
        }

        @Override
        @JavascriptInterface
        public void useTheTheme(String id, String url) {
            // Only themes already saved in the store can be applied; an unknown id does nothing.
            ThemeInfo ti = ThemeDownloadStore.getInstance().findTheme(id);
            if (ti != null) {
                sendTransEd(ti.getPath());
            }
        }
    };

    final void startDownload(String url, String id, String category) {
        // A non-numeric id makes Long.parseLong throw NumberFormatException before any download
        // starts.
        long fid = Long.parseLong(id);
        DownLoadUtils dlu = new DownLoadUtils(fid, url,
                zipExt);
        // A second download with the same id replaces the first entry in the map.
        downloads.put(fid, dlu);

        dlu.DownFile(new IDownFileListener() {
            @Override
            public void onProgress(long id, int value) {
                handler.sendMessage(handler.obtainMessage(
                        progressMsg, (int) id, value));
            }

            @Override
            public void Canceled(long id) {
                Log.e("Canceled", id + "/.....");
                downloads.remove(id);
                handler.sendMessage(handler.obtainMessage(
                        failMsg, String.valueOf(id)));
            }

            @Override
            public void Finished(long id, String lossFile) {
                File loadFile = new File(lossFile);
                // If the file is missing, or unzipping throws IOException, no downend message is
                // sent, but the entry is still removed below.
                if (loadFile.exists()) {

                    // 解压主题包
                    try {
                        String dir = FileUtils.unzip(loadFile.getAbsolutePath(),
                                AppPaths.getThemeDir());

                        ThemeInfo ti = new ThemeInfo();
                        ti.setId((int) id);
                        ti.setDirectory(dir);
                        ti.setPath(ti.withNamePrefix(""));

                        String json = FileUtils.readText(ti.getDirectory() + ti.withNamePrefix(".json"));
                        if (!TextUtils.isEmpty(json)) {
                            try {
                                JSONObject jsonObject = new JSONObject(json);
                                ti.setName(jsonObject.getString("theme"));
                                // The theme is saved only when the JSON parses and has a theme
                                // key; otherwise it is not stored, yet downend is still sent.
                                ThemeDownloadStore.getInstance().save(ti.getId(), ti.getPath(), ti.getDirectory());
                            } catch(JSONException e) {
                            }
                        }

                        // The zip is deleted only after a successful unzip.
                        loadFile.delete();

                        handler.sendMessage(handler.obtainMessage(
                                doneMsg, String.valueOf(id)));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                downloads.remove(id);
            }
        });
    }

    /**
     * Returns true when the web view is hidden or nothing is downloading; otherwise shows a
     * confirm dialog and returns false, leaving the exit decision to the dialog.
     */
    public boolean canLeave(final boolean close) {
        boolean ret = false;
        if (themeWebView.getVisibility() == View.VISIBLE) {
            if (downloads.size() > 0) {
                DialogUtils.createDialog(getActivity(), "温馨提示",
                        "正在下载,是否取消", "确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                for (Map.Entry<Long, DownLoadUtils> entry : downloads.entrySet()) {
                                    DownLoadUtils dw = entry.getValue();
                                    // Each download is told to cancel before the map is cleared,
                                    // so later Canceled callbacks find no entry to remove.
                                    dw.setCancel();
                                }
                                downloads.clear();
                                // The close flag passed to canLeave is forwarded unchanged to the
                                // broadcast receiver.
                                sendCloseBroadcast(close);
                            }
                        }, "取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }, false, null).show();
            } else {
                ret = true;
            }
        } else {
            ret = true;
        }
        return ret;
    }

    // 发送关闭返回广播
    private void sendCloseBroadcast(Boolean des) {
        // Tells the host activity to close or go back, with the choice in the extra.
        Intent transIn = new Intent("关闭返回");
        transIn.putExtra("是否关闭", des);
        getActivity().sendBroadcast(transIn);
    }

}

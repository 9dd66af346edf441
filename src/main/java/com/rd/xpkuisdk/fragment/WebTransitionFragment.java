/*
 * Shows a web page of transitions, downloads the ones the page requests and unpacks them for use.
 * The page calls jsBridge to start a download or to pick a transition. startDownload records each
 * download in downloads, and its callbacks post messages to the main-thread handler. The handler
 * pushes progress back into the page as JavaScript and, on completion, unzips the archive under
 * the app base directory, saves the task and broadcasts its description. The refresh listener and
 * confirmExit read downloads to decide whether a reload or an exit must wait.
 */
package com.rd.xpkuisdk.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;

import com.rd.downfile.utils.DownLoadUtils;
import com.rd.downfile.utils.IDownFileListener;
import com.rd.xpkuisdk.R;
import com.rd.xpkuisdk.manager.DownloadManager;
import com.rd.xpkuisdk.model.DownloadTask;
import com.rd.xpkuisdk.ui.RdWebView;
import com.rd.xpkuisdk.util.AppPaths;
import com.rd.xpkuisdk.util.DialogUtils;
import com.rd.xpkuisdk.util.FileUtils;
import com.rd.xpkuisdk.web.IJSWebTransition;
import com.rd.xpkuisdk.web.WebUtils;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 转场选择
 *
 */
public class WebTransitionFragment extends BaseV4Fragment {
    /**
     * Active downloads keyed by task id. An entry lasts from startDownload until its archive is
     * unpacked, its download is cancelled, or confirmExit clears them all. Access is synchronized
     * on the map itself.
     */
    HashMap<Long, DownLoadUtils> downloads;// 下载管理器
    /**
     * Built in onCreateView on the activity's main looper, so messages from download callbacks are
     * handled on the UI thread, where the WebView is used.
     */
    Handler handler;
    /**
     * When false, onStart neither loads the transition list nor installs the refresh listener.
     */
    public boolean loadOnStart = true;
    RdWebView webView;
    private View rootView;
    /**
     * Methods the page calls from JavaScript. Such calls arrive on a WebView thread rather than
     * the UI thread.
     */
    private IJSWebTransition jsBridge = new IJSWebTransition() {
        @JavascriptInterface
        @Override
        public void progress1(String mid, String progress) {

        }

        @JavascriptInterface
        @Override
        public void DownTranstion(String info, String key, String urlVal, String tranid) {
            // info must be the numeric task id, or Long.parseLong throws before any download
            // starts. key becomes the task name and tranid the transition id.
            long lid = Long.parseLong(info);
            startDownload(urlVal, lid, key, tranid);
        }

        @JavascriptInterface
        @Override
        public void useTheTranstion(String key, String path) {
            // An unknown key sends nothing. A known key broadcasts the saved task's description.
            DownloadTask task = DownloadManager.getInstance().getTask(key);
            if (task != null) {
                sendCheckTransEd(task.getDescription());
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        downloads = new HashMap<>();
        handler = new Handler(getActivity().getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    // arg1 is the task id and arg2 the progress. For example, id 7 at 40 runs
                    // javascript:progress1('7',40 ).
                    case 2: {// 下载进度
                        webView.loadUrl("javascript:progress1('"
                                + String.valueOf(msg.arg1) + "',"
                                + String.valueOf(msg.arg2) + " )");
                    }
                    break;
                    case 3: {// 下载完成后解压
                        DownloadTask task = (DownloadTask) msg.obj;
                        if (task != null) {
                            File file = new File(task.getLocalPath());
                            String zipName = file.getName();
                            // isUnzip starts true, so a task whose file is missing still takes the
                            // success path below and keeps its original local path.
                            boolean isUnzip = true;
                            String temp = "";
                            if (file.exists()) {
                                try {
                                    String destDir = AppPaths.getBaseDir() + "/" +
                                            task.getName() + "/";
                                    // A name whose folder resolves outside the base directory,
                                    // such as ../x, is rejected. The IOException is handled like
                                    // any unzip failure.
                                    if (!isInsideBaseDir(destDir)) {
                                        throw new IOException("Invalid transition name: " + task.getName());
                                    }
                                    temp = FileUtils.unzip(file.getAbsolutePath(), destDir);
                                } catch (IOException e) {
                                    isUnzip = false;
                                    e.printStackTrace();
                                }
                                // The archive is deleted whether or not unpacking succeeded.
                                AppPaths.delete(task.getLocalPath());
                                // Paths are built by appending to the folder that unzip returns.
                                // With temp .../fade/ and zipName a.zip, the task records
                                // .../fade/a.zip, .../fade/icon.png and .../fade/fade.kxfx.
                                String path = temp + zipName;

                                if (isUnzip) {
                                    task.setLocalPath(path);
                                    task.setIconPath(temp + "icon.png");
                                    task.setConfigPath(temp + task.getName() + ".kxfx");
                                }
                            }
                            // On failure none of the steps below run and the id stays in
                            // downloads. On success the id's removal from downloads lets refresh
                            // and exit proceed without the dialog.
                            if (isUnzip) {
                                webView.loadUrl("javascript:downend('"
                                        + String.valueOf(task.getId()) + "' )");
                                DownloadManager.getInstance().saveTask(task);
                                synchronized (downloads) {
                                    downloads.remove(task.getId());
                                }
                                sendTransitionInfo(task.getDescription());
                            }
                        }
                    }
                    break;
                }
            }
        };


        // The view is dropped when it is destroyed, and each new inflation creates the
        // WebView and listener.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.xpk_webtransition_layout, container,
                    false);
            webView = (RdWebView) rootView.findViewById(R.id.mwetransition_view);
            webView.setPageEventListener(new RdWebView.PageEventListener() {

                @Override
                public void onEvent(String event) {

                }
            });

        }
        webView.loadData(jsBridge);
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (loadOnStart) {
            // The list URL carries the ids returned by DownloadManager's getTransitIdStr.
            webView.loadUrl(WebUtils.transitionlist() + "&transitidstr=" + DownloadManager.getInstance().getTransitIdStr());
            webView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // Reloading happens only when downloads is empty, so a refresh never runs
                    // while a download is active.
                    if (downloads.size() <= 0) {
                        webView.loadUrl(WebUtils.transitionlist() + "&transitidstr=" + DownloadManager.getInstance().getTransitIdStr());
                    }
                }
            });
        }


    }


    @Override
    public void onResume() {
        webView.resume();
        super.onResume();
    }

    @Override
    public void onPause() {
        if (webView != null) {
            webView.pause();
        }
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Destroys the WebView and drops rootView, so a later onCreateView inflates a new view.
        webView.destroy();
        rootView = null;
    }

    /**
     * Compares canonical paths, with .. segments and symbolic links resolved. A folder counts as
     * inside only if it equals the base or starts with the base plus a separator. With base /b,
     * /b/fade/ passes, while /bx/ and /b/../c/ fail.
     */
    private static boolean isInsideBaseDir(String dir) throws IOException {
        String base = new File(AppPaths.getBaseDir() + "").getCanonicalPath();
        String target = new File(dir).getCanonicalPath();
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        return target.equals(base) || target.startsWith(prefix);
    }

    private void sendCheckTransEd(String info) {
        Intent intent = new Intent("checkTransEd");
        intent.putExtra("checkTransDes", info);
        getActivity().sendBroadcast(intent);
    }
    /**
     * Broadcasts the close request with isClose. confirmExit sends it only after the user agrees
     * to cancel downloads.
     */
    private  void sendCloseBroadcast( Boolean isClose){
        Intent intent=new Intent("关闭返回");
        intent.putExtra("是否关闭",isClose);
        getActivity().sendBroadcast(intent);
    }

    /**
     * Adds the download to downloads before starting it, so refresh and confirmExit see it as
     * active at once. Progress posts message 2. Cancellation removes the id and posts message 4.
     * Completion stores the file path on the task and posts message 3 carrying the task.
     */
    final void startDownload(String urlVal, long idint, String name, String tranid) {
        final DownloadTask task = new DownloadTask();
        task.setTransitionId(tranid);
        task.setName(name);
        task.setId(idint);
        task.setUrl(urlVal);
        final DownLoadUtils mDownUtils = new DownLoadUtils(task.getId(),
                task.getUrl(), "zip");
        synchronized (downloads) {
            downloads.put(task.getId(), mDownUtils);
        }
        mDownUtils.DownFile(new IDownFileListener() {
            @Override
            public void onProgress(long id, int progress) {
                handler.sendMessage(handler.obtainMessage(2, (int) id,
                        progress));
            }

            @Override
            public void Canceled(long id) {
                //其中有id下载失败
                if (downloads != null) {
                    synchronized (downloads) {
                        downloads.remove(id);
                    }
                }
                handler.sendMessage(handler.obtainMessage(4, String.valueOf(id)));
            }

            @Override
            public void Finished(final long id, final String newname) {
                task.setLocalPath(newname);
                // 下载成功
                try {
                    // If posting throws, the download is handled as cancelled, so its id leaves
                    // downloads.
                    handler.sendMessage(handler.obtainMessage(3, task));
                } catch (Exception e) {
                    e.printStackTrace();
                    Canceled(id);
                }
            }
        });

    }

    final void sendTransitionInfo(String des) {
        // Nothing is sent for an empty description or when the fragment is no longer attached to
        // an activity.
        if (TextUtils.isEmpty(des) || getActivity() == null) {
            return;
        }
        Intent intent = new Intent("webtransitioninfo");
        intent.putExtra("checkTransDes", des);
        getActivity().sendBroadcast(intent);
    }

    /**
     * Returns true when leaving can happen now, that is, when the WebView is hidden or no download
     * is active. Otherwise it shows a confirm dialog and returns false. Confirming cancels every
     * download, empties the map and sends the close broadcast, while cancelling only dismisses the
     * dialog.
     */
    public boolean confirmExit(final boolean isClose) {

        if (webView.getVisibility() == View.VISIBLE) {
            if (downloads.size() > 0) {// 有正在下载中的转场消息
                DialogUtils.createDialog(getActivity(), "温馨提示", "正在下载,是否取消", "确定", new DialogInterface.OnClickListener() {
                     @Override
                     public void onClick(DialogInterface dialog, int which) {
                         dialog.dismiss();
                         synchronized (downloads) {
                             for (Map.Entry<Long, DownLoadUtils> entry : downloads.entrySet()) {
                                 entry.getValue().setCancel();
                             }
                             downloads.clear();
                         }
                         sendCloseBroadcast(isClose);
                     }
                 }, "取消", new DialogInterface.OnClickListener() {
                     @Override
                     public void onClick(DialogInterface dialog, int which) {
                         dialog.dismiss();
                     }
                 }, false, null).show();
            }else {
                return true;
            }
        } else {
            return true;
        }
        return false;
    }
}

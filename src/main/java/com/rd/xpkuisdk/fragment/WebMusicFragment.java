/*
 * Shows a music list page and a singer page in two web views and downloads tracks that the singer
 * page asks for. The list page's script calls PersonalMusic, which hides the list and opens the
 * singer page. The singer page's script either selects a track already in HistoryStore or starts a
 * download. Download callbacks post messages to a main-looper handler, which calls back into the
 * page's script, records finished tracks and sends broadcasts. The `downloads` map holds the
 * downloads still running; it gates pull-to-refresh and the finish-button broadcast. onCreateView
 * must run before onStart, because it creates the handler, the map and the views.
 */
package com.rd.xpkuisdk.fragment;

import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.webkit.JavascriptInterface;

import com.rd.downfile.utils.DownLoadUtils;
import com.rd.downfile.utils.IDownFileListener;
import com.rd.xpkuisdk.R;
import com.rd.xpkuisdk.model.AudioMusicInfo;
import com.rd.xpkuisdk.model.DownloadItem;
import com.rd.xpkuisdk.manager.HistoryStore;
import com.rd.xpkuisdk.ui.RdWebView;
import com.rd.xpkuisdk.web.IJSSinger;
import com.rd.xpkuisdk.web.IJSWebMusic;
import com.rd.xpkuisdk.web.WebUtils;

import java.util.HashMap;

/**
 * The list view and the singer view share one layout; only one is visible at a time once
 * showSinger has run.
 */
public class WebMusicFragment extends BaseV4Fragment {
    private View rootView;
    private RdWebView musicWebView;
    /**
     * Holds the last title reported by the list page; the singer page's page events broadcast a
     * title but never change this field.
     */
    String pageTitle = "音乐人";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Recreated on every onCreateView, even when the cached rootView is reused, so any earlier
        // entries are dropped.
        downloads = new HashMap<>();

        // Bound to the main looper so that script calls and broadcasts run on the UI thread.
        // Codes: 2 progress (arg1 id, arg2 value), 3 finished DownloadItem, 4 failed id string, 6
        // recover.
        handler = new Handler(getActivity().getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 2:
                        // For id 12 and value 40 this loads javascript:progress('12',40 ).
                        singerWebView.loadUrl("javascript:progress('" + String.valueOf(msg.arg1) + "'," + msg.arg2 + " )");
                        break;
                    case 3:
                        DownloadItem di = (DownloadItem) msg.obj;
                        singerWebView.loadUrl("javascript:downend('" + String.valueOf(di.getId()) + "' )");

                        // Records the finished track in the store that SelectedMusic later
                        // searches with findItem.
                        HistoryStore.getInstance().insert(di.getId(), di.getSavePath(), di.getPath(), di.getArtist(), di.getTitle(), di.getDuration());

                        getActivity().sendBroadcast(new Intent("下载音乐完成通知ui"));

                        // Removed before sendFinishButtonState so that finishing the last download
                        // sends "完成", re-enables refresh and posts message 6.
                        downloads.remove(di.getId());
                        sendFinishButtonState();
                        sendMusicInfo(di);
                        break;
                    case 4:
                        singerWebView.loadUrl("javascript:downfailed('" + (msg.obj).toString() + "' )");
                        break;
                    case 6:
                        singerWebView.loadUrl("javascript:recover()");
                        break;
                }
            }
        };


        // Views and listeners are set up only once; a recreated view reuses the same web views.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.xpk_webmusic_layout,
                    container, false);
            musicWebView = (RdWebView) rootView
                    .findViewById(R.id.mwebmusic_view);
            musicWebView.setPageEventListener(new RdWebView.PageEventListener() {
                @Override
                public void onEvent(String url) {
                    pageTitle = url;
                    sendTitle(url);
                }
            });

            singerWebView = (RdWebView) rootView
                    .findViewById(R.id.mwebview_singer);

            singerWebView.setPageEventListener(new RdWebView.PageEventListener() {
                @Override
                public void onEvent(String url) {
                    sendTitle(url);
                }
            });

            // The singer bridge is attached once here; the list page's bridge is attached in
            // onStart.
            singerWebView.loadData(singerJsInterface);
        }


        return rootView;
    }


    @Override
    public void onStart() {
        super.onStart();

        // Runs on every start, so the list page is reloaded each time the fragment becomes
        // visible.
        musicWebView.loadData(musicJsInterface);
        musicWebView.loadUrl(WebUtils.singerlist());
    }

    @Override
    public void onResume() {
        singerWebView.resume();
        musicWebView.resume();
        super.onResume();
    }

    @Override
    public void onPause() {
        if (singerWebView != null) {
            singerWebView.pause();
        }

        if (musicWebView != null) {
            musicWebView.pause();
        }

        // Tells the singer page to stop playback on pause, but only while that page is showing.
        closeMusic();
        super.onPause();
    }

    public void closeMusic() {
        if (singerWebView != null && singerWebView.getVisibility() == View.VISIBLE)
            singerWebView.loadUrl("javascript:closemusic()");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }


    /**
     * Keyed by track id; an entry is added in startDownload and removed on finish (message 3) or
     * on cancel.
     */
    HashMap<Long, DownLoadUtils> downloads;
    Handler handler;
    RdWebView singerWebView;
    /**
     * The id string from PersonalMusic, used as a URL prefix for both the first load and
     * refreshes.
     */
    String baseUrl;

    // 主界面js接口实现
    private IJSWebMusic musicJsInterface = new IJSWebMusic() {
        @Override
        @JavascriptInterface
        public void PersonalMusic(final String id) {
            // Methods marked with JavascriptInterface run on a WebView background thread, so the
            // view change is moved to the UI thread.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showSinger(id);
                }
            });
        }


    };

    /**
     * The id is used as a URL that already has a query string, because "&midstr=" and the store's
     * mid string are appended directly.
     */
    private void showSinger(String id) {
        // 切换到歌手页面并加载对应地址
        baseUrl = id;
        musicWebView.setVisibility(View.GONE);

        singerWebView
                .startAnimation(AnimationUtils.loadAnimation(getActivity(),
                        R.anim.push_bottom_in));

        singerWebView.setVisibility(View.VISIBLE);
        sendHideControl(false);
        singerWebView.loadUrl(baseUrl + "&midstr=" + HistoryStore.getInstance().getMidStr());

        // Refresh does nothing while any download is running; sendFinishButtonState also turns
        // refresh off in that state.
        singerWebView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (downloads.size() > 0) {
                    return;
                }

                singerWebView.loadUrl(baseUrl + "&midstr=" + HistoryStore.getInstance().getMidStr());
            }
        });
    }




    // 歌手页面js接口实现
    private IJSSinger singerJsInterface = new IJSSinger() {
        @Override
        @JavascriptInterface
        public void SelectedMusic(String musicId, String info) {
            // Finds a track that was already downloaded; sendMusicInfo ignores a null result, so
            // an unknown id only updates the button state.
            DownloadItem di = HistoryStore.getInstance().findItem(musicId);
            sendMusicInfo(di);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    sendFinishButtonState();
                }
            });
        }

        @Override
        @JavascriptInterface
        public void DowningMusic(final String pic, String musicid, long picsize,
                                 final String musrsize, final String musicname) {
            // Parsed on the bridge thread; a non-numeric id throws here, before anything is
            // posted.
            final long musid = Long.parseLong(musicid);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Runs on the main thread, so the map entry exists before
                    // sendFinishButtonState counts it.
                    startDownload(pic, musid, musrsize, musicname);
                    sendFinishButtonState();
                }
            });
        }

        @Override
        @JavascriptInterface
        public void DetailsInfo(String json) {
        }

        @Override
        @JavascriptInterface
        public void FansListJump(String json) {
        }
    };

    /**
     * The pic argument becomes the download source and save path, and musrsize is stored as the
     * artist. The DownLoadUtils is put into the map before DownFile starts.
     */
    final void startDownload(String pic, long musicid, String musrsize,
                             String musicname) {
        final DownloadItem di = new DownloadItem();

        di.setSavePath(pic);
        di.setArtist(musrsize);
        di.setId(musicid);
        di.setTitle(musicname);

        DownLoadUtils dlu = new DownLoadUtils(di.getId(), di.getSavePath(),
                "mp3");
        downloads.put(di.getId(), dlu);
        dlu.DownFile(new IDownFileListener() {
            @Override
            public void onProgress(long id, int value) {
                // The id is cast to int to fit the message's arg1.
                handler.sendMessage(handler.obtainMessage(
                        2, (int) id, value));


            }

            @Override
            public void Canceled(final long id) {
                // The failure message is queued before the removal runnable, so the page sees
                // downfailed before the button state is updated.
                handler.sendMessage(handler.obtainMessage(
                        4, String.valueOf(id)));
                // called on the download's thread: the map and the views change on the main thread
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (downloads != null) {
                            downloads.remove(id);
                        }
                        sendFinishButtonState();
                    }
                });
            }

            @Override
            public void Finished(long id, String lossFile) {

                // lossFile is the local downloaded file; its duration is read from the file's
                // metadata.
                di.setPath(lossFile);

                try {
                    MediaMetadataRetriever mmr = new MediaMetadataRetriever();
                    mmr.setDataSource(di.getPath());
                    // If the metadata has no duration, parseLong throws. The catch then sends the
                    // track through Canceled, which reports a failure and removes it from the map.
                    di.setDuration(Long.parseLong(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)));

                    // The item is passed whole to the main thread through message 3.
                    handler.sendMessage(handler.obtainMessage(3, di));
                } catch (Exception e) {
                    e.printStackTrace();
                    Canceled(id);
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        musicWebView.destroy();
        singerWebView.destroy();
        super.onDestroy();
    }



    /**
     * Passes the path, the title, 0 and the duration twice, cast to int; a duration of 185000
     * gives 0, 185000, 185000.
     */
    private void sendMusicInfo(DownloadItem di) {
        // 音乐下载完成或已下载选中音乐
        if (di != null) {
            Intent transIn = new Intent("webmusicinfo");
            transIn.putExtra("内容", new AudioMusicInfo(di.getPath(), di
                    .getTitle(), 0, (int) (di.getDuration()), (int) (di
                    .getDuration())));
            getActivity().sendBroadcast(transIn);
        }
    }

    // 隐藏或显示控制按钮
    private void sendHideControl(Boolean des) {
        Intent transIn = new Intent("隐藏控制按钮");
        transIn.putExtra("是否显示", des);
        getActivity().sendBroadcast(transIn);
    }



    /**
     * Runs on the main thread. With no downloads it also posts message 6 so the page recovers. The
     * null check on getActivity guards only the broadcast; the handler and view calls still run.
     */
    final void sendFinishButtonState() {
        Intent finish = new Intent("完成按钮");
        if (downloads.size() > 0) {
            finish.putExtra("内容", "下载中");

            singerWebView.setRefreshEnabled(false);
        } else {
            handler.sendEmptyMessage(6);
            finish.putExtra("内容", "完成");

            singerWebView.setRefreshEnabled(true);
        }
        if (getActivity() != null)
            getActivity().sendBroadcast(finish);
    }



    final void sendTitle(String title) {
        Intent tv = new Intent("标题栏");
        tv.putExtra("内容", title);
        getActivity().sendBroadcast(tv);
    }
}

/*
 * Shows the user's media in a three-column grid with an inline player, using one of three sources:
 * a connected camera's media list fetched twenty items at a time over IPC requests, or locally
 * stored videos or images read from a database. Tapping an item (STATE_CLICKED) plays a video or
 * shows an image in the viewer, and choose mode (STATE_CHOOSE) collects row positions in
 * checkedIndices for batch download or delete. Camera request results come back through
 * onIPCReturn, while download counts, download completion, trim results, album switches and
 * connection changes arrive as EventBus events. Downloads go through a bound download service, and
 * trimming or editing goes through XpkSdk, whose output files are recorded in the database and the
 * system media store. Storage permission is checked before any download or edit, and request codes
 * 100 and 102 route a later grant back to the action that asked for it.
 */
package com.galledor.crazy.panda.main.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.com.galledor.crazy.panda.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.StringSignature;
import com.galledor.crazy.panda.account.model.LoginUserInfo;
import com.galledor.crazy.panda.album.constant.AlbumConstants;
import com.galledor.crazy.panda.album.bean.MediaInfo;
import com.galledor.crazy.panda.album.util.AlbumUtils;
import com.galledor.crazy.panda.camera.IPCDownloadListActivity;
import com.galledor.crazy.panda.common.application.CPApplication;
import com.galledor.crazy.panda.common.listener.DownloadCancelListener;
import com.galledor.crazy.panda.common.listener.ScrollListener;
import com.galledor.crazy.panda.common.widget.AlbumViewer;
import com.galledor.crazy.panda.common.widget.DownloadDialog;
import com.galledor.crazy.panda.common.widget.HeaderBar;
import com.galledor.crazy.panda.event.AlbumTypeEvent;
import com.galledor.crazy.panda.event.DownloadCompleteEvent;
import com.galledor.crazy.panda.event.DownloadCountEvent;
import com.galledor.crazy.panda.event.MediaRefreshEvent;
import com.galledor.crazy.panda.event.RefreshListEvent;
import com.galledor.crazy.panda.event.TrimRangeEvent;
import com.galledor.crazy.panda.event.VideoTrimDoneEvent;
import com.galledor.crazy.panda.ipc.base.IPCCommand;
import com.galledor.crazy.panda.ipc.base.IPCDownLoadAndroidService;
import com.galledor.crazy.panda.ipc.base.IPCStatus;
import com.galledor.crazy.panda.ipc.db.MediaRecordDao;
import com.galledor.crazy.panda.ipc.db.album.AlbumRecord;
import com.galledor.crazy.panda.ipc.request.DeleteRequest;
import com.galledor.crazy.panda.ipc.request.DownloadRequest;
import com.galledor.crazy.panda.ipc.request.GetMediaListRequest;
import com.galledor.crazy.panda.ipc.service.IPCRemoteService;
import com.galledor.crazy.panda.ipc.service.bean.IPCDownLoadBean;
import com.galledor.crazy.panda.ipc.service.bean.IPCMediaBean;
import com.galledor.crazy.panda.ipc.service.bean.MarkInfo;
import com.galledor.crazy.panda.ipc.service.bean.MediaListBean;
import com.galledor.crazy.panda.ipc.service.bean.ResponseBean;
import com.galledor.crazy.panda.ipc.service.bean.StringListBean;
import com.galledor.crazy.panda.main.adapter.AlbumListAdapter;
import com.galledor.crazy.panda.player.GalledorPlayerView;
import com.galledor.crazy.panda.player.media.VideoPlayer;
import com.galledor.crazy.panda.publish.AlbumVideoShareActivity;
import com.galledor.crazy.panda.util.AppUtils;
import com.galledor.crazy.panda.util.FileUtils;
import com.galledor.crazy.panda.util.LogUtils;
import com.galledor.crazy.panda.util.ToastUtils;
import com.rd.xpkuisdk.ISdkCallBack;
import com.rd.xpkuisdk.XpkSdk;

import java.io.File;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import lib.permission.runtime.PermissionHelper;

/**
 * Serves as the callback target for permission results, download cancel, viewer edge checks, IPC
 * command results and player events, so all of these callbacks read and write the same list and
 * state fields declared below.
 */
public class FragmentAlbum extends Fragment implements PermissionHelper.PermissionCallbacks, DownloadCancelListener, AlbumViewer.ScrollEdgeListener, IPCCommand.ResultCallback, VideoPlayer.OnPreparedListener, VideoPlayer.OnErrorListener, VideoPlayer.OnCompletionListener, VideoPlayer.OnInfoListener {
    @BindView(R.id.headerbar_album)
    HeaderBar mAlbumHeaderBar;
    @BindView(R.id.rl_fragment_album_header_wrapper)
    RelativeLayout mAlbumHeaderWrapperRL;
    @BindView(R.id.rv_fragment_album_list)
    RecyclerView mAlbumListRV;
    @BindView(R.id.srl_fragment_album_list)
    SwipeRefreshLayout mSwipeRefresh;
    @BindView(R.id.iv_fragment_album_download)
    ImageView mMediaDownloadIV;
    @BindView(R.id.tv_fragment_album_download)
    TextView mMediaDownloadTV;
    @BindView(R.id.tv_fragment_album_operation)
    TextView mMediaCutTV;
    @BindView(R.id.iv_fragment_album_delete)
    ImageView mMedieDeleteIV;
    @BindView(R.id.rl_fragment_album_toolbar)
    RelativeLayout mMediaToolBarRL;
    @BindView(R.id.fl_fragment_album_player)
    RelativeLayout mAlbumPlayerFL;
    @BindView(R.id.rl_fragment_album_player_wrapper)
    RelativeLayout mAlbumPlayerWrapperRL;
    @BindView(R.id.iv_fragment_album_player)
    ImageView mAlbumPlayerIV;
    @BindView(R.id.gpv_fragment_album_player)
    GalledorPlayerView mAlbumPlayerView;
    @BindView(R.id.rl_fragment_album_empty)
    RelativeLayout mEmptyRL;
    @BindView(R.id.rl_fragment_album_player_controller)
    RelativeLayout mAlbumPlayerControllerRL;
    @BindView(R.id.iv_fragment_album_empty)
    ImageView mEmptyIV;
    @BindView(R.id.tv_fragment_album_empty)
    TextView mEmptyTV;
    @BindView(R.id.albumViewer)
    AlbumViewer mViewer;
    @BindView(R.id.sb_fragment_album_player_seekbar)
    SeekBar mAlbumSeekBar;
    @BindView(R.id.tv_fragment_album_play_time)
    TextView mAlbumPlayTimeTV;
    @BindView(R.id.iv_fragment_album_play_fullscreen)
    ImageView mAlbumPlayFullScreenIV;
    @BindView(R.id.iv_fragment_album_play_button)
    ImageView mAlbumPlayButton;
    @BindView(R.id.tv_fragment_album_play_button)
    TextView mAlbumPlayButtonTV;
    @BindView(R.id.iv_fragment_album_fullscreen_back)
    ImageView mFullScreenBackIV;
    @BindView(R.id.tv_fragment_album_fullscreen_back)
    TextView mFullScreenBackTV;
    @BindView(R.id.ll_fragment_album_player_loading)
    LinearLayout mAlbumLoadingLL;
    @BindView(R.id.rl_fragment_album_download_tip)
    RelativeLayout mDownloadTipRL;
    @BindView(R.id.iv_fragment_album_media_mode)
    ImageView mMediaModeIV;
    @BindView(R.id.tv_fragment_album_media_resolution)
    TextView mMediaResolutionTV;
    @BindView(R.id.tv_fragment_album_media_extra1)
    TextView mMediaExtra1TV;
    @BindView(R.id.tv_fragment_album_media_extra2)
    TextView mMediaExtra2TV;
    @BindView(R.id.tv_fragment_album_total_download_status)
    TextView mDownloadStatusTV;
    @BindView(R.id.rl_fragment_album_controller_highlight)
    RelativeLayout mHighlightWrapper;
    /**
     * The delete and list requests are created in onCreateView with this fragment as their result
     * callback, and both are cancelled in onDestroy.
     */
    DeleteRequest deleteRequest;
    GetMediaListRequest listRequest;
    GridLayoutManager gridLayoutManager;
    AlbumListAdapter albumAdapter;
    /**
     * Adapter rows built by AlbumUtils.assembleList. Besides IPCMediaBean rows the list can hold
     * other objects such as MediaInfo, which startMediaPlay skips, so the direct casts elsewhere
     * expect the index to point at a media row.
     */
    List mediaList;
    /**
     * Reused for every batch and cleared before it is refilled, so the download service only ever
     * receives the items of the current action.
     */
    List<IPCMediaBean> downloadQueue;
    AlertDialog playErrorDialog, deleteDialog, resolutionDialog;
    /**
     * Starts as VIDEO but is set again in onCreateView from the launching intent, and switched
     * later by AlbumTypeEvent or a lost IPC connection.
     */
    AlbumConstants.AlbumType albumType = AlbumConstants.AlbumType.VIDEO;
    /**
     * The single state that drives the header bar, the toolbar and the player: STATE_NORMAL
     * browses, STATE_CLICKED has one item open, STATE_CHOOSE is multi-select.
     */
    AlbumConstants.AlbumState albumState = AlbumConstants.AlbumState.STATE_NORMAL;
    /**
     * Once onError sets this, later errors are only logged and onCompletion stops restarting the
     * video.
     */
    public boolean playerErrorOccurred = false;
    private DownloadDialog downloadDialog;
    Handler handler = new Handler();
    public boolean isBuffering = false;
    /**
     * Row position of the opened item; -1 means nothing is open, and startMediaPlay and
     * setToolBarVisibility check for it.
     */
    int currentMediaIndex = -1;
    /**
     * Cleared by onBackPressed, which at the same time turns isRotationAllowed off after forcing
     * portrait.
     */
    boolean isFullScreen = false;
    boolean isBackPressed = false;
    boolean isFirstLoad = true;
    boolean isRotationAllowed = true;
    /**
     * Last orientation seen by onConfigurationChanged, so setFullScreen runs only when it actually
     * changes.
     */
    private int orientation = Configuration.ORIENTATION_PORTRAIT;
    boolean pendingRefresh;
    /**
     * Formatted total length set in onPrepared and reused by onCompletion when it resets the time
     * label.
     */
    String durationText;
    /**
     * Set while a camera page request is in flight and cleared when the list result arrives in
     * onIPCReturn.
     */
    boolean isLoadingMore;
    /**
     * Added to the list only when a first page comes back full (twenty or more items).
     */
    ScrollListener loadMoreListener = new LoadMoreScrollListener(this);
    private OrientationEventListener orientationListener;
    private SeekBar.OnSeekBarChangeListener seekBarListener = new PlaybackSeekBarListener(this);
    private List<Integer> groupList;
    private List<Integer> checkedIndices;
    /**
     * Intent extra read in onCreateView; the value "start_album_camera" opens the camera album and
     * makes a lost connection finish the activity.
     */
    String startAlbumAction;
    /**
     * "-1" is idle, "0" and "1" make loadCameraList request from the start, and "2" makes
     * onIPCReturn drop the last row and append the new page instead of replacing the list.
     */
    String loadMode;
    /**
     * Playback position captured in onPause and restored in onResume; startMediaPlay resets it to
     * 0 for a new item.
     */
    private int savedPlayPosition;
    /**
     * Seconds since the epoch, used as the edit time in trim records and trim file names.
     */
    private long editTimestamp;
    final Runnable updateProgressTask = new UpdateProgressRunnable(this);
    final Runnable hideControllerTask = new HideControllerTask(this);
    private ISdkCallBack sdkCallback = new SdkCallbackListener(this);
    MediaRecordDao mediaStore;
    /**
     * Hidden folder (dot prefix) on external storage that receives the downloaded micro videos,
     * named by item UUID.
     */
    private String microVideoDir;
    /**
     * Folder where album files live, each named by its store ID; deletion, media store insertion
     * and sharing all build paths from it.
     */
    private String videoDir;
    /**
     * 0 means no pending action, 1 means a camera micro-video download and trim is running, 2
     * means a local edit is running; VideoTrimDoneEvent uses it to decide how to store the result.
     */
    private int pendingMediaAction;
    private DownloadRequest downloadRequest;
    /**
     * Connection to the download service, bound in onResume and unbound in onPause; the service
     * list is read through it for duplicate and delete checks.
     */
    IPCDownLoadAndroidService.DownloadServiceConnection downloadConnection = new DownloadServiceConnection(this);
    /**
     * Highlight mark times of the current video, kept so they can be redrawn when a rotation
     * changes the player width.
     */
    private List<Integer> highlightMarks;
    /**
     * Length of the current video in milliseconds, taken as the bean duration times 1000.
     */
    private int videoDurationMs;
    /**
     * Encoding bit rate handed to XpkSdk each time storage permission is confirmed.
     */
    private static double videoBitRate = 2.5;

    public AlbumConstants.AlbumType getCurAlbumType() {
        return albumType;
    }

    public AlbumConstants.AlbumState getAlbumState() {
        return albumState;
    }

    public void setAlbumState(AlbumConstants.AlbumState state) {
        albumState = state;
    }

    /**
     * Duplicates are not filtered, so callers must add a row position only once.
     */
    public void add2CheckedList(int position) {
        checkedIndices.add(position);
    }

    /**
     * Wrapping the position in an Integer selects List.remove(Object), which removes the matching
     * value; passing a plain int would remove the element at that index instead.
     */
    public void rmFromCheckedList(int position) {
        checkedIndices.remove(new Integer(position));
    }

    /**
     * Shows how many items are chosen in the header title.
     */
    public void notifyTitleChange() {
        mAlbumHeaderBar.setCenterText(getString(R.string.album_item_chosen, checkedIndices.size()));
    }

    public void notifyHeaderBarChange() {
        AlbumUtils.setHeaderBarState(getActivity(), mAlbumHeaderBar, albumType, albumState, startAlbumAction, checkedIndices);
    }

    /**
     * Lists and the database helper are created before the view exists, because onCreateView
     * already loads data into them. EventBus registration here is balanced by unregister in
     * onDestroy.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mediaList = new ArrayList();
        checkedIndices = new ArrayList<>();
        groupList = new ArrayList<>();
        mediaStore = new MediaRecordDao();
        highlightMarks = new ArrayList<>();
        EventBus.getDefault().register(this);
        // Initialises XpkSdk if storage permission is already held, otherwise asks for it.
        initSdkWithPermission();
        microVideoDir = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + ".crazy_panda_micro/";
        videoDir = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + ".CrazyPanda/";
    }

    /**
     * Rebuilds mediaList and groupList from the database for VIDEO or IMAGE. For any other type it
     * returns right after clearing the lists, without notifying the adapter or changing the empty
     * view.
     */
    private void loadAlbum(AlbumConstants.AlbumType type) {
        mediaList.clear();
        groupList.clear();
        List<AlbumRecord> items = null;

        if (type == AlbumConstants.AlbumType.VIDEO) {
            items = mediaStore.getAllVideos();
        } else if (type == AlbumConstants.AlbumType.IMAGE) {
            items = mediaStore.getAllImages();
        } else {
            return;
        }

        // With no records only the empty view is shown and the adapter is not notified here;
        // callers such as the AlbumTypeEvent handler have already cleared the grid through
        // clearMediaLists.
        if (items == null || items.size() == 0) {
            showEmptyState(true);
        } else {
            showEmptyState(false);
            // Records are copied into beans, sorted, and then assembleList adds them to mediaList
            // along with any group rows, whose positions go to groupList.
            List<IPCMediaBean> copiedList = new ArrayList<>();
            AlbumUtils.copyListFromDB(copiedList, items);
            AlbumUtils.sortMediaList(copiedList);
            AlbumUtils.assembleList(copiedList, mediaList, groupList, getActivity());
            albumAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Change album type.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(AlbumTypeEvent event) {
        // Closes the viewer first so nothing from the previous album stays on screen. A camera
        // album reloads the first page from the device with pull-to-refresh on; local albums read
        // the database with it off. The state returns to normal whatever the type.
        mViewer.setShowContentView(false);
        Log.d("FragmentAlbum", "refresh album=" + event.getAlbumType());
        albumType = event.getAlbumType();
        clearMediaLists();
        if (AlbumConstants.AlbumType.CAMERA == albumType) {
            // Mode "0" makes loadCameraList ask for the first page even if rows from before are
            // still present.
            loadMode = "0";
            mSwipeRefresh.setEnabled(true);
            loadCameraList();
        } else if (AlbumConstants.AlbumType.IMAGE == albumType) {
            mSwipeRefresh.setEnabled(false);
            loadAlbum(albumType);
        } else if (AlbumConstants.AlbumType.VIDEO == albumType) {
            mSwipeRefresh.setEnabled(false);
            loadAlbum(albumType);
        }
        resetAlbumState();
    }

    /**
     * Change download count.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(DownloadCountEvent event) {
        // A positive count shows the download banner with the total; tapping it opens the download
        // list through startDownloadListActivity.
        if (event.getListSize() > 0) {
            mDownloadTipRL.setVisibility(View.VISIBLE);
            mDownloadStatusTV.setText(getString(R.string.album_download_total_status, event.getListSize()));
        } else {
            mDownloadTipRL.setVisibility(View.GONE);
        }
    }

    /**
     * Download complete.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(DownloadCompleteEvent event) {
        // Every finished file is added to the system media store. A row is marked downloaded only
        // for a plain download (edit type 0) while the camera album is shown; findDownloadIndex
        // returns -1 when the store ID is not among the current rows.
        AlbumUtils.insert2MediaStore(getActivity(), videoDir + event.getStoreID());
        if (albumType == AlbumConstants.AlbumType.CAMERA && event.getEditType() == 0) {
            int downloadingIndex = AlbumUtils.findDownloadIndex(mediaList, event.getStoreID());
            if (downloadingIndex != -1) {
                IPCMediaBean mediaBean = AlbumUtils.getMediaBean(mediaList, downloadingIndex);
                if (mediaBean != null) {
                    mediaBean.setDownloaded(true);
                    albumAdapter.notifyItemChanged(downloadingIndex);
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(MediaRefreshEvent event) {
        // Redraws all rows so changes made to the beans elsewhere become visible.
        albumAdapter.notifyDataSetChanged();
    }

    /**
     * Clear all the information related to media.
     */
    private void clearMediaLists() {
        // checkedIndices is cleared along with the rows, so no stale positions point into a
        // rebuilt list.
        mediaList.clear();
        groupList.clear();
        checkedIndices.clear();
        albumAdapter.notifyDataSetChanged();
    }

    /**
     * Reset states of header bar and media tool bar.
     */
    private void resetAlbumState() {
        // Leaves click or choose mode and brings the header and toolbar back in line with the
        // normal state.
        albumState = AlbumConstants.AlbumState.STATE_NORMAL;
        notifyHeaderBarChange();
        setToolBarVisibility();
    }

    public void setCurrentMediaIndex(int index) {
        currentMediaIndex = index;
    }

    public int getCurrentMediaIndex() {
        return currentMediaIndex;
    }

    /**
     * Start player.
     */
    public void startMediaPlay() {
        // Reset first, so onPrepared shows 00:00 as the start time for the newly opened item.
        savedPlayPosition = 0;
        // Does nothing unless an item is open; a stale -1 index or another state returns at once.
        if (albumState != AlbumConstants.AlbumState.STATE_CLICKED || currentMediaIndex < 0) {
            return;
        }

        // Non-media rows, such as MediaInfo entries, cannot be played.
        Object item = mediaList.get(currentMediaIndex);
        if (item instanceof MediaInfo) {
            return;
        }

        IPCMediaBean mediaBean = (IPCMediaBean) item;
        mAlbumPlayerFL.setVisibility(View.VISIBLE);
        mAlbumPlayerWrapperRL.setVisibility(View.VISIBLE); // Show player layout.
        // The media kind is chosen by path suffix: "jpg" shows an image and "mp4" plays a video.
        // Any other suffix shows the wrapper with neither branch run, but media info is still
        // composed and the controller is still toggled.
        if (mediaBean.getPath().endsWith("jpg")) {
            mAlbumPlayerView.setVisibility(View.GONE); // Hide surface view.
            mAlbumPlayerIV.setVisibility(View.VISIBLE); // Show image view.
            // Camera images come from the thumbnail URL, with the store ID as cache signature so
            // each item keeps its own cache entry, at 480x272; local images are decoded from the
            // file at 1280x720.
            if (albumType == AlbumConstants.AlbumType.CAMERA) {
                Glide.with(this)
                        .load(mediaBean.getThumbUrl())
                        .signature(new StringSignature(mediaBean.getStoreID()))
                        .override(480, 272)
                        .placeholder(R.color.common_gray_background)
                        .into(mAlbumPlayerIV);
            } else if (albumType == AlbumConstants.AlbumType.IMAGE) {
                Glide.with(this)
                        .load(Uri.fromFile(new File(mediaBean.getLocalMediaPath())))
                        .override(1280, 720)
                        .placeholder(R.color.common_gray_background)
                        .into(mAlbumPlayerIV);
            }
            // The video controls and highlight marks are removed for an image so nothing from a
            // previous video remains.
            mAlbumPlayTimeTV.setVisibility(View.INVISIBLE);
            mAlbumSeekBar.setVisibility(View.INVISIBLE);
            mAlbumPlayButton.setVisibility(View.INVISIBLE);
            mAlbumPlayButtonTV.setVisibility(View.INVISIBLE);
            highlightMarks.clear();
            mHighlightWrapper.removeAllViews();

            // Stop previous playback if it had started.
            if (mAlbumPlayerView.isPlaying()) {
                mAlbumPlayerView.stopPlayback();
            }
            hideLoading();
        } else if (mediaBean.getPath().endsWith("mp4")) {
            mAlbumPlayerView.setVisibility(View.VISIBLE); // Show surface view.
            mAlbumPlayerIV.setVisibility(View.GONE); // Hide image view.
            mAlbumPlayTimeTV.setVisibility(View.VISIBLE);
            mAlbumSeekBar.setVisibility(View.VISIBLE);
            mAlbumPlayButton.setVisibility(View.VISIBLE);
            mAlbumPlayButtonTV.setVisibility(View.VISIBLE);
            highlightMarks.clear();
            mHighlightWrapper.removeAllViews();

            // Marks are drawn against the length in milliseconds; for example a 12-second bean
            // gives 12 * 1000 = 12000.
            MarkInfo markInfo = mediaBean.getMark();
            if (markInfo != null) {
                List<Integer> timestamps = markInfo.getMarks();
                if (timestamps != null && timestamps.size() > 0) {
                    highlightMarks.addAll(timestamps);
                    AlbumUtils.drawVideoHighlights(getActivity(), mHighlightWrapper, highlightMarks, mediaBean.getDuration() * 1000);
                }
            }
            videoDurationMs = mediaBean.getDuration() * 1000;
            playVideo(mediaBean);
        }

        // Compose media information here.
        AlbumUtils.composeMediaInfo(getActivity(), mediaBean, mMediaModeIV, mMediaResolutionTV, mMediaExtra1TV, mMediaExtra2TV);
        // If the controller was hidden this shows it and schedules the auto-hide after 5 seconds.
        toggleController();
    }

    /**
     * The viewer is shown only for a clicked item; normal and choose states both stop playback and
     * hide it.
     */
    public void setPlayerWrapperVisibility() {
        if (albumState == AlbumConstants.AlbumState.STATE_NORMAL) {
            hidePlayer();
        } else if (albumState == AlbumConstants.AlbumState.STATE_CHOOSE) {
            hidePlayer();
        } else {
            showViewer();
        }
    }

    /**
     * Decides which toolbar buttons show for each album type and state. In choose mode the toolbar
     * appears only when at least one item is checked, and the operation button only when exactly
     * one item is checked and it is a video; for example two checked items show the toolbar
     * without the operation button.
     */
    public void setToolBarVisibility() {
        // Camera album: the download button keeps its download icon, and the operation button
        // reads as trim-and-download.
        if (albumType == AlbumConstants.AlbumType.CAMERA) {
            mMediaCutTV.setVisibility(View.VISIBLE);
            mMediaDownloadIV.setVisibility(View.VISIBLE);
            mMediaDownloadIV.setImageResource(R.mipmap.ic_album_media_download);
            if (AlbumConstants.AlbumState.STATE_NORMAL == albumState) {
                mMediaToolBarRL.setVisibility(View.GONE);
            } else if (AlbumConstants.AlbumState.STATE_CLICKED == albumState) {
                mMediaToolBarRL.setVisibility(View.VISIBLE);
                if (currentMediaIndex != -1) {
                    IPCMediaBean mediaBean = (IPCMediaBean) mediaList.get(currentMediaIndex);
                    // Uses contains rather than the endsWith test in startMediaPlay, so any path
                    // with "mp4" in it counts as a video here.
                    if (mediaBean.getPath().contains("mp4")) {
                        mMediaCutTV.setVisibility(View.VISIBLE);
                        mMediaCutTV.setText(getString(R.string.str_trim_download));
                    } else {
                        mMediaCutTV.setVisibility(View.GONE);
                    }
                }
            } else {
                if (checkedIndices != null && checkedIndices.size() != 0) {
                    if (checkedIndices.size() == 1) {
                        mMediaToolBarRL.setVisibility(View.VISIBLE);
                        IPCMediaBean mediaBean = (IPCMediaBean) mediaList.get(checkedIndices.get(0));
                        if (mediaBean.getPath().contains("mp4")) {
                            mMediaCutTV.setVisibility(View.VISIBLE);
                            mMediaCutTV.setText(getString(R.string.str_trim_download));
                        } else {
                            mMediaCutTV.setVisibility(View.GONE);
                        }
                    } else {
                        mMediaToolBarRL.setVisibility(View.VISIBLE);
                        mMediaCutTV.setVisibility(View.GONE);
                    }
                } else {
                    mMediaToolBarRL.setVisibility(View.GONE);
                }
            }
        } else if (albumType == AlbumConstants.AlbumType.VIDEO) {
            // Local video album: the download icon is swapped for the share icon but stays hidden,
            // and the operation button reads as edit video.
            mMediaCutTV.setVisibility(View.VISIBLE);
            mMediaDownloadIV.setImageResource(R.mipmap.ic_album_video_share);
            mMediaDownloadIV.setVisibility(View.GONE);
            if (AlbumConstants.AlbumState.STATE_NORMAL == albumState) {
                mMediaToolBarRL.setVisibility(View.GONE);
            } else if (AlbumConstants.AlbumState.STATE_CLICKED == albumState) {
                mMediaToolBarRL.setVisibility(View.VISIBLE);
                if (currentMediaIndex != -1) {
                    IPCMediaBean mediaBean = (IPCMediaBean) mediaList.get(currentMediaIndex);
                    if (mediaBean.getPath().contains("mp4")) {
                        mMediaCutTV.setVisibility(View.VISIBLE);
                        mMediaCutTV.setText(getString(R.string.str_edit_video));
                    } else {
                        mMediaCutTV.setVisibility(View.GONE);
                    }
                }
            } else {
                if (checkedIndices != null && checkedIndices.size() != 0) {
                    if (checkedIndices.size() == 1) {
                        mMediaToolBarRL.setVisibility(View.VISIBLE);
                        IPCMediaBean mediaBean = (IPCMediaBean) mediaList.get(checkedIndices.get(0));
                        if (mediaBean.getPath().contains("mp4")) {
                            mMediaCutTV.setVisibility(View.VISIBLE);
                            mMediaCutTV.setText(getString(R.string.str_edit_video));
                        } else {
                            mMediaCutTV.setVisibility(View.GONE);
                        }
                    } else {
                        mMediaToolBarRL.setVisibility(View.VISIBLE);
                        mMediaCutTV.setVisibility(View.GONE);
                    }
                } else {
                    mMediaToolBarRL.setVisibility(View.GONE);
                }
            }
        } else {
            // Image album: neither the operation nor the download button is shown; only the
            // visibility of the toolbar itself follows the state.
            mMediaCutTV.setVisibility(View.GONE);
            mMediaDownloadIV.setVisibility(View.GONE);
            if (AlbumConstants.AlbumState.STATE_NORMAL == albumState) {
                mMediaToolBarRL.setVisibility(View.GONE);
            } else if (AlbumConstants.AlbumState.STATE_CLICKED == albumState) {
                mMediaToolBarRL.setVisibility(View.VISIBLE);
            } else {
                if (checkedIndices != null && checkedIndices.size() != 0) {
                    mMediaToolBarRL.setVisibility(View.VISIBLE);
                } else {
                    mMediaToolBarRL.setVisibility(View.GONE);
                }
            }
        }
        // The download label always follows the download icon's visibility.
        mMediaDownloadTV.setVisibility(mMediaDownloadIV.getVisibility());
    }

    /**
     * Toggles choose mode, clearing all selected items when leaving it.
     */
    final void toggleChooseMode() {
        // Leaving choose mode puts every checked bean back to the normal chosen state before the
        // checked positions are cleared.
        if (albumState == AlbumConstants.AlbumState.STATE_CHOOSE) {
            if (checkedIndices != null && checkedIndices.size() >= 0) {
                int size = checkedIndices.size();
                for (int i = 0; i < size; i++) {
                    Integer index = checkedIndices.get(i);
                    Object item = mediaList.get(index);
                    if (item instanceof IPCMediaBean) {
                        IPCMediaBean bean = (IPCMediaBean) item;
                        bean.setItemChosenState(AlbumConstants.ItemChosenState.ITEM_STATE_NORMAL);
                    }
                }
            }
            albumAdapter.notifyDataSetChanged();
            checkedIndices.clear();
            albumState = AlbumConstants.AlbumState.STATE_NORMAL;
            notifyHeaderBarChange();
            setToolBarVisibility();
        } else {
            // Entering choose mode changes only the state and pull-to-refresh; the shared calls
            // below redraw the rows, header, player and toolbar in both directions.
            albumState = AlbumConstants.AlbumState.STATE_CHOOSE;
            // Pull-to-refresh is disabled in choose mode.
            mSwipeRefresh.setEnabled(false);
        }
        albumAdapter.notifyDataSetChanged();
        notifyHeaderBarChange();
        setPlayerWrapperVisibility();
        setToolBarVisibility();
    }

    /**
     * Builds the view, picks the starting album from the launching intent, sizes the player and
     * wires all listeners.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The retained instance survives configuration changes, so the lists and state fields set
        // in onCreate are kept instead of being rebuilt.
        setRetainInstance(true);
        View rootView = inflater.inflate(R.layout.fragment_album, null);
        ButterKnife.bind(this, rootView);

        deleteRequest = new DeleteRequest(this);
        listRequest = new GetMediaListRequest(this);
        mAlbumListRV = (RecyclerView) rootView.findViewById(R.id.rv_fragment_album_list);
        // Three columns; with the item animator removed, notifyItemChanged updates a row without a
        // change animation.
        gridLayoutManager = new GridLayoutManager(getActivity(), 3);
        mAlbumListRV.setLayoutManager(gridLayoutManager);
        mAlbumListRV.setItemAnimator(null);
        albumAdapter = new AlbumListAdapter(this, mediaList);

        // The download dialog cannot be cancelled by touch or back; it closes only through
        // cancelDownload or dismissDownloadDialog.
        downloadDialog = new DownloadDialog(getActivity(), this);
        downloadDialog.setCanceledOnTouchOutside(false);
        downloadDialog.setCancelable(false);

        // The launching intent must carry extras, because getExtras() is read without a null
        // check.
        startAlbumAction = getActivity().getIntent().getExtras().getString("key_intent_start_album");
        // When fragment created, clear load mode.
        loadMode = "-1";
        if ("start_album_camera".equals(startAlbumAction)) {
            albumType = AlbumConstants.AlbumType.CAMERA;
            mSwipeRefresh.setEnabled(true);
            loadMode = "0";
            loadCameraList();
        } else {
            albumType = AlbumConstants.AlbumType.VIDEO;
            mSwipeRefresh.setEnabled(false);

            // Query database here.
            loadAlbum(albumType);
        }
        notifyHeaderBarChange();
        mViewer.setReachBottomListener(this);

        mAlbumListRV.setAdapter(albumAdapter);

        // The player is made 16:9 across the screen width; for example a 1080 px wide screen gives
        // 1080 / 16 * 9 = 607.5, cast to 607 px.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mAlbumPlayerView.getLayoutParams();
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        layoutParams.width = dm.widthPixels;
        layoutParams.height = (int) ((float) layoutParams.width / 16 * 9);
        mAlbumPlayerView.setLayoutParams(layoutParams);

        // The listener is only created here; onResume enables it and onPause disables it.
        initOrientationListener();
        mAlbumHeaderBar.setOnRightClickListener(new AlbumClickListener(this));
        mAlbumHeaderBar.setOnCenterClickListener(new HeaderCenterClickListener(this));
        mAlbumHeaderBar.setOnLeftClickListener(new HeaderLeftClickListener(this));
        mAlbumPlayFullScreenIV.setOnClickListener(new FullScreenClickListener(this));
        mAlbumPlayButton.setOnClickListener(new PlayButtonClickListener(this));
        // The three dialogs are created once and get their message and buttons again each time
        // they are shown.
        deleteDialog = new AlertDialog.Builder(getActivity()).create();
        resolutionDialog = new AlertDialog.Builder(getActivity()).create();
        playErrorDialog = new AlertDialog.Builder(getActivity()).create();
        mAlbumPlayerView.setOnInfoListener(this);
        mAlbumPlayerView.setOnErrorListener(this);
        mAlbumPlayerView.setOnCompletionListener(this);
        mAlbumPlayerView.setOnPreparedListener(this);
        mAlbumSeekBar.setOnSeekBarChangeListener(seekBarListener);
        mSwipeRefresh.setOnRefreshListener(new SwipeRefreshListener(this));

        return rootView;
    }

    public void showViewer() {
        // Pull-to-refresh is turned off while the viewer is open so a downward drag does not
        // reload the list.
        mSwipeRefresh.setEnabled(false);
        mViewer.setShowContentView(true);
    }

    /**
     * Stops playback and closes the viewer; pull-to-refresh comes back only for the camera album
     * in normal state.
     */
    private void hidePlayer() {
        if (mAlbumPlayerView.isPlaying()) {
            mAlbumPlayerView.stopPlayback();
        }
        if (albumType == AlbumConstants.AlbumType.CAMERA && albumState == AlbumConstants.AlbumState.STATE_NORMAL) {
            mSwipeRefresh.setEnabled(true);
        }
        mViewer.setShowContentView(false);
    }

    /**
     * Runs the operation button action for the single targeted item. For the camera it starts an
     * asynchronous download of the item's micro video, whose progress and result come back as
     * command 0 in onIPCReturn; for a local video it opens the XpkSdk editor directly.
     * pendingMediaAction records which one is running so VideoTrimDoneEvent can store the result
     * correctly.
     */
    private void downloadOrEditMedia() {
        if (albumType == AlbumConstants.AlbumType.CAMERA) {
            // AlbumUtils.getCurSingleIndex picks the targeted row from the clicked index or the
            // checked list according to the state.
            int trimDownloadIndex = AlbumUtils.getCurSingleIndex(currentMediaIndex, checkedIndices, albumState);
            IPCMediaBean mediaBean = AlbumUtils.getMediaBean(mediaList, trimDownloadIndex);
            if (mediaBean == null) {
                return;
            }

            if (mediaBean.getPath().contains("mp4")) {
                // Videos taller than 1080 pixels are refused with a toast before anything is
                // downloaded.
                if (mediaBean.getHeight() > 1080) {
                    Toast.makeText(getActivity(), getString(R.string.str_app_resolution_limit), Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            // Download micro video
            downloadRequest = new DownloadRequest(IPCRemoteService.class, this);
            // Target path is microVideoDir plus the UUID and ".mp4", the same path that
            // getMicroVideoPath builds later for trimming.
            IPCDownLoadBean<IPCMediaBean> downLoadBean = new IPCDownLoadBean<IPCMediaBean>(mediaBean.getMicroVideoUrl(), microVideoDir + mediaBean.getUuid() + ".mp4");
            downLoadBean.setSync(false);
            downloadRequest.setParams(downLoadBean);
            downloadRequest.request();
            pendingMediaAction = 1;
            downloadDialog.show();
            downloadDialog.setDownloadProgress(0);
            downloadDialog.setDownloadTip(getString(R.string.str_media_download_loading));
        }
        if (albumType == AlbumConstants.AlbumType.VIDEO) {
            int editVideoIndex = AlbumUtils.getCurSingleIndex(currentMediaIndex, checkedIndices, albumState);
            IPCMediaBean mediaBean = AlbumUtils.getMediaBean(mediaList, editVideoIndex);
            if (mediaBean == null) {
                return;
            }

            ArrayList<String> list = new ArrayList<>();
            list.add(videoDir + mediaBean.getStoreID());
            // Without a logged-in user, the trailer image shows an anonymous name instead.
            LoginUserInfo info = CPApplication.getApp().getLoginUserInfo();
            String userText = null;
            if (info == null) {
                userText = getString(R.string.str_export_anonymous_username);
            } else {
                userText = info.getName();
            }
            String imgPath = AlbumUtils.createVideoTrailerImage(getActivity(), userText, 480, 50, 50);
            // The editor gets the single local file, the output folder and a trailer made from the
            // generated image; the result later arrives as VideoTrimDoneEvent.
            XpkSdk.onXpkEdit(getActivity(), list, videoDir, false, 1, new XpkSdk.VideoTrailer(imgPath, 2000), true);
            pendingMediaAction = 2;
        }
    }

    @OnClick(R.id.tv_fragment_album_operation)
    void processMedia() {
        // A second tap in quick succession is ignored so the action does not start twice.
        if (AppUtils.isFastDoubleClick()) {
            return;
        }
        checkEditPermission();
    }

    /**
     * Queues one camera item for a trimmed download between the given seconds. The bean carries
     * edit type 1, the current time in seconds and the range; when the service is not connected
     * nothing is started and the choose state stays as it is.
     */
    private void trimAndDownload(float startTime, float endTime) {
        int downloadIndex = AlbumUtils.getCurSingleIndex(currentMediaIndex, checkedIndices, albumState);
        IPCMediaBean mediaBean = AlbumUtils.getMediaBean(mediaList, downloadIndex);
        if (mediaBean != null) {
            long currentTimestamp = System.currentTimeMillis() / 1000;
            editTimestamp = currentTimestamp;
            mediaBean.setEditType(1);
            mediaBean.setTimeStamp(currentTimestamp);
            mediaBean.setTrimStart(startTime);
            mediaBean.setTrimEnd(endTime);

            // Add to download queue
            if (downloadQueue == null) {
                downloadQueue = new ArrayList<IPCMediaBean>();
            } else {
                downloadQueue.clear();
            }
            downloadQueue.add(mediaBean);
            if (downloadConnection.isConnected()) {
                downloadConnection.getService().startDownload(downloadQueue);
                if (albumState == AlbumConstants.AlbumState.STATE_CHOOSE) {
                    toggleChooseMode();
                }
            }
        }
    }

    /**
     * Queues plain (edit type 0) downloads for the checked items or for the clicked item. In
     * choose mode a single video taller than 1080 pixels stops the whole batch: for three checked
     * items where one is 2160 pixels tall, only the limit dialog appears and nothing is started.
     */
    private void downloadSelected() {
        if (downloadQueue == null) {
            downloadQueue = new ArrayList<IPCMediaBean>();
        }
        downloadQueue.clear();

        if (albumState == AlbumConstants.AlbumState.STATE_CHOOSE) {
            if (checkedIndices == null || checkedIndices.size() == 0) {
                return;
            }

            int downloadQueueSize = checkedIndices.size();
            boolean resolutionNotAllowed = false;
            for (int i = 0; i < downloadQueueSize; i++) {
                Integer downloadIndex = checkedIndices.get(i);
                IPCMediaBean mediaBean = AlbumUtils.getMediaBean(mediaList, downloadIndex);
                if (mediaBean != null) {
                    if (mediaBean.getPath().contains("mp4")) {
                        if (mediaBean.getHeight() > 1080) {
                            resolutionNotAllowed = true;
                        } else {
                            // Items already marked downloaded are skipped quietly, so a batch can
                            // end up empty.
                            if (!mediaBean.isDownloaded()) {
                                mediaBean.setEditType(0);
                                downloadQueue.add(mediaBean);
                            }
                        }
                    } else {
                        if (!mediaBean.isDownloaded()) {
                            mediaBean.setEditType(0);
                            downloadQueue.add(mediaBean);
                        }
                    }
                }
            }

            // When nothing was queued and no item was over the limit, the last branch still leaves
            // choose mode.
            if (resolutionNotAllowed) {
                // Show notification of resolution limitation here.
                showResolutionLimitDialog();
            } else if (downloadConnection.isConnected() && downloadQueue.size() > 0) {
                downloadConnection.getService().startDownload(downloadQueue);
                if (albumState == AlbumConstants.AlbumState.STATE_CHOOSE) {
                    toggleChooseMode();
                }
            } else {
                if (albumState == AlbumConstants.AlbumState.STATE_CHOOSE) {
                    toggleChooseMode();
                }
            }
        }

        // A clicked item is checked in turn for the resolution limit, an existing download, and a
        // running download, each with its own toast.
        if (albumState == AlbumConstants.AlbumState.STATE_CLICKED) {
            IPCMediaBean mediaBean = AlbumUtils.getMediaBean(mediaList, currentMediaIndex);
            if (mediaBean != null) {
                if (mediaBean.getPath().contains("mp4")) {
                    if (mediaBean.getHeight() > 1080) {
                        Toast.makeText(getActivity(), getString(R.string.str_app_resolution_limit), Toast.LENGTH_SHORT).show();
                        return;
                    }
                }

                if (mediaBean.isDownloaded()) {
                    Toast.makeText(getActivity(), getString(R.string.str_media_downloaded), Toast.LENGTH_SHORT).show();
                    return;
                }

                // Check if it is downloading
                if (AlbumUtils.downloadListContains(downloadConnection.getService().getList(), mediaBean)) {
                    Toast.makeText(getActivity(), getString(R.string.str_media_downloading), Toast.LENGTH_SHORT).show();
                    return;
                }

                mediaBean.setEditType(0);
                downloadQueue.add(mediaBean);
                if (downloadConnection.isConnected()) {
                    downloadConnection.getService().startDownload(downloadQueue);
                    if (albumState == AlbumConstants.AlbumState.STATE_CHOOSE) {
                        toggleChooseMode();
                    }
                }
            }
        }
    }

    /**
     * Ignored in the local video album, where the download slot holds a hidden share icon.
     */
    @OnClick(R.id.iv_fragment_album_download)
    void downloadMedia() {
        if (albumType == AlbumConstants.AlbumType.VIDEO) {
            return;
        }

        checkDownloadPermission();
    }

    /**
     * Builds the same path downloadOrEditMedia used as download target, or returns null when the
     * row holds no media bean.
     */
    private String getMicroVideoPath(int targetMediaIndex) {
        IPCMediaBean mediaBean = AlbumUtils.getMediaBean(mediaList, targetMediaIndex);
        if (mediaBean == null) {
            return null;
        } else {
            return microVideoDir + mediaBean.getUuid() + ".mp4";
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * In click mode playback is restored to the saved position, then resumed and paused at once,
     * so the frame shows while the play icon waits for a tap. The progress and auto-hide tasks
     * posted here are removed again in onPause. The service is started as well as bound, so it can
     * keep running after onPause unbinds.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (albumState == AlbumConstants.AlbumState.STATE_CLICKED) {
            mAlbumPlayerView.seekTo(savedPlayPosition);
            mAlbumPlayerView.resume();
            mAlbumPlayerView.pause();
        }
        mAlbumPlayButton.setImageResource(R.mipmap.ic_player_play);
        handler.post(updateProgressTask);
        handler.post(hideControllerTask);
        orientationListener.enable();
        // Bind download service
        Intent intent = new Intent(getActivity(), IPCDownLoadAndroidService.class);
        getActivity().startService(intent);
        getActivity().bindService(intent, downloadConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    /**
     * Requests a page of twenty camera items. The first page uses an empty cursor; later pages
     * pass the path of the last row as the cursor. If the last row is not a media bean, no request
     * is sent.
     */
    final void loadCameraList() {
        if (mediaList == null) {
            return;
        }
        isLoadingMore = true;
        // An empty list, or mode "0" or "1", always restarts from the first page.
        if (mediaList.size() == 0 || loadMode.equals("1") || loadMode.equals("0")) {
            listRequest.setParams("", 20);
            listRequest.request();
            showEmptyState(false);
        } else {
            Object mediaItemObject = mediaList.get(mediaList.size() - 1);
            if (mediaItemObject instanceof IPCMediaBean) {
                IPCMediaBean mediaBean = (IPCMediaBean) mediaItemObject;
                listRequest.setParams(mediaBean.getPath(), 20);
                listRequest.request();
                showEmptyState(false);
            }
        }
    }

    /**
     * Sends a delete request to the camera for the clicked item or for every checked item, and
     * removes the same items from the download service. The rows themselves are removed only when
     * command 36 reports success in onIPCReturn.
     */
    final void deleteCameraMedia() {
        if (albumState == AlbumConstants.AlbumState.STATE_NORMAL) {
            return;
        }

        List<String> list = new ArrayList<String>();
        List<IPCMediaBean> removeList = new ArrayList<IPCMediaBean>();
        StringListBean test = new StringListBean();
        if (albumState == AlbumConstants.AlbumState.STATE_CLICKED) {
            IPCMediaBean mediaBean = (IPCMediaBean) mediaList.get(currentMediaIndex);
            list.add(mediaBean.getPath());
            removeList.add(mediaBean);
        }

        if (albumState == AlbumConstants.AlbumState.STATE_CHOOSE) {
            if (checkedIndices == null || checkedIndices.size() == 0) {
                return;
            }

            int size = checkedIndices.size();
            for (int i = 0; i < size; i++) {
                Integer deleteIndex = checkedIndices.get(i);
                IPCMediaBean deleteIPCMediaBean = (IPCMediaBean) mediaList.get(deleteIndex);
                list.add(deleteIPCMediaBean.getPath());
                removeList.add(deleteIPCMediaBean);
            }
        }

        test.setList(list);
        deleteRequest.setParams(test);
        deleteRequest.request();
        // Items still in the download service are dropped from it at once, without waiting for the
        // camera's answer.
        downloadConnection.getService().remove(removeList);
    }

    /**
     * Delete selected item(s).
     */
    @OnClick(R.id.iv_fragment_album_delete)
    void deleteMedia() {
        // Chooses the warning text for the delete confirmation. Local albums always get the plain
        // tip; for the camera, the tip warns when the clicked item, or any checked item, is
        // currently in the download service list.
        if (albumType == AlbumConstants.AlbumType.VIDEO || albumType == AlbumConstants.AlbumType.IMAGE) {
            showDeleteConfirm(getString(R.string.album_media_delete_tip));
        } else {
            List<IPCDownLoadBean<IPCMediaBean>> downloadList = downloadConnection.getService().getList();
            if (downloadList == null || downloadList.size() == 0) {
                showDeleteConfirm(getString(R.string.album_media_delete_tip));
                return;
            }

            if (albumState == AlbumConstants.AlbumState.STATE_CLICKED) {
                IPCMediaBean mediaBean = AlbumUtils.getMediaBean(mediaList, currentMediaIndex);
                if (mediaBean != null) {
                    boolean downloading = false;
                    for (IPCDownLoadBean<IPCMediaBean> item : downloadList) {
                        // AlbumUtils.peerTo matches the open item against each queued download
                        // source.
                        if (AlbumUtils.peerTo(mediaBean, item.getSource())) {
                            downloading = true;
                            break;
                        }
                    }

                    if (downloading) {
                        showDeleteConfirm(getString(R.string.album_media_single_downloading_delete_tip));
                    } else {
                        showDeleteConfirm(getString(R.string.album_media_delete_tip));
                    }
                }
            } else if (albumState == AlbumConstants.AlbumState.STATE_CHOOSE) {
                if (checkedIndices == null || checkedIndices.size() == 0) {
                    return;
                }

                IPCMediaBean mediaBean = null;
                boolean isDownloading = false;
                // The outer loop stops at the first checked item found downloading, so
                // isDownloading ends true if at least one of them is.
                for (Integer mediaItem : checkedIndices) {
                    mediaBean = AlbumUtils.getMediaBean(mediaList, mediaItem);
                    if (mediaBean != null) {
                        isDownloading = false;
                        for (IPCDownLoadBean<IPCMediaBean> downloadItem : downloadList) {
                            if (AlbumUtils.peerTo(mediaBean, downloadItem.getSource())) {
                                isDownloading = true;
                                break;
                            }
                        }
                        if (isDownloading) {
                            break;
                        }
                    }
                }

                if (isDownloading) {
                    showDeleteConfirm(getString(R.string.album_media_multi_downloading_delete_tip));
                } else {
                    showDeleteConfirm(getString(R.string.album_media_delete_tip));
                }
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Removes every pending handler task, saves the playback position and suspends only a video
     * that is playing in click mode. The unbind here is paired with the bind in onResume.
     */
    @Override
    public void onPause() {
        super.onPause();
        handler.removeCallbacksAndMessages(null);
        savedPlayPosition = mAlbumPlayerView.getCurrentPosition();
        if (mAlbumPlayerView.isPlaying() && albumState == AlbumConstants.AlbumState.STATE_CLICKED) {
            mAlbumPlayerView.suspend();
        }
        orientationListener.disable();
        getActivity().unbindService(downloadConnection);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Cancels outstanding requests, closes the editing SDK and dismisses any dialog still
        // showing, so none outlives the fragment.
        super.onDestroy();
        listRequest.cancel();
        deleteRequest.cancel();
        XpkSdk.exitApp(CPApplication.getApp());
        savedPlayPosition = 0;
        EventBus.getDefault().unregister(this);
        if (downloadDialog != null && downloadDialog.isShowing()) {
            downloadDialog.dismiss();
            downloadDialog = null;
        }
        if (deleteDialog != null && deleteDialog.isShowing()) {
            deleteDialog.dismiss();
            deleteDialog = null;
        }
        if (playErrorDialog != null && playErrorDialog.isShowing()) {
            playErrorDialog.dismiss();
            playErrorDialog = null;
        }
        if (resolutionDialog != null && resolutionDialog.isShowing()) {
            resolutionDialog.dismiss();
            resolutionDialog = null;
        }
    }

    /**
     * Checks storage permission when the fragment is created. Because it shares request code 100
     * with checkDownloadPermission, a grant of this request also runs downloadSelected through
     * onPermissionsGranted; in the normal state that method queues nothing.
     */
    private void initSdkWithPermission() {
        String[] perms = {"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};
        if (PermissionHelper.hasPermissions(getActivity(), perms)) {
            // Have permission, do the thing!
            FileUtils.createRootPath();
            // The SDK is initialised only once per process, while the bit rate is applied on every
            // check.
            if (!XpkSdk.isInitialized()) {
                XpkSdk.init(CPApplication.getApp(), getString(R.string.xpk_app_key), getString(R.string.xpk_app_secret), sdkCallback);
            }
            XpkSdk.setVideoEncodingBitRate(videoBitRate);
        } else {
            // Ask for the storage permissions
            PermissionHelper.requestPermissions(this, getString(R.string.grant_external_store_permission), 100, perms);
        }
    }

    /**
     * Same permission and SDK setup as above, then starts downloadSelected at once when the
     * permission is already held.
     */
    private void checkDownloadPermission() {
        String[] perms = {"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};
        if (PermissionHelper.hasPermissions(getActivity(), perms)) {
            // Have permission, do the thing!
            FileUtils.createRootPath();
            if (!XpkSdk.isInitialized()) {
                XpkSdk.init(CPApplication.getApp(), getString(R.string.xpk_app_key), getString(R.string.xpk_app_secret), sdkCallback);
            }
            XpkSdk.setVideoEncodingBitRate(videoBitRate);
            downloadSelected();
        } else {
            // Ask for the storage permissions
            PermissionHelper.requestPermissions(this, getString(R.string.grant_external_store_permission), 100, perms);
        }
    }

    /**
     * Uses request code 102 so that a later grant runs downloadOrEditMedia instead of a download.
     */
    private void checkEditPermission() {
        String[] perms = {"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};
        if (PermissionHelper.hasPermissions(getActivity(), perms)) {
            // Have permission, do the thing!
            FileUtils.createRootPath();
            if (!XpkSdk.isInitialized()) {
                XpkSdk.init(CPApplication.getApp(), getString(R.string.xpk_app_key), getString(R.string.xpk_app_secret), sdkCallback);
            }
            XpkSdk.setVideoEncodingBitRate(videoBitRate);
            downloadOrEditMedia();
        } else {
            // Ask for the storage permissions
            PermissionHelper.requestPermissions(this, getString(R.string.grant_external_store_permission), 102, perms);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the fragment's own request codes are passed on to the permission helper, which then
        // calls onPermissionsGranted or onPermissionsDenied.
        if (requestCode == 100 || requestCode == 102) {
            PermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
        }
    }

    /**
     * Repeats the SDK setup, because the permission was missing when the action first ran.
     */
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        Log.d("FragmentAlbum", "onPermissionsGranted:" + requestCode + ":" + perms.size());
        FileUtils.createRootPath();
        if (!XpkSdk.isInitialized()) {
            XpkSdk.init(CPApplication.getApp(), getString(R.string.xpk_app_key), getString(R.string.xpk_app_secret), sdkCallback);
        }
        XpkSdk.setVideoEncodingBitRate(videoBitRate);

        // Code 100 resumes a download and code 102 resumes a download-for-trim or an edit.
        if (100 == requestCode) {
            downloadSelected();
        }
        if (requestCode == 102) {
            downloadOrEditMedia();
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        Log.d("FragmentAlbum", "onPermissionsDenied:" + requestCode + ":" + perms.size());
        // Tell the user whether the permission was denied permanently.
        if (PermissionHelper.somePermissionPermanentlyDenied(this, perms)) {
            Toast.makeText(getActivity(), getString(R.string.grant_external_store_permission_permanently_denied), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(getActivity(), getString(R.string.grant_external_store_permission_denied), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shows the start time, the saved position formatted as mm:ss, against the total length, for
     * example "00:00/01:15" for a new 75-second video.
     */
    @Override
    public void onPrepared(VideoPlayer videoPlayer) {
        durationText = formatTime(mAlbumPlayerView.getDuration());
        if (mAlbumPlayTimeTV != null) {
            String playTimeText = formatTime(savedPlayPosition) + "/" + durationText;
            mAlbumPlayTimeTV.setText(playTimeText);
        }
    }

    @Override
    public void onCompletion(VideoPlayer videoPlayer) {
        if (playerErrorOccurred || mAlbumPlayerView == null) {
            return;
        }

        try {
            mAlbumPlayTimeTV.setText("00:00/" + durationText);
            mAlbumSeekBar.setProgress(0);
            mAlbumPlayerView.seekTo(0);
            mAlbumPlayerView.start();
        } catch (IllegalStateException fallbackExceptionException) {
            fallbackExceptionException.printStackTrace();
        }
    }

    @Override
    public boolean onError(VideoPlayer videoPlayer, int what, int extra) {
        String errorMessage = null;
        if (playerErrorOccurred) {
            LogUtils.e("FragmentAlbum", "Duplicated error happened in player");
        } else {
            switch (what) {
                case MediaPlayer.MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK:
                    LogUtils.e("FragmentAlbum", "MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK");
                    errorMessage = getString(R.string.str_play_video_error);
                    playerErrorOccurred = true;
                    break;
                case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
                    LogUtils.e("FragmentAlbum", "MEDIA_ERROR_SERVER_DIED");
                    errorMessage = getString(R.string.str_play_video_error);
                    playerErrorOccurred = true;
                    break;
                case MediaPlayer.MEDIA_ERROR_IO:
                    LogUtils.e("FragmentAlbum", "MEDIA_ERROR_IO");
                    errorMessage = getString(R.string.str_play_video_error);
                    playerErrorOccurred = true;
                    break;
                case MediaPlayer.MEDIA_ERROR_MALFORMED:
                    LogUtils.e("FragmentAlbum", "MEDIA_ERROR_MALFORMED");
                    errorMessage = getString(R.string.str_play_video_error);
                    playerErrorOccurred = true;
                    break;
                case MediaPlayer.MEDIA_ERROR_UNKNOWN:
                    LogUtils.e("FragmentAlbum", "MEDIA_ERROR_UNKNOWN");
                    errorMessage = getString(R.string.str_play_video_error);
                    playerErrorOccurred = true;
                    break;
                case MediaPlayer.MEDIA_ERROR_TIMED_OUT:
                    LogUtils.e("FragmentAlbum", "MEDIA_ERROR_TIMED_OUT");
                    errorMessage = getString(R.string.str_play_video_network_error);
                    playerErrorOccurred = true;
                    break;
                case MediaPlayer.MEDIA_ERROR_UNSUPPORTED:
                    LogUtils.e("FragmentAlbum", "MEDIA_ERROR_UNSUPPORTED");
                    errorMessage = getString(R.string.str_play_video_error);
                    playerErrorOccurred = true;
                    break;
                default:
                    LogUtils.e("FragmentAlbum", "Unknown media error");
                    errorMessage = getString(R.string.str_play_error);
                    playerErrorOccurred = true;
                    break;
            }

            // The loading view is hidden first so it does not stay over the error dialog.
            hideLoading();
            showPlayError(errorMessage);
        }
        return true;
    }

    private void showLoading() {
        mAlbumLoadingLL.setVisibility(View.VISIBLE);
    }

    private void hideLoading() {
        mAlbumLoadingLL.setVisibility(View.GONE);
    }

    /**
     * Uses buffering start and end to toggle the loading view and isBuffering, and asks for focus
     * when rendering starts; every other code is only logged. Returns true in every case.
     */
    @Override
    public boolean onInfo(VideoPlayer videoPlayer, int what, int extra) {
        switch (what) {
            case MediaPlayer.MEDIA_INFO_UNKNOWN:
                LogUtils.i("FragmentAlbum", "MEDIA_INFO_UNKNOWN");
                break;
            case MediaPlayer.MEDIA_INFO_VIDEO_TRACK_LAGGING:
                LogUtils.i("FragmentAlbum", "MEDIA_INFO_VIDEO_TRACK_LAGGING");
                break;
            case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                mAlbumPlayerView.requestFocus();
                break;
            case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                isBuffering = true;
                // At position 0 the surface is made visible so the first frame can appear while
                // buffering.
                if (mAlbumPlayerView.getCurrentPosition() == 0) {
                    mAlbumPlayerView.setVisibility(View.VISIBLE);
                }
                showLoading();
                break;
            case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                isBuffering = false;
                hideLoading();
                break;
            case MediaPlayer.MEDIA_INFO_NOT_SEEKABLE:
                LogUtils.i("FragmentAlbum", "MEDIA_INFO_NOT_SEEKABLE");
                break;
            case MediaPlayer.MEDIA_INFO_BAD_INTERLEAVING:
                LogUtils.i("FragmentAlbum", "MEDIA_INFO_BAD_INTERLEAVING");
                break;
            case MediaPlayer.MEDIA_INFO_METADATA_UPDATE:
                LogUtils.i("FragmentAlbum", "MEDIA_INFO_METADATA_UPDATE");
                break;
            case MediaPlayer.MEDIA_INFO_SUBTITLE_TIMED_OUT:
                LogUtils.i("FragmentAlbum", "MEDIA_INFO_SUBTITLE_TIMED_OUT");
                break;
            case MediaPlayer.MEDIA_INFO_UNSUPPORTED_SUBTITLE:
                LogUtils.i("FragmentAlbum", "MEDIA_INFO_UNSUPPORTED_SUBTITLE");
                break;
            default:
                LogUtils.i("FragmentAlbum", "Unsupported Media Info");
                break;
        }

        return true;
    }

    @Override
    public boolean isReachedBottom() {
        return false;
    }

    @Override
    public boolean isReachedTop() {
        return mAlbumListRV.computeVerticalScrollOffset() == 0;
    }

    /**
     * Listener whose callbacks all do nothing.
     */
    class EmptyAnimationListener implements Animation.AnimationListener {
        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    }

    /**
     * Visibility is not changed in this method, so toggleController still sees the controller as
     * VISIBLE while the leave animation runs.
     */
    private void hideControllerAnimated() {
        mAlbumPlayerControllerRL.clearAnimation();
        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.controller_leave_from_bottom);
        animation.setAnimationListener(new HideControllerAnimationListener(this));
        mAlbumPlayerControllerRL.startAnimation(animation);
    }

    private void showControllerAnimated() {
        // Made visible before the animation starts, so the enter animation has something to draw.
        mAlbumPlayerControllerRL.setVisibility(View.VISIBLE);
        mAlbumPlayerControllerRL.clearAnimation();
        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.controller_enter_from_bottom);
        mAlbumPlayerControllerRL.startAnimation(animation);
    }

    /**
     * Showing the controller removes any pending hide task before posting a new one 5000 ms later,
     * so repeated taps keep it on screen for five seconds after the last one instead of stacking
     * timers.
     */
    final void toggleController() {
        if (mAlbumPlayerControllerRL.getVisibility() == View.VISIBLE) {
            hideControllerAnimated();
        } else {
            showControllerAnimated();
            try {
                handler.removeCallbacks(hideControllerTask);
            } catch (Exception e) {
            }
            handler.postDelayed(hideControllerTask, 5000);
        }
    }

    /**
     * Formats milliseconds as minutes and seconds in UTC so the epoch-based Date reads as elapsed
     * time; 75000 ms gives "01:15", and past an hour the minutes wrap, so 3723000 ms gives
     * "02:03".
     */
    String formatTime(long time) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("mm:ss");
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        return dateFormat.format(new Date(time));
    }

    /**
     * Cancel and continue actions are handled by the listener classes; cancelable is turned off
     * after show, so back and outside touches do not close the dialog.
     */
    private void showPlayError(String errorMessage) {
        playErrorDialog.setTitle(getString(R.string.dialog_tip));
        playErrorDialog.setMessage(errorMessage);
        playErrorDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(com.rd.xpkuisdk.R.string.cancel), new CancelPlayErrorListener(this));

        playErrorDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.continue_watch), new ContinuePlayListener(this));
        playErrorDialog.show();
        playErrorDialog.setCancelable(false);
        playErrorDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Shown when a choose-mode batch holds a video over the 1080-pixel limit.
     */
    private void showResolutionLimitDialog() {
        resolutionDialog.setMessage(getString(R.string.str_app_resolution_limit));
        resolutionDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.confirm), new ConfirmResolutionListener(this));
        resolutionDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(com.rd.xpkuisdk.R.string.cancel), new CancelResolutionListener(this));
        resolutionDialog.show();
        resolutionDialog.setCancelable(false);
        resolutionDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Confirm runs ConfirmDeleteListener and cancel runs CancelDeleteListener; the tip text is
     * chosen by deleteMedia.
     */
    private void showDeleteConfirm(String tip) {
        deleteDialog.setTitle(getString(R.string.dialog_tip));
        deleteDialog.setMessage(tip);
        deleteDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(com.rd.xpkuisdk.R.string.cancel), new CancelDeleteListener(this));
        deleteDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.delete), new ConfirmDeleteListener(this));
        deleteDialog.show();
        deleteDialog.setCancelable(false);
        deleteDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Deletes local items from the database, from disk and from the list. The state returns to
     * normal before anything is removed, so the header, toolbar and player update first; in choose
     * mode this happens even when nothing is checked.
     */
    final void deleteSelectedItems() {
        if (albumState == AlbumConstants.AlbumState.STATE_CLICKED) {
            albumState = AlbumConstants.AlbumState.STATE_NORMAL;
            notifyHeaderBarChange();
            setToolBarVisibility();
            setPlayerWrapperVisibility();

            // reduceCategoryItem runs before the row is removed, so it sees the row's group;
            // rmCategoryItem then uses the returned start to update the group rows and groupList.
            int start = AlbumUtils.reduceCategoryItem(currentMediaIndex, mediaList);
            IPCMediaBean mediaBean = (IPCMediaBean) mediaList.get(currentMediaIndex);
            mediaStore.delete(mediaBean.getStoreID());
            // The file at videoDir plus the store ID is removed only when it exists on disk.
            File removeFile = new File(videoDir + mediaBean.getStoreID());
            if (removeFile.exists()) {
                removeFile.delete();
            }
            mediaList.remove(currentMediaIndex);
            AlbumUtils.rmCategoryItem(start, mediaList, groupList);

            currentMediaIndex = -1;
            albumAdapter.notifyDataSetChanged();
            if (mediaList.size() == 0) {
                showEmptyState(true);
            }
        }

        if (albumState == AlbumConstants.AlbumState.STATE_CHOOSE) {
            albumState = AlbumConstants.AlbumState.STATE_NORMAL;
            notifyHeaderBarChange();
            setToolBarVisibility();
            setPlayerWrapperVisibility();
            if (checkedIndices == null || checkedIndices.size() == 0) {
                return;
            }

            // Each removal shifts the rows after it, so the order sortCheckedList gives decides
            // where the later positions point.
            AlbumUtils.sortCheckedList(checkedIndices);
            int size = checkedIndices.size();
            for (int i = 0; i < size; i++) {
                int index = checkedIndices.get(i);
                int start = AlbumUtils.reduceCategoryItem(index, mediaList);
                IPCMediaBean mediaBean = (IPCMediaBean) mediaList.get(index);
                mediaStore.delete(mediaBean.getStoreID());
                File removeFile = new File(videoDir + mediaBean.getStoreID());
                if (removeFile.exists()) {
                    removeFile.delete();
                }
                mediaList.remove(index);
                AlbumUtils.rmCategoryItem(start, mediaList, groupList);
            }
            albumAdapter.notifyDataSetChanged();
            checkedIndices.clear();
            if (mediaList.size() == 0) {
                showEmptyState(true);
            }
        }
    }

    /**
     * Camera videos stream from the micro video URL and local videos play from the file path; an
     * empty source shows a toast and starts nothing. The loading view stays until the player
     * reports buffering end.
     */
    void playVideo(IPCMediaBean mediaBean) {
        if (mediaBean != null) {
            if (albumType == AlbumConstants.AlbumType.CAMERA) {
                if (TextUtils.isEmpty(mediaBean.getMicroVideoUrl())) {
                    Toast.makeText(getActivity(), "Media invalid", Toast.LENGTH_SHORT).show();
                    return;
                }
                mAlbumPlayerView.setVideoPath(mediaBean.getMicroVideoUrl());
            } else {
                if (TextUtils.isEmpty(mediaBean.getLocalMediaPath())) {
                    Toast.makeText(getActivity(), "Media invalid", Toast.LENGTH_SHORT).show();
                    return;
                }
                mAlbumPlayerView.setVideoPath(mediaBean.getLocalMediaPath());
            }

            mAlbumPlayerView.start();
            showLoading();
            mAlbumPlayButton.setImageResource(R.mipmap.ic_player_pause);
        }
    }

    /**
     * Stores a trimmed or edited video once it is done.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(VideoTrimDoneEvent event) {
        // Stores the result of a trim or edit according to pendingMediaAction. Each branch resets
        // it to 0, so a single event is never handled by both branches.
        if (event == null) {
            return;
        }

        String videoPath = event.getVideoPath();
        if (TextUtils.isEmpty(event.getVideoPath())) {
            return;
        }
        if (pendingMediaAction == 1) {
            // The originating item is looked up again by position, so the list must not have
            // changed since the trim started.
            int videoIndex = AlbumUtils.getCurSingleIndex(currentMediaIndex, checkedIndices, albumState);
            if (videoIndex == -1) {
                return;
            }

            IPCMediaBean originMedia = (IPCMediaBean) mediaList.get(videoIndex);

            // Rename downloaded file.
            editTimestamp = System.currentTimeMillis() / 1000;
            // The new name comes from the item's UUID, path and the edit time in seconds, so
            // repeated trims of one item get distinct files.
            String newVideoPath = AlbumUtils.genTrimVideoPath(originMedia.getUuid(), originMedia.getPath(), editTimestamp);
            File currentFile = new File(videoPath); // Trimmed video
            File localFile = new File(newVideoPath);
            currentFile.renameTo(localFile);

            // Save information into database
            AlbumRecord recordItem = new AlbumRecord();
            recordItem.setDuration(AlbumUtils.getDurationFromVideo(getActivity(), newVideoPath));
            recordItem.setEnd_time(originMedia.getEnd_time());
            recordItem.setFps(originMedia.getFps());
            recordItem.setGps(originMedia.getGps());
            recordItem.setHeight(originMedia.getHeight());
            recordItem.setPath(originMedia.getPath());
            recordItem.setSize(originMedia.getSize());
            recordItem.setType(originMedia.getType());
            recordItem.setUuid(originMedia.getUuid());
            recordItem.setWidth(originMedia.getWidth());
            recordItem.setStart_time(originMedia.getStart_time());
            recordItem.setTimeStamp(editTimestamp);
            recordItem.setEditType(1);
            recordItem.setMediaType(AlbumUtils.getMediaSuffix(originMedia.getPath()));
            // The store ID built from the edit time links this record to the file path registered
            // in the media store below.
            recordItem.setStoreID(originMedia.composeTrimStoreID(editTimestamp));
            recordItem.setFov(originMedia.getFov());
            recordItem.setRecord_interval(originMedia.getRecord_interval());
            recordItem.setContinuous_photo_cnt(originMedia.getContinuous_photo_cnt());
            recordItem.setMark_count(0);
            recordItem.setMark("");
            mediaStore.add(recordItem);

            // Insert trimmed media into MediaStore
            AlbumUtils.insert2MediaStore(getActivity(), videoDir + recordItem.getStoreID());

            Toast.makeText(getActivity(), getString(R.string.str_album_trim_done), Toast.LENGTH_SHORT).show();
            pendingMediaAction = 0;
        }

        if (pendingMediaAction == 2) {
            // An edited video has no source record, so only its length, file name, creation time
            // in seconds and fixed type fields are stored; the short file name serves as both path
            // and store ID.
            AlbumRecord recordItem = new AlbumRecord();
            recordItem.setDuration(AlbumUtils.getDurationFromVideo(getActivity(), videoPath));
            recordItem.setPath(AlbumUtils.getShortFileName(videoPath));
            recordItem.setStoreID(AlbumUtils.getShortFileName(videoPath));
            recordItem.setStart_time(System.currentTimeMillis() / 1000);
            recordItem.setType("normal_video");
            recordItem.setEditType(2);
            recordItem.setMediaType("mp4");
            recordItem.setMark_count(0);
            recordItem.setMark("");
            mediaStore.add(recordItem);

            // Insert edited media into MediaStore
            AlbumUtils.insert2MediaStore(getActivity(), videoDir + recordItem.getStoreID());

            Toast.makeText(getActivity(), getString(R.string.str_album_trim_done), Toast.LENGTH_SHORT).show();
            pendingMediaAction = 0;
            // After an edit the item is closed or choose mode is left, so the list can be rebuilt
            // underneath.
            if (albumState == AlbumConstants.AlbumState.STATE_CLICKED) {
                albumState = AlbumConstants.AlbumState.STATE_NORMAL;
                currentMediaIndex = -1;
                albumAdapter.notifyDataSetChanged();
                notifyHeaderBarChange();
                setPlayerWrapperVisibility();
                setToolBarVisibility();
            } else if (albumState == AlbumConstants.AlbumState.STATE_CHOOSE) {
                toggleChooseMode();
            }
            // In the local video album the list is reloaded to show the new file, and the share
            // screen opens with its full path.
            if (albumType == AlbumConstants.AlbumType.VIDEO) {
                mAlbumPlayerView.setIgnoreOpenVideo(true);
                loadAlbum(AlbumConstants.AlbumType.VIDEO);
                Intent intent = new Intent(getActivity(), AlbumVideoShareActivity.class);
                intent.putExtra("album_share_video_path", videoDir + recordItem.getStoreID());
                getActivity().startActivity(intent);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(TrimRangeEvent event) {
        if (event == null) {
            return;
        }

        int startTime = event.getStartTime();
        int endTime = event.getEndTime();

        trimAndDownload(new BigDecimal(startTime / 1000.0f).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue(), new BigDecimal(endTime / 1000.0f).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue());
    }

    /**
     * Does nothing when the dialog was already released or closed.
     */
    private void dismissDownloadDialog() {
        if (downloadDialog != null && downloadDialog.isShowing()) {
            downloadDialog.dismiss();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(RefreshListEvent event) {
        new Thread(new RefreshAlbumRunnable(this)).start();
    }

    @Override
    public void onIPCReturn(int cmdId, boolean success, Object returnObject, String cmd) {
        ResponseBean<MediaListBean> bean = null;
        IPCDownLoadBean downloadItem = null;
        MediaListBean listBean = null;
        List<IPCMediaBean> ipcMediaBeanList = null;
        switch (cmdId) {
            // A null result only closes the download dialog.
            case 0:
                if (returnObject == null) {
                    dismissDownloadDialog();
                    return;
                }

                // Only downloads whose URL contains "extend=1" are handled here; other downloads
                // are ignored.
                downloadItem = (IPCDownLoadBean) returnObject;
                // Only process micro video.
                if (!downloadItem.getDownloadUrl().contains("extend=1")) {
                    return;
                }

                Log.d("FragmentAlbum", "Micro video stream downloading progress: " + downloadItem.getProgress());
                // A failure with error code -1 or -2 ends the download with a toast; any other
                // unsuccessful report is treated as a progress update for the dialog.
                if (!success) {
                    if (downloadItem.getErrorCode() == -1 || downloadItem.getErrorCode() == -2) {
                        dismissDownloadDialog();
                        Toast.makeText(getActivity(), getString(R.string.str_album_trim_fail), Toast.LENGTH_SHORT).show();
                    } else {
                        int progress = downloadItem.getProgress();
                        downloadDialog.setDownloadProgress(progress);
                    }
                } else { // A successful result
                    // On success the dialog closes and XpkSdk opens the trim screen on the
                    // downloaded file.
                    if (success) {
                        dismissDownloadDialog();

                        String url = getMicroVideoPath(AlbumUtils.getCurSingleIndex(currentMediaIndex, checkedIndices, albumState));
                        XpkSdk.onXpkTrimVideo(getActivity(), url, videoDir, getString(R.string.album_cut_download_title), Color.BLACK, getString(com.rd.xpkuisdk.R.string.cancel), getString(R.string.album_cut_download_action), Color.BLACK, 12, 30);
                    }
                }
                break;
            // A list page: the loading flag and the refresh spinner are reset whatever the result.
            case 1:
                isLoadingMore = false;
                mSwipeRefresh.setRefreshing(false);
                // In mode "2" the last row is dropped before the page is appended.
                if (loadMode.equals("2") && mediaList.size() > 0) {
                    int loadMorePosition = mediaList.size() - 1;
                    mediaList.remove(loadMorePosition);
                    albumAdapter.notifyDataSetChanged();
                }

                if (success && returnObject != null) {
                    bean = (ResponseBean<MediaListBean>) returnObject;
                    listBean = bean.getData();
                    if (listBean != null) {
                        ipcMediaBeanList = listBean.getList();
                        if (ipcMediaBeanList == null || ipcMediaBeanList.size() == 0) {
                            // An empty page blanks the screen only for a fresh load; an empty page
                            // while appending keeps the rows already shown.
                            if (!loadMode.equals("2")) {
                                showEmptyState(true);
                            } else {
                                showEmptyState(false);
                            }
                        } else {
                            // A fresh load replaces the rows instead of appending.
                            if (!loadMode.equals("2")) {
                                mediaList.clear();
                                groupList.clear();
                                // A full page means more items may follow.
                                if (ipcMediaBeanList.size() >= 20) {
                                    // A full page may mean more items follow, so scrolling to the
                                    // end can load the next one; for example twenty items attach
                                    // the listener and fifteen do not.
                                    mAlbumListRV.addOnScrollListener(loadMoreListener);
                                }
                            }
                            // Copy items into mediaList.
                            AlbumUtils.assembleList(ipcMediaBeanList, mediaList, groupList, getActivity());
                            albumAdapter.notifyDataSetChanged();

                            // Reset current list mode.
                            loadMode = "-1";
                            // Mode returns to idle, and ReloadAlbumRunnable runs on a new thread
                            // once the rows are in place.
                            new Thread(new ReloadAlbumRunnable(this)).start();
                        }
                    }
                }
                break;
            // A successful delete on the camera removes the same rows that deleteCameraMedia sent,
            // following the steps of deleteSelectedItems but without touching the database or any
            // files.
            case 36:
                if (success && albumType == AlbumConstants.AlbumType.CAMERA) {
                    if (albumState == AlbumConstants.AlbumState.STATE_CLICKED) {
                        albumState = AlbumConstants.AlbumState.STATE_NORMAL;
                        notifyHeaderBarChange();
                        setToolBarVisibility();
                        setPlayerWrapperVisibility();

                        int start = AlbumUtils.reduceCategoryItem(currentMediaIndex, mediaList);
                        mediaList.remove(currentMediaIndex);
                        AlbumUtils.rmCategoryItem(start, mediaList, groupList);

                        currentMediaIndex = -1;
                        albumAdapter.notifyDataSetChanged();
                        // Scrolls the grid back to the top after the list shrinks.
                        mAlbumListRV.post(new ScrollToTopRunnable(this));
                        if (mAlbumPlayerView.isPlaying()) {
                            mAlbumPlayerView.stopPlayback();
                        }
                    }

                    if (albumState == AlbumConstants.AlbumState.STATE_CHOOSE) {
                        albumState = AlbumConstants.AlbumState.STATE_NORMAL;
                        notifyHeaderBarChange();
                        setToolBarVisibility();
                        setPlayerWrapperVisibility();
                        if (checkedIndices == null || checkedIndices.size() == 0) {
                            // Returning here also skips the refill check at the end of this case.
                            return;
                        }

                        AlbumUtils.sortCheckedList(checkedIndices);
                        int size = checkedIndices.size();
                        for (int i = 0; i < size; i++) {
                            int index = checkedIndices.get(i);
                            int start = AlbumUtils.reduceCategoryItem(index, mediaList);
                            mediaList.remove(index);
                            AlbumUtils.rmCategoryItem(start, mediaList, groupList);
                        }
                        albumAdapter.notifyDataSetChanged();
                        mAlbumListRV.post(new ClearCheckedRunnable(this));
                        checkedIndices.clear();
                    }

                    // Fewer than twenty remaining rows posts a RefreshListEvent so the list is
                    // filled again.
                    if (mediaList.size() < 20) {
                        EventBus.getDefault().post(new RefreshListEvent());
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (orientation != newConfig.orientation) {
            orientation = newConfig.orientation;
            setFullScreen(orientation);
        }
    }

    /**
     * Created here but only enabled between onResume and onPause.
     */
    private void initOrientationListener() {
        orientationListener = new AlbumOrientationListener(this, getActivity());
    }

    /**
     * Landscape fills the whole display with the wrapper, the player surface and the image, and
     * hides the list, header and toolbar; portrait brings them back at 16:9 of the width. The
     * highlight marks are redrawn in both cases because the player width changes.
     */
    public void setFullScreen(int newOrientation) {
        if (newOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            mFullScreenBackIV.setVisibility(View.VISIBLE);
            mFullScreenBackTV.setVisibility(View.VISIBLE);
            mAlbumListRV.setVisibility(View.GONE);
            mAlbumHeaderBar.setVisibility(View.GONE);
            mMediaToolBarRL.setVisibility(View.GONE);
            mViewer.setFullScreen(true);
            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            RelativeLayout.LayoutParams wrapperParams = (RelativeLayout.LayoutParams) mAlbumPlayerWrapperRL.getLayoutParams();
            wrapperParams.width = dm.widthPixels;
            wrapperParams.height = dm.heightPixels;
            mAlbumPlayerWrapperRL.setLayoutParams(wrapperParams);
            RelativeLayout.LayoutParams playParams = (RelativeLayout.LayoutParams) mAlbumPlayerView.getLayoutParams();
            playParams.width = dm.widthPixels;
            playParams.height = dm.heightPixels;
            mAlbumPlayerView.setLayoutParams(playParams);
            RelativeLayout.LayoutParams imageParams = (RelativeLayout.LayoutParams) mAlbumPlayerIV.getLayoutParams();
            imageParams.width = dm.widthPixels;
            imageParams.height = dm.heightPixels;
            mAlbumPlayerIV.setLayoutParams(imageParams);
            mAlbumPlayFullScreenIV.setImageResource(R.mipmap.ic_player_normal_screen);

            mHighlightWrapper.removeAllViews();
            AlbumUtils.drawVideoHighlights(getActivity(), mHighlightWrapper, highlightMarks, videoDurationMs);
        } else if (newOrientation == Configuration.ORIENTATION_PORTRAIT) {
            mFullScreenBackIV.setVisibility(View.GONE);
            mFullScreenBackTV.setVisibility(View.GONE);
            mAlbumListRV.setVisibility(View.VISIBLE);
            mAlbumHeaderBar.setVisibility(View.VISIBLE);
            mMediaToolBarRL.setVisibility(View.VISIBLE);
            mViewer.setFullScreen(false);
            RelativeLayout.LayoutParams wrapperParams = (RelativeLayout.LayoutParams) mAlbumPlayerWrapperRL.getLayoutParams();
            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            wrapperParams.width = dm.widthPixels;
            // For example a 720 px portrait width gives 720 / 16 * 9 = 405 px of height.
            wrapperParams.height = (int) ((float) wrapperParams.width / 16 * 9);
            mAlbumPlayerWrapperRL.setLayoutParams(wrapperParams);
            RelativeLayout.LayoutParams playParams = (RelativeLayout.LayoutParams) mAlbumPlayerView.getLayoutParams();
            playParams.width = dm.widthPixels;
            playParams.height = (int) ((float) wrapperParams.width / 16 * 9);
            mAlbumPlayerView.setLayoutParams(playParams);
            RelativeLayout.LayoutParams imageParams = (RelativeLayout.LayoutParams) mAlbumPlayerIV.getLayoutParams();
            imageParams.width = dm.widthPixels;
            imageParams.height = (int) ((float) wrapperParams.width / 16 * 9);
            mAlbumPlayerIV.setLayoutParams(imageParams);
            mAlbumPlayFullScreenIV.setImageResource(R.mipmap.ic_player_full_screen);

            mHighlightWrapper.removeAllViews();
            AlbumUtils.drawVideoHighlights(getActivity(), mHighlightWrapper, highlightMarks, videoDurationMs);
        }
    }

    @OnClick(R.id.iv_fragment_album_fullscreen_back)
    void backFromFullScreen() {
        onBackPressed();
    }

    @OnClick(R.id.gpv_fragment_album_player)
    void onClickPlayer() {
        showViewer();
        toggleController();
    }

    /**
     * In full screen this returns to portrait, locks the requested orientation and turns off
     * rotation; otherwise it finishes the activity.
     */
    public void onBackPressed() {
        isBackPressed = true;
        if (isFullScreen) {
            setFullScreen(Configuration.ORIENTATION_PORTRAIT);
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            isFullScreen = false;
            isRotationAllowed = false;
        } else {
            getActivity().finish();
        }
    }

    /**
     * Shows or hides the empty-state view.
     *
     * @param empty True if it needs to be shown.
     */
    private void showEmptyState(boolean empty) {
        // The icon is set in every case, but the text only while the fragment is added, because
        // getString needs an attached fragment.
        if (empty) {
            mEmptyRL.setVisibility(View.VISIBLE);
            if (albumType == AlbumConstants.AlbumType.CAMERA) {
                mEmptyIV.setImageResource(R.mipmap.ic_album_sd_empty);
                if (isAdded()) {
                    mEmptyTV.setText(getString(R.string.str_sd_empty_content));
                }
            } else if (albumType == AlbumConstants.AlbumType.IMAGE) {
                mEmptyIV.setImageResource(R.mipmap.ic_album_image_empty);
                if (isAdded()) {
                    mEmptyTV.setText(getString(R.string.str_image_empty_content));
                }
            } else if (albumType == AlbumConstants.AlbumType.VIDEO) {
                mEmptyIV.setImageResource(R.mipmap.ic_album_video_empty);
                if (isAdded()) {
                    mEmptyTV.setText(getString(R.string.str_video_empty_content));
                }
            }
        } else {
            mEmptyRL.setVisibility(View.GONE);
        }
    }

    @Override
    public void cancelDownload() {
        downloadRequest.cancel();
        if (downloadDialog != null && downloadDialog.isShowing()) {
            downloadDialog.dismiss();
        }
    }

    @OnClick(R.id.rl_fragment_album_download_tip)
    public void startDownloadListActivity() {
        Intent intent = new Intent(getActivity(), IPCDownloadListActivity.class);
        startActivity(intent);
    }

    @Subscribe
    public void onIPCConnect(IPCStatus ipcStatus) {
        if (!ipcStatus.success) {
            if (startAlbumAction.equals("start_album_camera")) {
                ToastUtils.showToast(getString(R.string.device_disconnect));
                getActivity().finish();
                return;
            }

            if (albumType == AlbumConstants.AlbumType.CAMERA) {
                mViewer.setShowContentView(false);
                if (deleteDialog != null && deleteDialog.isShowing()) {
                    deleteDialog.dismiss();
                }
                if (resolutionDialog != null && resolutionDialog.isShowing()) {
                    resolutionDialog.dismiss();
                }
                albumType = AlbumConstants.AlbumType.VIDEO;
                mSwipeRefresh.setEnabled(false);
                clearMediaLists();
                loadAlbum(albumType);
                resetAlbumState();

                if (mAlbumPlayerView.isPlaying()) {
                    mAlbumPlayerView.stopPlayback();
                }
            }
        }
    }
}

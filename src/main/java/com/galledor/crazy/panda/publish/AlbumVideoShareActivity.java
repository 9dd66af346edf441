/*
 * Shows a local album video with a blurred backdrop, lets the user mark at most one share
 * platform, and on the share tap runs an RxJava chain whose result reaches PublishSubscriber while
 * a progress dialog is up. Every step object in the chain is built with this activity.
 * VideoUploadOnSubscribe and PublishSubscriber read and write its package-visible fields, such as
 * uploadParams, uploadTask, shareState and selectedPlatform. shareState tracks the current step so
 * cancelDownload knows what to abort. An upload stopped for lack of login restarts when a
 * successful LoginEvent arrives, and ProgressHandler feeds upload progress into the dialog.
 */
package com.galledor.crazy.panda.publish;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.com.galledor.crazy.panda.R;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.bumptech.glide.Glide;
import com.galledor.crazy.panda.account.LoginActivity;
import com.galledor.crazy.panda.event.LoginEvent;
import com.galledor.crazy.panda.common.activity.BaseActivity;
import com.galledor.crazy.panda.common.application.CPApplication;
import com.galledor.crazy.panda.common.transform.BlurTransformation;
import com.galledor.crazy.panda.common.listener.DownloadCancelListener;
import com.galledor.crazy.panda.common.task.CancelableTask;
import com.galledor.crazy.panda.common.task.UploadManager;
import com.galledor.crazy.panda.common.widget.DownloadDialog;
import com.galledor.crazy.panda.share.ShareLauncher;
import com.galledor.crazy.panda.sign.MinePresenter;
import com.galledor.crazy.panda.ipc.base.IpcManager;
import com.galledor.crazy.panda.player.FullPlayerActivity;
import com.galledor.crazy.panda.util.NetworkUtils;
import com.galledor.crazy.panda.util.ToastUtils;
import com.galledor.crazy.panda.util.VideoUtils;
import com.tencent.upload.task.data.FileInfo;
import com.tencent.upload.task.impl.VideoUploadTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 相册详情&分享.
 * 包含上传到服务器
 */
public class AlbumVideoShareActivity extends BaseActivity implements PlatformActionListener, DownloadCancelListener {
    /**
     * MSG_REQUEST_CALLBACK is the idle state, set in onCreate, after a login redirect and after a
     * cancel. PublishSubscriber sets MSG_PUBLISH_VIDEO on failure and MSG_FINISH on success.
     */
    private final static int MSG_REQUEST_CALLBACK = 10000;
    private final static int MSG_UPLOAD_VIDEO = 10003;
    final static int MSG_PUBLISH_VIDEO = 10004;
    // 正在上传视频文件, 取消时需要取消上传任务
    private final static int MSG_UPLOAD_TASK = 10005;

    private static final int MSG_WEIXIN_PIC = 10006;

    final static int MSG_FINISH = 10007;

    // 分享平台
    static final int SHARE_NONE = 1;
    /**
     * SHARE_NONE means no platform is chosen. The other values are both what selectedPlatform
     * stores and what PublishSubscriber passes to ShareLauncher.shareVideo.
     */
    static final int SHARE_WEIXIN = 2;
    static final int SHARE_WEIBO = 3;
    static final int SHARE_QQ = 4;
    static final int SHARE_MOMENTS = 5;

    @BindView(R.id.iv_share_moments)
    ImageView mShareMomentsIV;
    @BindView(R.id.iv_share_weixin)
    ImageView mShareWeixinIV;
    @BindView(R.id.iv_share_qq)
    ImageView mShareQQIV;
    @BindView(R.id.iv_share_weibo)
    ImageView mShareWeiboIV;
    @BindView(R.id.iv_blur_bg)
    ImageView mBlurBgIV;
    @BindView(R.id.tv_share)
    TextView mShareTV;
    @BindView(R.id.ll_share_now)
    LinearLayout lShareNowLL;
    @BindView(R.id.iv_videoshare_back)
    ImageView mVideoshareBackIV;
    @BindView(R.id.iv_videoshare_videothumb)
    ImageView mVideoshareVideothumbIV;

    @BindView(R.id.et_share_discrible)
    EditText mShareDiscribleET;
    @BindView(R.id.tv_shareTo)
    TextView mShareToTV;
    @BindView(R.id.rl_videoshare_root)
    RelativeLayout mVideoshareRootRL;
    @BindView(R.id.ll_share_weixin_moments)
    LinearLayout llShareWeixinMoments;
    @BindView(R.id.ll_share_wexin)
    LinearLayout llShareWexin;
    @BindView(R.id.ll_share_qq)
    LinearLayout llShareQq;
    @BindView(R.id.ll_share_weibo)
    LinearLayout llShareWeibo;
    @BindView(R.id.rl_share_head)
    RelativeLayout mShareHeadRL;

    /**
     * Created in onCreate on the main thread, so its messages are handled on the main thread,
     * where the dialog can be updated.
     */
    ProgressHandler progressHandler;

    /**
     * The current pipeline step, which cancelDownload reads to decide what to abort.
     */
    int shareState;
    /**
     * PublishSubscriber shares the published video to this platform unless it is SHARE_NONE.
     */
    int selectedPlatform;
    /**
     * Comes from the intent extra album_share_video_path. When it is empty, initThumbnails sets up
     * no thumbnail, header size or text watcher.
     */
    String videoPath;
    /**
     * The JPEG written by pretreatVideoInfo next to the video, and removed by deleteThumbnail
     * after the publish succeeds or fails.
     */
    String thumbPath;
    String videoResolution;
    /**
     * Set by VideoUploadOnSubscribe to the upload path without its leading slash.
     */
    String remoteVideoPath;
    String shareTitle;

    ShareLauncher shareHelper;

    CancelableTask cancelableTask;
    /**
     * Assigned by VideoUploadOnSubscribe when it starts an upload; cancelDownload cancels it
     * through UploadManager while shareState is MSG_UPLOAD_TASK.
     */
    VideoUploadTask uploadTask;
    /**
     * Provides env, id, video path and signature to VideoUploadOnSubscribe, so it must be set
     * before that step is subscribed.
     */
    MinePresenter uploadParams;
    /**
     * 进度等待框
     */
    DownloadDialog progressDialog;
    /**
     * 对话框
     */
    AlertDialog alertDialog;
    /**
     * Kept so cancelDownload can unsubscribe the whole chain, which stops later steps from being
     * delivered.
     */
    private Subscription uploadSubscription;

    /**
     * ShareSDK outcome callbacks for the share started by PublishSubscriber; each one only shows a
     * toast.
     */
    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
        showToast(R.string.ssdk_oks_share_completed);
    }

    @Override
    public void onError(Platform platform, int i, Throwable throwable) {
        showToast(R.string.ssdk_oks_share_failed);
    }

    @Override
    public void onCancel(Platform platform, int i) {
        showToast(R.string.ssdk_oks_share_canceled);
    }


    /**
     * Reached through DownloadCancelListener, since startUpload builds the progress dialog with
     * this activity as its listener. Only the MSG_PUBLISH_VIDEO and MSG_UPLOAD_TASK states abort
     * work of their own. Every state then unsubscribes the chain, returns to idle and dismisses
     * progressDialog, which relies on startUpload having created it.
     */
    @Override
    public void cancelDownload() {
        if (shareState == MSG_REQUEST_CALLBACK || shareState == 10001 || shareState == 10002
                || shareState == MSG_UPLOAD_VIDEO) {

        } else if (shareState == MSG_WEIXIN_PIC) {

        } else if (shareState == MSG_PUBLISH_VIDEO) {
            if (cancelableTask != null) {
                cancelableTask.cancel();
            }
        } else if (shareState == MSG_UPLOAD_TASK) {
            UploadManager.getInstance().cancel(uploadTask);
        } else if (shareState == MSG_FINISH) {

        }
        // Null until startUpload has assigned the subscription.
        if (uploadSubscription != null && !uploadSubscription.isUnsubscribed()) {
            uploadSubscription.unsubscribe();
        }

        shareState = MSG_REQUEST_CALLBACK;
        progressDialog.dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album_video_share);
        ButterKnife.bind(this);
        // Registered here and unregistered in onDestroy, so onUserEvent receives LoginEvent only
        // while the activity exists.
        EventBus.getDefault().register(this);
        shareState = MSG_REQUEST_CALLBACK;
        selectedPlatform = SHARE_NONE;
        videoPath = getIntent().getStringExtra("album_share_video_path");

        progressHandler = new ProgressHandler(this);
        // ShareLauncher receives this activity twice; the activity is both a context and a
        // PlatformActionListener.
        shareHelper = new ShareLauncher(this, this);
        initThumbnails();
    }

    @Override
    protected void onDestroy() {
        // Stops LoginEvent delivery first. The dialogs are then dismissed and nulled, so
        // ProgressHandler drops any progress message that arrives later.
        EventBus.getDefault().unregister(this);
        if (alertDialog != null) {
            if (alertDialog.isShowing()) {
                alertDialog.dismiss();
            }
            alertDialog = null;
        }

        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            progressDialog = null;
        }

        super.onDestroy();
    }

    /**
     * After LoginActivity is opened by startUpload or by PublishSubscriber, a login event restarts
     * the upload; events whose isLogin is false are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(LoginEvent event) {
        if (event.isLogin()) {
            startUpload();
        }
    }

    /**
     * Loads the video frame into the thumbnail and a blurred copy into the background. It then
     * sizes the header to the full screen width at roughly 16:9: a 1080 px wide screen gives 1080
     * / 1.777 = 607.8, truncated to 607. The cast requires the header's parent to use LinearLayout
     * params.
     */
    private void initThumbnails() {
        if (!TextUtils.isEmpty(videoPath)) {
            Glide.with(this).load(Uri.fromFile(new File(videoPath)))
                    .into(mVideoshareVideothumbIV);
            Glide.with(this).load(Uri.fromFile(new File(videoPath))).transform(new BlurTransformation(this))
                    .into(mBlurBgIV);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mShareHeadRL.getLayoutParams();
            DisplayMetrics metric = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metric);
            layoutParams.width = metric.widthPixels;
            layoutParams.height = (int) ((double) layoutParams.width / 1.777);
            mShareHeadRL.setLayoutParams(layoutParams);
            mShareDiscribleET.addTextChangedListener(textWatcher);
        }
    }

    /**
     * Field initializers run before onCreate, so the watcher already exists when initThumbnails
     * attaches it.
     */
    TextWatcher textWatcher = new ShareTextWatcher(this);

    @OnClick(R.id.ll_share_now)
    public void onShareClick() {
        startUpload();
    }

    /**
     * 开始上传
     */
    private void startUpload() {
        // 如果绑定了ipc，不发布视频
        if (IpcManager.getInstance().isIpcBound()) {
            showToast(R.string.network_is_ipc);
            return;
        }
        // 如果没有网络，不发布视频
        boolean networkConnected = NetworkUtils.isNetworkConnected(CPApplication.getApp());
        if (!networkConnected) {
            showToast(R.string.network_error);
            return;
        }
        // Without a logged-in user, this opens LoginActivity and returns; onUserEvent calls this
        // method again after a successful LoginEvent.
        if (CPApplication.getApp().getLoginUserInfo() == null) {
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
            shareState = MSG_REQUEST_CALLBACK;
            return;
        }
        // A new dialog is made on each run. Back presses and outside taps can't close it, so in
        // this code it is closed by cancelDownload, PublishSubscriber or onDestroy.
        progressDialog = new DownloadDialog(this, this);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);
        progressDialog.show();
        progressDialog.setDownloadTip(getString(R.string.uploading_video));

        // Each flatMap runs only after the previous step emits. PretreatOnSubscribe, GetTokenFunc
        // and SignVideoFunc run on io threads, UploadPicFunc and UploadVideoFunc on the main
        // thread, and PublishVideoFunc on io. PublishSubscriber runs on the main thread because it
        // touches views and dialogs.
        uploadSubscription = Observable.create(new PretreatOnSubscribe(this))
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .flatMap(new GetTokenFunc(this))
                .observeOn(Schedulers.io())
                .flatMap(new SignVideoFunc(this))
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(new UploadPicFunc(this))
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(new UploadVideoFunc(this))
                .observeOn(Schedulers.io())
                .flatMap(new PublishVideoFunc(this))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new PublishSubscriber(this));
    }

    /**
     * 删除生成的缩略图
     */
    final void deleteThumbnail() {
        // Does nothing when pretreatVideoInfo never set a path or the file is already gone.
        if (!TextUtils.isEmpty(thumbPath)) {
            File thumb = new File(thumbPath);
            if (thumb.exists()) {
                thumb.delete();
            }
        }
    }

    /**
     * Returns false before any thumbnail is made when the path is empty, VideoUtils reports no
     * resolution, or the name ends in neither .mp4 nor .MP4 (so .Mp4 is rejected). Otherwise it
     * writes a JPEG thumbnail beside the video and returns true, or false if writing throws an
     * IOException.
     */
    public boolean pretreatVideoInfo() {
        if (TextUtils.isEmpty(videoPath))
            return false;

        videoResolution = VideoUtils.getVideoResolution(videoPath);
        if (TextUtils.isEmpty(videoResolution))
            return false;
        // For example, 720 becomes 720p.
        videoResolution = String.format("%sp", videoResolution);

        if (!videoPath.endsWith(".mp4") && !videoPath.endsWith(".MP4")) {
            return false;
        }

        //对视频进行抽缩略图，并把缩略图转成JPG格式
        if (videoPath.endsWith(".mp4")) {
            // For example, /sdcard/DCIM/a.mp4 gives /sdcard/DCIM/a.jpg; both branches produce a
            // lowercase .jpg.
            thumbPath = videoPath.replace(".mp4", ".jpg");
        } else if (videoPath.endsWith(".MP4")) {
            thumbPath = videoPath.replace(".MP4", ".jpg");
        }

        // 抽取缩略图, 并删除已存在的旧文件
        Bitmap videoThumbnail = VideoUtils.createVideoThumbnail(videoPath);
        File thumb = new File(thumbPath);
        if (thumb.exists()) {
            thumb.delete();
        }
        try {
            thumb.createNewFile();
            FileOutputStream fos = new FileOutputStream(thumb);
            // The frame is first written as a full-quality JPEG. That file is then passed to
            // VideoUtils.saveBitmap2Local with 854 and 480.
            videoThumbnail.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            VideoUtils.saveBitmap2Local(thumbPath, 854, 480);
            videoThumbnail.recycle();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Reuses one AlertDialog, and each call replaces its title, empty message and both buttons.
     * Turning off cancel after show means back presses and outside taps leave it open, so the user
     * has to press one of its two buttons.
     */
    final void showSuccessDialog() {
        if (alertDialog == null) {
            alertDialog = new AlertDialog.Builder(this).create();
        }
        alertDialog.setTitle(getString(R.string.publish_video_success));
        alertDialog.setMessage("");
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE,
                getString(R.string.watch_published_video), new ShareSuccessListener(this));
        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE,
                getString(R.string.back_album), new ShareCancelListener(this));
        alertDialog.show();
        alertDialog.setCancelable(false);
        alertDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Observable.create runs VideoUploadOnSubscribe once per subscription, so each subscriber
     * starts its own upload and overwrites uploadTask.
     */
    public Observable<FileInfo> createUploadVidObservable() {
        return Observable.create(new VideoUploadOnSubscribe(this));
    }

    @OnClick({R.id.iv_videoshare_videothumb, R.id.ll_share_weixin_moments, R.id.ll_share_wexin,
            R.id.ll_share_qq, R.id.ll_share_weibo})
    public void onClick(View view) {
        // Tapping the thumbnail plays the local file full screen. Each platform row first asks
        // ShareSDK whether that platform's client is usable; if not, it shows a toast and leaves
        // the selection unchanged, and otherwise it toggles the platform.
        switch (view.getId()) {
            case R.id.iv_videoshare_videothumb: {
                Intent intent = new Intent(this, FullPlayerActivity.class);
                intent.putExtra("land_scape_play_url", videoPath);
                startActivity(intent);
                break;
            }
            case R.id.ll_share_weixin_moments: {
                Platform wechat = ShareSDK.getPlatform(this, WechatMoments.NAME);
                if (!wechat.isClientValid()) {
                    ToastUtils.showToast(R.string.ssdk_wechat_client_inavailable);
                    break;
                }
                toggleSharePlatform(SHARE_MOMENTS);
                break;
            }
            case R.id.ll_share_wexin: {
                Platform wechat = ShareSDK.getPlatform(this, Wechat.NAME);
                if (!wechat.isClientValid()) {
                    ToastUtils.showToast(R.string.ssdk_wechat_client_inavailable);
                    break;
                }
                toggleSharePlatform(SHARE_WEIXIN);
                break;
            }
            case R.id.ll_share_qq: {
                Platform qq = ShareSDK.getPlatform(this, QQ.NAME);
                if (!qq.isClientValid()) {
                    ToastUtils.showToast(R.string.ssdk_qq_client_inavailable);
                    break;
                }
                toggleSharePlatform(SHARE_QQ);
                break;
            }
            case R.id.ll_share_weibo: {
                Platform sina = ShareSDK.getPlatform(this, SinaWeibo.NAME);
                if (!sina.isClientValid()) {
                    ToastUtils.showToast(R.string.ssdk_weibo_client_inavailable);
                    break;
                }
                toggleSharePlatform(SHARE_WEIBO);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Keeps at most one platform highlighted. With QQ selected, tapping QQ sets SHARE_NONE, the
     * first switch matches no case, and the second switch restores the plain QQ icon. With WEIXIN
     * selected, tapping QQ restores the plain WEIXIN icon, turns QQ green, and stores SHARE_QQ.
     */
    private void toggleSharePlatform(int id) {
        boolean enable = true;
        if (id == selectedPlatform) {
            selectedPlatform = SHARE_NONE;
            enable = false;
        }
        switch (selectedPlatform) {
            case SHARE_MOMENTS:
                mShareMomentsIV.setImageResource(R.mipmap.ic_share_moments);
                break;
            case SHARE_WEIXIN:
                mShareWeixinIV.setImageResource(R.mipmap.ic_share_weixin);
                break;
            case SHARE_QQ:
                mShareQQIV.setImageResource(R.mipmap.ic_share_qq);
                break;
            case SHARE_WEIBO:
                mShareWeiboIV.setImageResource(R.mipmap.ic_share_weibo);
                break;
        }
        switch (id) {
            case SHARE_MOMENTS:
                if (enable) {
                    mShareMomentsIV.setImageResource(R.mipmap.ic_share_moments_green);
                } else {
                    mShareMomentsIV.setImageResource(R.mipmap.ic_share_moments);
                }
                break;
            case SHARE_WEIXIN:
                if (enable) {
                    mShareWeixinIV.setImageResource(R.mipmap.ic_share_weixin_green);
                } else {
                    mShareWeixinIV.setImageResource(R.mipmap.ic_share_weixin);
                }
                break;
            case SHARE_QQ:
                if (enable) {
                    mShareQQIV.setImageResource(R.mipmap.ic_share_qq_green);
                } else {
                    mShareQQIV.setImageResource(R.mipmap.ic_share_qq);
                }
                break;
            case SHARE_WEIBO:
                if (enable) {
                    mShareWeiboIV.setImageResource(R.mipmap.ic_share_weibo_green);
                } else {
                    mShareWeiboIV.setImageResource(R.mipmap.ic_share_weibo);
                }
                break;
        }
        if (enable) {
            selectedPlatform = id;
        } else {
            selectedPlatform = SHARE_NONE;
        }
    }

    @OnClick(R.id.iv_videoshare_back)
    public void onBackClick() {
        finish();
    }


    // 处理上传进度的Handler
    static class ProgressHandler extends Handler {
        /**
         * The progress value travels in the message data under the key progress; if that key is
         * missing, getInt returns 0.
         */
        private static final int MSG_UPLOAD_PROGRESS = 1000001;

        /**
         * Held weakly so a queued message does not keep a finished activity reachable.
         */
        private final WeakReference<AlbumVideoShareActivity> activityRef;

        public ProgressHandler(AlbumVideoShareActivity shareActivity) {
            activityRef = new WeakReference<>(shareActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            AlbumVideoShareActivity activity = activityRef.get();
            // The activity was collected or its dialog released, so the message is dropped.
            if (activity == null || activity.progressDialog == null) {
                return;
            }
            Bundle bundle = msg.getData();
            switch (msg.what) {
                case MSG_UPLOAD_PROGRESS: {
                    int progress = bundle.getInt("progress");
                    activity.progressDialog.setDownloadProgress(progress);
                    break;
                }
            }
        }
    }
}

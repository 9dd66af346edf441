/*
 * Lets the user pick a sub-range of one video and then either return that range to the caller or
 * export it to a file. onCreate reads the short and long limits and the media from the intent and
 * builds the views; loadIntent then puts the media into the preview player. The player's first
 * onStart builds a thumbnail editor on a pool thread and posts it back through handler, which lays
 * out the thumbnails and shows the range bar. Range bar callbacks write the selection into
 * videoObject and the media's clip range and set needsReload, so the next resumePlayback reloads
 * the player. Export runs through editor and exportListener: on one error code it retries once
 * without hardware codecs, and on any other failure it reloads state from the intent.
 */
package com.rd.xpkuisdk;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.rd.lib.ui.ExtButton;
import com.rd.lib.ui.PreviewFrameLayout;
import com.rd.lib.utils.CoreUtils;
import com.rd.lib.utils.ThreadPoolUtils;
import com.rd.xpk.editor.EnhancePlaybackView;
import com.rd.xpk.editor.EnhanceVideoEditor;
import com.rd.xpk.editor.modal.MediaInfo;
import com.rd.xpk.editor.modal.ImageObject;
import com.rd.xpk.editor.modal.MediaObject;
import com.rd.xpk.editor.modal.VideoObject;
import com.rd.xpk.editor.util.DeviceUtils;
import com.rd.xpkuisdk.model.VideoOb;
import com.rd.xpkuisdk.ui.ExportProgressDialog;
import com.rd.xpkuisdk.ui.LoadingDialog;
import com.rd.xpkuisdk.ui.ProgressView;
import com.rd.xpkuisdk.ui.VideoThumbNailAlterView;
import com.rd.xpkuisdk.ui.extrangseekbar.ExtRangeSeekbarPlus;
import com.rd.xpkuisdk.util.AppPaths;
import com.rd.xpkuisdk.util.DialogUtils;
import com.rd.xpkuisdk.util.ErrorLogger;
import com.rd.xpkuisdk.util.ExportingFlag;
import com.rd.xpkuisdk.util.TimeFormatter;
import com.rd.xpkuisdk.util.ViewFader;

import java.io.File;

/**
 * 截取单个视频
 */
@SuppressLint("HandlerLeak")
public class TrimMediaActivity extends BaseActivity {
    /**
     * Found and filled only in portrait; in landscape it stays null.
     */
    private TextView titleView;


    /**
     * Values are milliseconds of speed-adjusted time, running from 0 to (sourceEnd - sourceStart)
     * / speed as set in onStart.
     */
    ExtRangeSeekbarPlus rangeSeekBar;
    PreviewFrameLayout previewLayout;
    VideoThumbNailAlterView thumbnailView;
    /**
     * Media passed in by the caller and handed back on confirm or export; onRangeChanged reassigns
     * it from videoObject.media after setting that media's clip range.
     */
    ImageObject interceptMedia;
    /**
     * Built on the pool thread in onStart from videoObject.media.copy(), clipped to the source
     * range; the handler reads it to prepare thumbnails.
     */
    MediaObject previewMedia;
    RadioGroup menuGroup;
    RadioButton shotRadio;
    RadioButton longRadio;
    ProgressView progressView;
    LoadingDialog loadingDialog;
    private PreviewFrameLayout previewContainer;
    /**
     * Chooses the layout path in initViews: screen-derived aspect in landscape, fixed aspect plus
     * title bar styling in portrait.
     */
    private boolean landscape;
    EnhancePlaybackView playbackView;
    ImageView playStateView;
    TextView frontTimeView;
    TextView behindTimeView;
    TextView remainDurationView;
    /**
     * True until the player's first onStart, so the thumbnail job runs once; it also stops
     * onResume from starting playback before the player has started.
     */
    boolean firstLoad = true;
    /**
     * Static, so one value is shared by every instance of this screen. loadIntent reloads it from
     * the firstFlagKey extra, which defaults to true. Tick positions from the state listener are
     * applied only while it is true, and then it is cleared. The confirm result carries the key as
     * false.
     */
    static boolean rangePending = true;
    /**
     * 0 returns the range as the activity result on confirm; any other value sends the confirm to
     * ActivityNavigator, and 1 also builds a default VideoOb when none is supplied.
     */
    private int returnType = 0;
    /**
     * Holds the source range, the trim range (speed-adjusted ms measured from sourceStart) and the
     * scaled range (trim times speed) used to clip the media.
     */
    VideoOb videoObject;
    /**
     * Set when the clip range changes; resumePlayback then reloads the player media once and
     * clears it.
     */
    boolean needsReload;
    boolean seeking = false;
    boolean pauseOnProgress;
    int progressTicks;
    private final int minDurationMs = 1000;
    /**
     * Intent key that carries the rangePending flag in and out of this screen.
     */
    private final String firstFlagKey = "thisisfirst";
    /**
     * Defaults in seconds; onCreate overwrites them from the intent, takes the absolute value and
     * derives the ms limits, e.g. an extra of -3 gives 3 and 3000 ms.
     */
    private int longSeconds = 4;
    private int shotSeconds = 2;
    int longLimitMs = 4;
    int shotLimitMs = 2;
    /**
     * Export editor, non-null from startExport until onSaveEnd releases it or the cancelling
     * dialog's cancel drops the reference; the export cancel listener calls cancelSave on it.
     */
    EnhanceVideoEditor editor;
    /**
     * Target file of the current export; it is deleted when the export ends with a negative
     * result.
     */
    String outputPath;
    /**
     * Shown while an export cancel is pending; dismissed on result -8 or dropped when the user
     * cancels it.
     */
    Dialog cancellingDialog;
    /**
     * Directory for exports from the intent; when empty, a temp path is used instead.
     */
    private String savePath;
    /**
     * Message codes handled by handler: thumbnails ready, and export cancel requested.
     */
    private final int msgPreviewReady = 6, msgCancelTimeout = 7;
    /**
     * 控制导出的硬编硬解
     */
    boolean hardwareEncode = DeviceUtils.supportHardwareCodec();
    /**
     * Created on the thread that builds the activity, so its messages are handled on the main
     * thread where the views may be touched.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // msg.obj is the thumbnail editor prepared on the pool thread. Here the thumbnails
                // are sized, the short option is selected with its minimum range, and
                // notifyRangeChanged pushes the bar's current range into videoObject and the
                // media.
                case msgPreviewReady: {

                    // Right margin of half the screen width, e.g. 540 px on a 1080 px wide screen.
                    int margin = CoreUtils.getMetrics().widthPixels / 2;
                    EnhanceVideoEditor thumbEditor = (EnhanceVideoEditor) msg.obj;
                    // prepareFrames returns the strip's width and height, which become the layout
                    // size of the thumbnail view.
                    int[] size = thumbnailView.prepareFrames(true, thumbEditor, 0,
                            (VideoObject) previewMedia);
                    LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
                            size[0], size[1]);
                    p.setMargins(0, 0, margin, 0);
                    thumbnailView.setLayoutParams(p);
                    FrameLayout.LayoutParams framLlp = new FrameLayout.LayoutParams(
                            p.width + p.leftMargin + p.rightMargin, p.height);
                    framLlp.setMargins(0, 10, 0, 0);
                    thumbnailView.layoutThumbs();
                    menuGroup.check(R.id.trim_shot);
                    if (videoObject != null) {
                        // Minimum range is the short limit, but never longer than the clip itself,
                        // e.g. source 0..10000 at speed 2 gives 5000 and is capped to 2000; a 1500
                        // ms clip keeps 1500.
                        int duration = (int) ((videoObject.sourceEnd - videoObject.sourceStart) / videoObject.getSpeed());
                        if (duration >= shotLimitMs)
                            duration = shotLimitMs;
                        rangeSeekBar.setMinRange(duration);
                    }
                    longRadio.setBackgroundResource(0);
                    shotRadio.setBackgroundResource(R.drawable.menu_item_checked);
                    menuGroup.setVisibility(View.VISIBLE);
                    rangeSeekBar.setVisibility(View.VISIBLE);

                    notifyRangeChanged();

                }
                break;
                // Posted by the export dialog's cancel; it shows a non-cancelable "cancelling"
                // dialog, and after 5 s it becomes cancelable so the user is not stuck if no
                // result arrives. After this block the case runs into default, which only breaks.
                case msgCancelTimeout: {

                    cancellingDialog = DialogUtils.showLoading(TrimMediaActivity.this,
                            "取消中...", false, new DialogInterface.OnCancelListener() {

                                @Override
                                public void onCancel(DialogInterface dialogInterface) {
                                    if (editor != null) {
                                        editor = null;
                                    }
                                    cancellingDialog = null;
                                }
                            });
                    cancellingDialog.show();

                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (cancellingDialog != null) {
                                cancellingDialog.setCancelable(true);
                            }
                        }
                    }, 5000);

                }

                default:
                    break;
            }

        }

        ;
    };

    // 监听状态
    private EnhanceVideoEditor.StateListener stateListener = new EnhanceVideoEditor.StateListener() {

        @Override
        public boolean onStateChanged(EnhanceVideoEditor editor, int state, int precent,
                                      Object arg3) {
            if (state == 2) {
                DialogUtils.showLoading(TrimMediaActivity.this, "加载中...", false,
                        null);
            } else if (state == 201
                    && arg3 != null) {
                int[] res = (int[]) arg3;
                if (rangePending) {
                    rangeSeekBar.setTickPositions(res);
                    rangePending = false;
                }
            }

            return false;
        }
    };

    /**
     * Sets the player container's aspect ratio to width over height; adding 0.0 makes the division
     * floating-point, e.g. 1920x1080 gives about 1.78 instead of 1.
     */
    protected void onVideoSizeChanged(int w, int h) {
        if (previewLayout != null) {
            previewContainer.setAspectRatio((float) (w / (h + 0.0)));
        }
    }

    /**
     * 播放器
     */
    private EnhancePlaybackView.PlaybackListener playbackView_playbackListener = new EnhancePlaybackView.PlaybackListener() {
        // The first call starts the thumbnail job; every call hides the loading dialog, sizes the
        // preview, refreshes the time labels and the range bar from videoObject, resets progress,
        // and seeks to 300 ms once pending layout work has run.
        @Override
        public void onStart(EnhancePlaybackView glVideoView) {
            if (firstLoad) {
                // prepare(true) loads thumbnails, so it runs on a pool thread and the editor is
                // handed to handler for the view work.
                ThreadPoolUtils.execute(new Runnable() {
                    @Override
                    public void run() {
                        EnhanceVideoEditor thumbEditor = new EnhanceVideoEditor(TrimMediaActivity.this);
                        // videoObject must be non-null here; this job dereferences it without a
                        // check.
                        previewMedia = videoObject.media.copy();
                        previewMedia.setClipRange(videoObject.sourceStart, videoObject.sourceEnd);
                        thumbEditor.addMedia(previewMedia);
                        thumbEditor.prepare(true);// 加载缩略图
                        handler.sendMessage(handler.obtainMessage(msgPreviewReady,
                                thumbEditor));
                    }
                });

                firstLoad = false;
            }
            DialogUtils.dismissLoading();
            onVideoSizeChanged(glVideoView.getVideoWidth(), glVideoView.getVideoHeight());

            if (videoObject != null) {
                frontTimeView.setText(formatTime(videoObject.trimStart));
                behindTimeView.setText(formatTime(videoObject.trimEnd));
                // The shown duration is floored at 1000 ms, e.g. 600 shows as 1000, which matches
                // the one-second clamp in onRangeChanged.
                if(videoObject.trimEnd - videoObject.trimStart <=1000){
                    remainDurationView.setText(formatTime(1000));
                }else{
                    remainDurationView.setText(formatTime(videoObject.trimEnd - videoObject.trimStart));
                }
            }

            if (videoObject != null) {
                // Bar maximum in speed-adjusted ms, e.g. source 2000..12000 at speed 2 gives 5000.
                int videoDuration = (int) ((videoObject.sourceEnd - videoObject.sourceStart) / videoObject.getSpeed());
                rangeSeekBar.setMaxValue((long) videoDuration);
                rangeSeekBar.setRange(videoObject.trimStart, videoObject.trimEnd);
                rangeSeekBar.updateSelectedRect(videoObject.trimStart);
                progressView.setDuration(videoObject.trimEnd - videoObject.trimStart);
                progressView.setProgress(0);
            }

            if (loadingDialog != null) {
                loadingDialog = DialogUtils.createLoadingDialog(getApplicationContext(),
                        "加载中...");
                loadingDialog.show();
            }

            // Queued on the preview layout so the seek runs after the work already posted to it.
            previewLayout.post(new Runnable() {
                @Override
                public void run() {
                    playbackView.seekTo(300);
                }
            });
        }

        // Logs the player codes, hides any loading dialog and shows a "cannot preview" alert;
        // returns false.
        @Override
        public boolean onError(EnhancePlaybackView glVideoView, int what,
                               int extra) {
            Log.e("TrimMediaActivity", "Player error:" + what + "," + extra);
            DialogUtils.dismissLoading();
            DialogUtils.showAlert(TrimMediaActivity.this,
                    "剪辑",
                    "无法预览当前剪辑!",
                    "确定", null, null, null);

            return false;
        }

        // On stop it rewinds to 0, shows the play icon and moves the bar's marker back to the
        // range start.
        @Override
        public void onStop(EnhancePlaybackView glVideoView) {
            glVideoView.seekTo(0);
            playStateView.setImageResource(R.drawable.btn_play);
            playStateView.setVisibility(View.VISIBLE);
            rangeSeekBar.updateSelectedRect(rangeSeekBar.getRangeStart());
        }

        // ms is treated as an offset from trimStart, since the player holds media clipped to the
        // trim range; the marker goes to trimStart + ms.
        @Override
        public void onProgress(EnhancePlaybackView glVideoView, final int ms) {
            if (pauseOnProgress && ms > 0) {
                progressTicks++;
                if (progressTicks > 1) {
                    glVideoView.stop();
                    progressTicks = 0;
                }
            }
            if (seeking) {
                rangeSeekBar.updateSelectedRect(ms);
                progressView.setProgress(ms);
            } else {
                if (videoObject != null)
                    rangeSeekBar.updateSelectedRect(videoObject.trimStart + ms);
                progressView.setProgress(ms);
            }

        }
    };
    private EnhanceVideoEditor.OnSaveListener exportListener = new EnhanceVideoEditor.OnSaveListener() {
        ExportProgressDialog exportDialog;

        @Override
        public void onSaveProgress(EnhanceVideoEditor exportTask, int progress,
                                int max) {
            if (exportDialog != null) {
                exportDialog.setProgress(progress);
                exportDialog.setMax(max);
            }
        }

        // Releases the export editor first in every case and clears keep-screen-on. A result of
        // zero or more with a non-empty path hands the file to the navigator and finishes; a
        // negative result deletes the partial file and branches on the code.
        @Override
        public void onSaveEnd(EnhanceVideoEditor exportTask,
                                final int resultCode) {

            if (editor != null) {
                editor.release();
                editor = null;
            }
            getWindow().clearFlags(
                    WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            if (resultCode >= 0) {
                if (!TextUtils.isEmpty(outputPath)) {
                    ActivityNavigator.getInstance()
                            .onExportFinished(TrimMediaActivity.this, outputPath);
                    finish();
                }
            } else {
                new File(outputPath).delete();

                // On -8 only the cancelling dialog is closed, with no error message.
                if (resultCode == -8) {
                    if (cancellingDialog != null) {
                        cancellingDialog.dismiss();
                        cancellingDialog = null;
                    }
                } else if (resultCode == -264 && hardwareEncode) {// 关闭硬编后重新导出
                    hardwareEncode = false;
                    startExport();
                    return;

                } else {
                    // Any other negative code shows the export-failed message and logs it with the
                    // code.
                    String message = getString(R.string.export_failed);
                    DialogUtils.showMessage(TrimMediaActivity.this, null,
                            message, 0);
                    ErrorLogger.log(message + ",result:"
                            + resultCode);
                }
                // After any failure, the current state is written to the intent and reloaded from
                // it, and the player media is set again.
                getIntent().putExtra("intercept_media_objects", interceptMedia);
                getIntent().putExtra("intercept_mediaob_objects", videoObject);
                loadIntent();
            }
            // Reached after success or after a non-retried failure.
            if (exportDialog != null) {
                exportDialog.dismiss();
                exportDialog = null;
            }

        }

        // Creates the progress dialog only if none exists, so a retried export keeps the same one;
        // the screen stays on until onSaveEnd.
        @Override
        public void onSaveStart(EnhanceVideoEditor exportTask) {
            if (exportDialog == null) {
                exportDialog = DialogUtils.showExportProgress(TrimMediaActivity.this,
                        getString(R.string.exporting), false, true,
                        new DialogInterface.OnCancelListener() {

                            @Override
                            public void onCancel(DialogInterface arg0) {

                                // exportDialog is nulled here, so onSaveEnd does not dismiss a
                                // dialog that has already been cancelled; msgCancelTimeout then
                                // shows the cancelling dialog.
                                editor.cancelSave();
                                exportDialog = null;
                                handler.obtainMessage(msgCancelTimeout)
                                        .sendToTarget();

                            }
                        });
                exportDialog.setCanceledOnTouchOutside(false);
            }
            getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        }
    };

    private ExtRangeSeekbarPlus.RangeChangeListener onRangeSeekBarChangeListener = new ExtRangeSeekbarPlus.RangeChangeListener() {
        @Override
        public void onRangeChanged(long min, long max) {
            // Also drops calls made before loadIntent has set both objects.
            if (interceptMedia == null || videoObject == null)
                return;
            // Enforces a one-second minimum when the source allows it by moving the start back,
            // e.g. min 4500, max 5200 becomes min 4200.
            if (max - min <= 1000 && videoObject.sourceEnd - videoObject.sourceStart >= 1000) {
                min = max - 1000;
            }
            videoObject.trimStart = (int) min;
            videoObject.trimEnd = (int) max;
            // Converts speed-adjusted trim times to source times, e.g. trim 2000..5000 at speed 2
            // gives 4000..10000, and with sourceStart 1000 the clip becomes 5000..11000.
            videoObject.scaledEnd = (int) (videoObject.trimEnd * videoObject
                    .getSpeed());
            videoObject.scaledStart = (int) (videoObject.trimStart * videoObject
                    .getSpeed());
            int startMs = videoObject.scaledStart + videoObject.sourceStart;
            int endMs = videoObject.scaledEnd + videoObject.sourceStart;
            videoObject.media.setClipRange(startMs, endMs);
            // Re-reads the clip media so confirm and export use the newly clipped object.
            interceptMedia = (ImageObject) videoObject.media;
            // The player still holds the old clip; the next resumePlayback reloads it.
            needsReload = true;
            frontTimeView.setText(formatTime(videoObject.trimStart));
            behindTimeView.setText(formatTime(videoObject.trimEnd));
            if(max - min <=1000){
                remainDurationView.setText(formatTime(1000));
            }else{
                remainDurationView.setText(formatTime((int)(max - min )));
            }

        }

        // While dragging, only the labels and the player position are updated; videoObject and the
        // clip range change only in onRangeChanged.
        @Override
        public void onRangeChanging(long min, long max) {
            if (interceptMedia == null)
                return;
            if (videoObject != null) {
                frontTimeView.setText(formatTime((int) min));
                behindTimeView.setText(formatTime((int) max));
                if(max - min <=1000){
                    remainDurationView.setText(formatTime(1000));
                }else{
                    remainDurationView.setText(formatTime((int)(max - min )));
                }
            }
            // Seeks to min measured from the last committed trimStart, so the preview shows the
            // frame under the moving start handle.
            updateProgress(min);
        }

        // Moving the position marker pauses playback and seeks the player to the marker.
        @Override
        public void onPositionChanged(int currentTime) {
            pausePlayback();
            updateProgress(currentTime);
        }

    };

    /**
     * Set by resultReceiver so the following onResume skips auto-play; onResume clears it again.
     */
    boolean returnedFromIntercept = false;

    /**
     * The order matters: limits and media come from the intent first, the receiver is registered,
     * and initViews runs before loadIntent because loadIntent uses playbackView.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pageName = getString(R.string.preview_intercept);
        setContentView(R.layout.activity_trim_meida);
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            landscape = true;
        } else {
            landscape = false;
        }

        Intent intent = getIntent();
        shotSeconds = intent.getIntExtra("trim_video_shot", 2);
        longSeconds = intent.getIntExtra("trim_video_long", 4);

        // Negative extras are turned positive, so the limits are never negative.
        shotSeconds = Math.abs(shotSeconds);
        longSeconds = Math.abs(longSeconds);

        shotLimitMs = shotSeconds * 1000;
        longLimitMs = longSeconds * 1000;

        // Precondition: the intent must carry an ImageObject under this key, otherwise copy()
        // below throws NullPointerException.
        interceptMedia = (ImageObject) intent
                .getParcelableExtra("intercept_media_objects");
        // Keeps the starting clip range, which onRetainCustomNonConfigurationInstance restores on
        // a configuration change.
        originalMedia = interceptMedia.copy();

        // RECEIVER_NOT_EXPORTED exists from API 33; with it the receiver gets only broadcasts from
        // this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(resultReceiver, new IntentFilter("返回截取类型的广播"),
                    Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(resultReceiver, new IntentFilter("返回截取类型的广播"));
        }

        initViews();
        loadIntent();

    }

    /**
     * Re-reads returnType, the media, rangePending and videoObject from the intent, then puts the
     * media into the player. Called from onCreate and after a failed export. For a returnType
     * other than 0 or 1, videoObject keeps its previous value.
     */
    final void loadIntent() {
        Intent intent = getIntent();
        returnType = intent.getIntExtra("intercept_return_type", 0);
        interceptMedia = (ImageObject) intent.getParcelableExtra("intercept_media_objects");
        rangePending = intent.getBooleanExtra(firstFlagKey, true);

        if (returnType == 0) {
            videoObject = (VideoOb) intent.getParcelableExtra("intercept_mediaob_objects");
        } else if (returnType == 1) {
            videoObject = (VideoOb) intent.getParcelableExtra("intercept_mediaob_objects");
            // Default VideoOb with every range equal to the media's clip range, speed 1.0 and the
            // media itself.
            if (videoObject == null) {//若是空的就new一个
                videoObject = new VideoOb(interceptMedia.getClipStart(),
                        interceptMedia.getClipEnd(),
                        interceptMedia.getClipStart(),
                        interceptMedia.getClipEnd(), interceptMedia.getClipStart(),
                        interceptMedia.getClipEnd(), interceptMedia, 1.0f, 0, null, 0);
            }

        }

        // Clearing first leaves the player with only this one media.
        playbackView.clearMedia();
        playbackView.addMedia(interceptMedia);// 设置参数

    }

    /**
     * Reads appearance extras and binds the views; title text, title bar color and button styling
     * are applied only in portrait.
     */
    private void initViews() {
        // 标题栏相关配置
        Intent intent = getIntent();
        savePath = intent.getStringExtra("intercept_save_path");
        String exportTitle = intent.getStringExtra("intercept_title");
        int titlebarBackground = intent.getIntExtra("intercept_title_bar_color", 0);
        String btnCancelText = intent.getStringExtra("intercept_cancel_button");
        String btnSureText = intent.getStringExtra("intercept_confirm_button");
        int btnBackground = intent.getIntExtra("intercept_button_color", 0);
        // 以下代码为了适配screen 屏幕
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        int height = wm.getDefaultDisplay().getHeight();
        // Aspect of the screen minus 130 dp of width and 70 dp of height, e.g. 1920x1080 at
        // density 2 gives 1660/940, about 1.77.
        float exportScreenRatio = (float) (width - CoreUtils.dpToPixel(130.0F))
                / (float) (height - CoreUtils.dpToPixel(70.0F));

        previewLayout = (PreviewFrameLayout) findViewById(R.id.rlPreview);
        previewLayout.setClickable(true);
        if (landscape) {
            previewLayout.setAspectRatio(exportScreenRatio);
        } else {
            previewLayout.setAspectRatio(1.15f);
            findViewById(R.id.left).setVisibility(View.GONE);
            titleView = (TextView) findViewById(R.id.title);
            if (exportTitle != null) {
                titleView.setText(exportTitle);
            } else {
                titleView.setText(pageName);
            }
            // Color extras use 0 for "not set", so a color value of 0 cannot be chosen and the
            // layout's own background stays.
            if (titlebarBackground != 0) {
                findViewById(R.id.titlebar_layout).setBackgroundColor(
                        titlebarBackground);
            }
            if (btnBackground != 0) {
                findViewById(R.id.public_menu_sure).setBackgroundColor(
                        btnBackground);
                findViewById(R.id.public_menu_cancel).setBackgroundColor(
                        btnBackground);
            }
            if (btnSureText != null) {
                ExtButton ebtnSure = (ExtButton) findViewById(R.id.ebtnSure);
                ebtnSure.setText(btnSureText);
                // Clears the default icons so only the custom text shows.
                ebtnSure.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
            if (btnCancelText != null) {
                ExtButton ebtnCancel = (ExtButton) findViewById(R.id.ebtnCancel);
                ebtnCancel.setText(btnCancelText);
                ebtnCancel.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
        }

        menuGroup = (RadioGroup) findViewById(R.id.trim_menu_group);
        shotRadio = (RadioButton) findViewById(R.id.trim_shot);
        longRadio = (RadioButton) findViewById(R.id.trim_long);
        shotRadio.setText(shotSeconds + "s");
        longRadio.setText(longSeconds + "s");
        // The menu and the bar stay hidden until msgPreviewReady has laid out the thumbnails.
        menuGroup.setVisibility(View.INVISIBLE);
        menuGroup
                .setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

                    // The minimum range becomes the chosen limit capped at the clip's
                    // speed-adjusted length; then the bar's current range is committed again under
                    // that minimum.
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkId) {
                        if (checkId == shotRadio.getId()) {
                            if (videoObject != null) {

                                int duration = (int) ((videoObject.sourceEnd - videoObject.sourceStart) / videoObject.getSpeed());
                                if (duration >= shotLimitMs)
                                    duration = shotLimitMs;
                                rangeSeekBar.setMinRange(duration);
                            }
                            longRadio.setBackgroundResource(0);
                            shotRadio
                                    .setBackgroundResource(R.drawable.menu_item_checked);
                        } else {
                            if (videoObject != null) {

                                int duration = (int) ((videoObject.sourceEnd - videoObject.sourceStart) / videoObject.getSpeed());
                                if (duration >= longLimitMs)
                                    duration = longLimitMs;
                                rangeSeekBar.setMinRange(duration);
                            }
                            shotRadio.setBackgroundResource(0);
                            longRadio
                                    .setBackgroundResource(R.drawable.menu_item_checked);
                        }
                        notifyRangeChanged();
                    }
                });
        thumbnailView = (VideoThumbNailAlterView) findViewById(R.id.split_videoview);
        progressView = (ProgressView) findViewById(R.id.progressView);
        progressView.setScrollable(false);

        rangeSeekBar = (ExtRangeSeekbarPlus) findViewById(R.id.m_extRangeSeekBar);
        rangeSeekBar.setHorizontalFadingEdgeEnabled(false);
        rangeSeekBar.setListener(onRangeSeekBarChangeListener);
        rangeSeekBar.setRangeMode(false);

        rangeSeekBar.setVisibility(View.INVISIBLE);

        previewContainer = (PreviewFrameLayout) findViewById(R.id.rlPreview_player);
        previewContainer.setOnClickListener(clickListener);
        // The play icon only shows the state, as on the other preview screens: a tap on it reaches
        // the preview under it.
        playStateView = (ImageView) findViewById(R.id.ivPlayerState);
        frontTimeView = (TextView) findViewById(R.id.tvInterceptFrontTime);
        behindTimeView = (TextView) findViewById(R.id.tvInterceptBehindTime);
        remainDurationView = (TextView) findViewById(R.id.tvRemainDuration);
        playbackView = (EnhancePlaybackView) findViewById(R.id.epvPreview);

        playbackView.setPlaybackListener(playbackView_playbackListener);
        playbackView.setStateListener(stateListener);

    }

    /**
     * Runs the bar's current range through onRangeChanged as if the user had released it, updating
     * videoObject, the clip range and the labels.
     */
    final void notifyRangeChanged() {
        long min = rangeSeekBar.getRangeStart();
        long max = rangeSeekBar.getRangeEnd();
        onRangeSeekBarChangeListener.onRangeChanged(min, max);
    }

    /**
     * Tapping the preview toggles between pause and resume.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (playbackView.isPlaying()) {
                pausePlayback();
            } else {
                resumePlayback();
            }

        }
    };

    /**
     * Negative durations show as zero.
     */
    private String formatTime(int duration) {
        duration = Math.max(0, duration);
        return TimeFormatter.format(duration, true, true);
    }

    /**
     * Finishes without setting a result itself; callers set RESULT_OK or RESULT_CANCELED
     * beforehand.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Confirm with returnType 0 returns the media, videoObject and the cleared first-time flag as
     * RESULT_OK; for any other returnType it calls ActivityNavigator.sendRequest instead. Cancel
     * returns RESULT_CANCELED.
     */
    @Override
    public void clickView(View v) {
        super.clickView(v);
        int id = v.getId();
        if (id == R.id.public_menu_sure || id == R.id.ebtnSure) {
            if (returnType == 0) {
                Intent intent = new Intent();
                interceptMedia.resetSortWeight();
                intent.putExtra("intercept_media_objects", interceptMedia);
                intent.putExtra("intercept_mediaob_objects", videoObject);
                intent.putExtra(firstFlagKey, false);
                setResult(RESULT_OK, intent);
                onBackPressed();

            } else {
                ActivityNavigator.getInstance().sendRequest(TrimMediaActivity.this,
                        5);
            }
        } else if (id == R.id.public_menu_cancel || id == R.id.ebtnCancel) {
            setResult(RESULT_CANCELED);
            onBackPressed();
        }

    }

    /**
     * Pauses the player's view and stops playback, so the play icon is shown on return.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (playbackView != null) {
            playbackView.onViewPause();
            pausePlayback();
        }
    }

    /**
     * Releases the player and unregisters the receiver registered in onCreate.
     */
    @Override
    protected void onDestroy() {

        if (playbackView != null) {
            playbackView.release();
            playbackView = null;
        }
        unregisterReceiver(resultReceiver);

        super.onDestroy();
    }

    /**
     * Playback resumes only after the first load and not right after a broadcast from
     * resultReceiver; the flag is cleared either way.
     */
    @Override
    protected void onResume() {
        if (!firstLoad && !returnedFromIntercept) {
            resumePlayback();
        }
        returnedFromIntercept = false;
        super.onResume();
    }

    /**
     * Reloads the clipped media once if the range changed, plays, and fades out the pause icon.
     */
    final void resumePlayback() {
        if (needsReload) {
            playbackView.clearMedia();
            playbackView.addMedia(interceptMedia);
            needsReload = false;
        }
        playbackView.play();
        playStateView.setImageResource(R.drawable.btn_pause);
        ViewFader.fadeOut(TrimMediaActivity.this, playStateView);
    }

    /**
     * Stops only if playing, but always shows the play icon.
     */
    final void pausePlayback() {
        if (playbackView.isPlaying()) {
            playbackView.stop();
        }
        playStateView.setImageResource(R.drawable.btn_play);
        playStateView.setVisibility(View.VISIBLE);

    }

    /**
     * Converts a bar time into an offset from trimStart for the player and progress view, e.g.
     * trimStart 2000 and ms 3500 seek to 1500; videoObject must be non-null.
     */
    private void updateProgress(long ms) {
        int offms = (int) ms - videoObject.trimStart;
        playbackView.seekTo(offms);
        progressView.setProgress(offms);
    }

    /**
     * 导出截取后的视频
     **/
    final void startExport() {

        // If ExportingFlag is already set when an export starts, hardware codecs are turned off
        // for this run; the flag is then set.
        if (ExportingFlag.isSet()) {
            hardwareEncode = false;
        }
        ExportingFlag.set(true);
        editor = new EnhanceVideoEditor(getApplicationContext());
        EnhanceVideoEditor exportEditor = editor;
        exportEditor.addMedia(interceptMedia);
        MediaInfo config = new MediaInfo();
        // -1 means no bitrate is set; other values are scaled by 10^6, e.g. 4 gives 4000000.
        if (XpkSdk.getVideoBitrate() != -1) {
            config.setBitrate((int) (XpkSdk
                    .getVideoBitrate() * 1E06));
        }

        // Without a save directory the export goes to a temp path; otherwise the directory is
        // created if needed and a new VIDEO-prefixed mp4 path is made in it.
        if (savePath == null || TextUtils.isEmpty(savePath)) {
            outputPath = AppPaths.getTempVideoPath();
        } else {
            AppPaths.ensureDir(new File(savePath));
            outputPath = AppPaths.createFilePath(savePath, "VIDEO", "mp4");
        }

        config.setHardwareEncode(hardwareEncode);
        config.setHardwareDecode(hardwareEncode);
        // Progress, end and cancel handling all go through exportListener; editor stays in the
        // field so cancelSave can reach it.
        exportEditor.save(outputPath, config, null,
                exportListener, 0f);

    }

    private MediaObject originalMedia;

    /**
     * On a configuration change, puts the starting clip range back on the media and stores the
     * media and videoObject in the intent, so a recreated instance can read them back through
     * getIntent(); it returns no instance object.
     */
    @Override
    public Object onRetainCustomNonConfigurationInstance() {
        interceptMedia.setClipRange(originalMedia.getClipStart(),
                originalMedia
                        .getClipEnd()
        );
        getIntent().putExtra("intercept_media_objects", interceptMedia);
        getIntent().putExtra("intercept_mediaob_objects", videoObject);
        return null;
    }

    /**
     * Handles the navigator's answer: type 0 pauses and exports, and type 1 with a videoObject
     * opens a range preview for the trim range and finishes; it always sets returnedFromIntercept
     * for a matching action.
     */
    private BroadcastReceiver resultReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context arg0, Intent result) {
            if (TextUtils.equals(result.getAction(),
                    "返回截取类型的广播")) {
                int type = result.getIntExtra(
                        "返回截取的类型", -1);
                returnedFromIntercept = true;
                if (type == 0) {
                    pausePlayback();

                    startExport();
                } else if (type == 1
                        && videoObject != null) {
                    ActivityNavigator.getInstance().previewRange(TrimMediaActivity.this, videoObject.trimStart,
                            videoObject.trimEnd);
                    finish();
                }
            }

        }
    };

}

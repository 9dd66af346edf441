/*
 * Lets the user pick a sub-range of one media clip, preview it, and then either hand the trimmed
 * objects back to the caller or export them to an mp4. readIntent loads an ImageObject and a
 * VideoOb from the launching intent into the EnhancePlaybackView. When playback first starts, a
 * background EnhanceVideoEditor prepares the whole source clip so the UI-thread handler can build
 * the thumbnail strip and range bar. Dragging range handles or scrolling the progress view writes
 * the range into trimmedVideo and into the media's clip range, and sets needsReload, which
 * resumePlayback consumes. Export runs through startExport and exportListener and is started by a
 * broadcast caught by returnReceiver.
 */
package com.rd.xpkuisdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import com.rd.xpkuisdk.ui.extrangseekbar.RangSeekBarBase;
import com.rd.xpkuisdk.util.AppPaths;
import com.rd.xpkuisdk.util.DialogUtils;
import com.rd.xpkuisdk.util.ErrorLogger;
import com.rd.xpkuisdk.util.ExportingFlag;
import com.rd.xpkuisdk.util.TimeFormatter;
import com.rd.xpkuisdk.util.ViewFader;

import java.io.File;

/**
 * 媒体裁剪 视频裁剪
 */
@SuppressLint("HandlerLeak")
public class InterceptMediaActivity extends BaseActivity {
    /**
     * Preview area whose aspect ratio initViews derives from the screen; the video's own ratio
     * goes to playerPreviewLayout instead.
     */
    private PreviewFrameLayout previewLayout;

    private PreviewFrameLayout playerPreviewLayout;

    VideoThumbNailAlterView thumbnailView;
    ProgressView progressView;
    RelativeLayout addTimeLayout;
    TextView addTimeView, oldTimeView;
    ExtRangeSeekbarPlus rangeSeekBar;

    /**
     * The media being trimmed, used for playback and export; onRangeChanged replaces it with
     * trimmedVideo.media after each committed change.
     */
    ImageObject imageObject;

    private TextView titleView;
    EnhancePlaybackView playbackView;
    EnhanceVideoEditor editor;
    /**
     * When true, onProgress passes player progress to the range bar as is; when false, the
     * default, it adds trimStart to turn trimmed-playback time into whole-clip time.
     */
    boolean useTrimmedSeek = false;
    int frameCount;
    /**
     * With countFrames set, onProgress counts callbacks with positive progress, stops playback on
     * the second one and resets frameCount to 0.
     */
    boolean countFrames;
    private String savePath;
    /**
     * Also the smallest span shown in remainDurationView, even when the real selection is shorter.
     */
    private final int stepMillis = 1000;// 裁剪最小的时间值
    /**
     * Set in onPause and cleared in onResume; after a failed export, onSaveEnd resumes playback
     * only while this is false.
     */
    boolean paused;
    /**
     * firstSeek marks the first onScroll of a drag so the handle's starting value is saved once
     * per drag, and onScrollEnd sets it back. firstLoad makes the thumbnail preparation in onStart
     * run once and keeps onResume from auto-playing before playback has ever started.
     */
    boolean firstSeek = true, firstLoad = true;
    /**
     * 跳转后返回的类型
     */
    private int returnType = 0;
    /**
     * Starts as DeviceUtils.isHardwareSupported() and doubles as the hardware encode/decode switch
     * in startExport. Once it is cleared, by a -264 retry or by an overlapping export, later
     * exports use software codecs.
     */
    boolean canRetryExport = DeviceUtils.isHardwareSupported();
    /**
     * Path of the current export, set by startExport; onSaveEnd deletes the file there when the
     * export fails.
     */
    String outputPath;

    private boolean isLandscape;// 是否横屏
    // 拖动手柄: 0 无, 1 起点, 2 终点
    private ProgressView.ProgressListener progressListener = new ProgressView.ProgressListener() {
        private boolean wasPlaying;

        @Override
        public void onScrollStart() {
            wasPlaying = playbackView.isPlaying();
            if (wasPlaying)
                pausePlayback();
        }

        // distanceFromStart is the scroll offset of the drag. With the start handle selected it
        // moves rangeStart; with the end handle it moves rangeEnd. Either way it keeps at least
        // stepMillis between them and seeks the player to the matching position. With no handle
        // selected nothing happens here.
        @Override
        public void onScroll(final int distanceFromStart) {
            if (rangeSeekBar.selectedHand == 1) {
                // Runs once per drag: it turns off touch on the progress view and remembers the
                // handle's value, which is shown as the old time.
                if (firstSeek) {
                    firstSeek = false;
                    progressView.setInteractive(false);
                    savedTime = (int) rangeSeekBar.getRangeStart();
                }
                addTimeLayout.setVisibility(View.VISIBLE);
                oldTimeView.setText(formatTime(savedTime));
                // newProgress is the new start on the whole-clip scale; playerProgress is the
                // offset from the current trimStart. Example: trimStart 3000, rangeEnd 5000 and
                // distance 2500 give newProgress 5500, clamped to 4000, so playerProgress becomes
                // 1000.
                int newProgress = trimmedVideo.trimStart + distanceFromStart;
                int playerProgress = distanceFromStart;
                // A start before the clip's beginning is clamped to 0, and the offset becomes
                // minus trimStart.
                if (newProgress < 0) {
                    playerProgress = 0 - trimmedVideo.trimStart;
                    newProgress = 0;
                }
                if (newProgress > (rangeSeekBar.getRangeEnd() - stepMillis)) {
                    newProgress = (int) (rangeSeekBar.getRangeEnd() - stepMillis);
                    playerProgress = (int) (rangeSeekBar.getRangeEnd() - stepMillis) - trimmedVideo.trimStart;
                }
                // When the whole clip (source length divided by speed) is no longer than
                // stepMillis, the player is held at position 0.
                if ((trimmedVideo.sourceEnd - trimmedVideo.sourceStart)/trimmedVideo.getSpeed() <= stepMillis) {
                    playerProgress = 0;
                }
                String addTime = TimeFormatter
                        .formatShort(newProgress - trimmedVideo.trimStart);
                // The sign shown comes from playerProgress, while the magnitude comes from
                // newProgress minus trimStart.
                if (playerProgress < 0) {
                    addTime = "-" + addTime;
                } else {
                    addTime = "+" + addTime;
                }
                addTimeView.setText(addTime);
                rangeSeekBar.setRangeStart(newProgress);
                // For the start handle the player seeks to the offset itself, because playback
                // time 0 sits at the old trimStart.
                playbackView.seekTo(playerProgress);
                progressView.setProgress(playerProgress);
                if (trimmedVideo != null) {
                    startTimeView.setText(formatTime((int) rangeSeekBar
                            .getRangeStart()));
                    endTimeView.setText(formatTime((int) rangeSeekBar
                            .getRangeEnd()));
                    // A span at or under stepMillis is displayed as stepMillis.
                    if (rangeSeekBar.getRangeEnd() - rangeSeekBar.getRangeStart() <= stepMillis) {
                        remainDurationView.setText(formatTime(stepMillis));
                    } else
                        remainDurationView.setText(formatTime((int) (rangeSeekBar
                                .getRangeEnd() - rangeSeekBar.getRangeStart())));
                }
            } else if (rangeSeekBar.selectedHand == 2) {
                addTimeLayout.setVisibility(View.VISIBLE);
                if (firstSeek) {
                    firstSeek = false;
                    progressView.setInteractive(false);
                    savedTime = (int) rangeSeekBar.getRangeEnd();
                }
                addTimeLayout.setVisibility(View.VISIBLE);
                oldTimeView.setText(formatTime(savedTime));

                // End handle: newProgress is the new end on the whole-clip scale. It is clamped to
                // the full length (source length over speed) and to at least rangeStart plus
                // stepMillis, and playerProgress is the change from trimEnd. Example: trimEnd
                // 8000, full length 9000 and distance 1500 give 9500, clamped to 9000, so
                // playerProgress is 1000.
                int newProgress = trimmedVideo.trimEnd + distanceFromStart;
                int playerProgress = distanceFromStart;
                if (newProgress > (trimmedVideo.sourceEnd - trimmedVideo.sourceStart)/trimmedVideo.getSpeed()) {
                    newProgress = (int) ((trimmedVideo.sourceEnd - trimmedVideo.sourceStart) / trimmedVideo.getSpeed());
                    playerProgress = newProgress - trimmedVideo.trimEnd;
                }
                if (newProgress < (rangeSeekBar.getRangeStart() + stepMillis)) {
                    newProgress = (int) (rangeSeekBar.getRangeStart() + stepMillis);
                    playerProgress = (int) (rangeSeekBar.getRangeStart() + stepMillis) - trimmedVideo.trimEnd;
                }
                if (((trimmedVideo.sourceEnd - trimmedVideo.sourceStart)/trimmedVideo.getSpeed()) <= stepMillis) {
                    playerProgress = 0;
                }
                String addTime = TimeFormatter
                        .formatShort(
                                playerProgress);
                if (playerProgress < 0) {
                    addTime = "-" + addTime;
                } else {
                    addTime = "+" + addTime;
                }
                addTimeView.setText(addTime);
                rangeSeekBar.setEndPosition(newProgress);
                // The player seeks to the new end measured from trimStart, so the preview shows
                // the frame at the new end point.
                playbackView.seekTo(newProgress - trimmedVideo.trimStart);
                progressView.setProgress(newProgress - trimmedVideo.trimStart);
                if (trimmedVideo != null) {
                    startTimeView.setText(formatTime((int) rangeSeekBar
                            .getRangeStart()));
                    endTimeView.setText(formatTime((int) rangeSeekBar
                            .getRangeEnd()));
                    if (rangeSeekBar.getRangeEnd()
                            - rangeSeekBar.getRangeStart() <= stepMillis) {
                        remainDurationView.setText(formatTime(stepMillis));
                    } else
                        remainDurationView.setText(formatTime((int) (rangeSeekBar
                                .getRangeEnd() - rangeSeekBar.getRangeStart())));
                }
            }
        }

        // Commits the dragged range: the speed-scaled trim values plus sourceStart become the
        // media's clip range, and needsReload makes the next resumePlayback reload the player.
        // Example: sourceStart 2000, speed 2.0, trimStart 1000 and trimEnd 3000 give a clip range
        // of 4000 to 8000.
        @Override
        public void onScrollEnd() {
            addTimeLayout.setVisibility(View.INVISIBLE);
            firstSeek = true;
            progressView.setInteractive(true);
            if (rangeSeekBar.selectedHand == 1 || rangeSeekBar.selectedHand == 2) {
                if (imageObject != null && trimmedVideo != null) {
                    trimmedVideo.trimStart = (int) rangeSeekBar
                            .getRangeStart();
                    trimmedVideo.trimEnd = (int) rangeSeekBar.getRangeEnd();
                    trimmedVideo.scaledEnd = (int) ((float) trimmedVideo.trimEnd * trimmedVideo.getSpeed());
                    trimmedVideo.scaledStart = (int) ((float) trimmedVideo.trimStart * trimmedVideo.getSpeed());
                    int startTime = trimmedVideo.scaledStart + trimmedVideo.sourceStart;
                    int endTime = trimmedVideo.scaledEnd + trimmedVideo.sourceStart;
                    trimmedVideo.media.setClipRange(startTime, endTime);
                    needsReload = true;
                    startTimeView.setText(formatTime((int) rangeSeekBar
                            .getRangeStart()));
                    endTimeView.setText(formatTime((int) rangeSeekBar.getRangeEnd()));

                    if (trimmedVideo.trimEnd - trimmedVideo.trimStart <= stepMillis) {
                        remainDurationView.setText(formatTime(stepMillis));
                    } else
                        remainDurationView.setText(formatTime(trimmedVideo.trimEnd - trimmedVideo.trimStart));
                }
            }
        }

        @Override
        public void onProgressChanged(final int progress) {
            // Acts only with no handle selected. Progress is playback time, so the range bar
            // cursor is placed at trimStart plus progress.
            if (rangeSeekBar.selectedHand == 0) {
                playbackView.seekTo(progress);
                if (imageObject != null && imageObject instanceof VideoObject) {
                    if (trimmedVideo != null)
                        rangeSeekBar.updateSelectedRect(trimmedVideo.trimStart + progress);
                }
            }
        }

        @Override
        public void onClick() {
            // A tap on the progress view toggles between playing and paused.
            if (playbackView.isPlaying()) {
                pausePlayback();
            } else {
                resumePlayback();
            }
        }
    };
    /**
     * The handle value at the start of the current drag, shown in oldTimeView.
     */
    int savedTime;
    private final int MSG_SHOW_PROGRESS = 6, msgShowCancel = 7;
    /**
     * Created during field initialisation, so it handles messages on the main thread; the
     * background preparation and the export cancel callback post here to reach the views.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Case 6 is MSG_SHOW_PROGRESS, sent by onStart's background task with an editor
                // prepared over the whole source range. rc holds the strip width and height from
                // prepareFrames, and half the screen width is added as a right margin after the
                // strip.
                case 6: {
                    EnhanceVideoEditor editor = (EnhanceVideoEditor) msg.obj;
                    DisplayMetrics dm = CoreUtils.getMetrics();
                    final int addW = dm.widthPixels / 2;
                    int[] rc = thumbnailView.prepareFrames(false, editor, 0,
                            (VideoObject) trimmedMedia);
                    LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
                            rc[0], rc[1]);
                    llp.setMargins(0, 0, addW, 0);
                    thumbnailView.setLayoutParams(llp);

                    FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(
                            llp.width + llp.leftMargin + llp.rightMargin,
                            llp.height);
                    flp.setMargins(0, 10, 0, 0);
                    thumbnailView.layoutThumbs();
                    rangeSeekBar.setVisibility(View.VISIBLE);
                    // The bar spans the full clip length in playback time, for example 10000 of
                    // source at speed 2.0 gives 5000, and selects trimStart to trimEnd within it.
                    int duration = (int) ((trimmedVideo.sourceEnd - trimmedVideo.sourceStart)/trimmedVideo.getSpeed());
                    rangeSeekBar.setMaxValue(duration);
                    rangeSeekBar.setRange(trimmedVideo.trimStart, trimmedVideo.trimEnd);
                    rangeSeekBar.updateSelectedRect(trimmedVideo.trimStart);
                }
                break;
                // Shown after the user cancels the export dialog. The dialog cannot be dismissed
                // at first and becomes cancelable after 5000 ms. Canceling it drops the editor
                // reference, and it finishes the activity only if onSaveEnd has not yet cleared
                // finishOnCancel.
                case msgShowCancel: {
                    finishOnCancel = true;
                    cancelingDialog = DialogUtils.showDialog(InterceptMediaActivity.this, "取消中...",
                            false, new DialogInterface.OnCancelListener() {
                                @Override
                                public void onCancel(DialogInterface dialog) {
                                    if (editor != null) {
                                        editor = null;
                                    }
                                    cancelingDialog = null;
                                    if (finishOnCancel)
                                        finish();
                                }
                            });
                    cancelingDialog.show();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (cancelingDialog != null)
                                cancelingDialog.setCancelable(true);
                        }
                    }, 5000);
                }
                break;
                default:
                    break;
            }
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pageName = getString(R.string.preview_intercept);
        setContentView(R.layout.activity_intercept_meida);
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            isLandscape = true;
        } else {
            isLandscape = false;
        }
        // On API 33 and later the receiver is registered as not exported, so only broadcasts from
        // this app reach it; unregistered in onDestroy.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(returnReceiver, new IntentFilter("返回截取类型的广播"),
                    Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(returnReceiver, new IntentFilter("返回截取类型的广播"));
        }
        // initViews must run first, because readIntent adds the media to playbackView, which
        // initViews looks up.
        initViews();
        readIntent();
    }
    /**
     * Labels for the range start, the range end and the selected length, refreshed on every range
     * change.
     */
    TextView startTimeView, endTimeView, remainDurationView;
    /**
     * Trim state: sourceStart and sourceEnd bound the source, trimStart and trimEnd are the
     * selection in playback time, and scaledStart and scaledEnd are that selection multiplied by
     * speed.
     */
    VideoOb trimmedVideo;
    /**
     * Copy of the media opened to the full source range, used only to prepare thumbnails.
     */
    MediaObject trimmedMedia;
    ImageView playStateView;
    Dialog cancelingDialog;
    /**
     * 从调用这获取参数
     */
    final void readIntent() {
        // Finishes the activity when no ImageObject was passed. returnType 0 takes the VideoOb as
        // given, possibly null. returnType 1 builds one covering the ImageObject's clip range at
        // speed 1.0 when none was passed. Other values leave trimmedVideo unset. The ImageObject
        // is then added to the player. onSaveEnd calls this again after writing the edited objects
        // back into the intent.
        final Intent i = getIntent();
        returnType = i.getIntExtra("intercept_return_type", 0);
        // 获取video对象
        imageObject = (ImageObject) i.getParcelableExtra("intercept_media_objects");
        if (imageObject == null) {
            finish();
        } else {
            if (returnType == 0) {
                trimmedVideo = (VideoOb) i.getParcelableExtra("intercept_mediaob_objects");
            } else if (returnType == 1) {
                trimmedVideo = (VideoOb) i.getParcelableExtra("intercept_mediaob_objects");
                if (trimmedVideo == null) {
                    int clipStart = imageObject.getClipStart();
                    int clipEnd = imageObject.getClipEnd();
                    trimmedVideo = new VideoOb(clipStart, clipEnd, clipStart, clipEnd, clipStart, clipEnd, imageObject, 1.0f, 0, null, 0);
                }
            }
            playbackView.addMedia(imageObject);
        }
    }

    /**
     * 初始化视图控件
     */
    private void initViews() {
        // Reads the caller's save path and UI customisations; a colour of 0 or a null string keeps
        // the layout's default.
        final Intent i = getIntent();
        savePath = i.getStringExtra("intercept_save_path");
        String customTitle = i.getStringExtra("intercept_title");
        int customTitleBarColor = i.getIntExtra(
                "intercept_title_bar_color", 0);
        String customCancel = i
                .getStringExtra("intercept_cancel_button");
        String customDone = i
                .getStringExtra("intercept_confirm_button");
        int customHilightColor = i.getIntExtra(
                "intercept_button_color", 0);
        // 根据屏幕尺寸计算预览区域比例
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Point p = new Point();
        wm.getDefaultDisplay().getSize(p);

        // In landscape the preview ratio is the screen width minus a 130dp button panel over the
        // height minus a 70dp progress strip. Example: a 2000 by 1000 pixel screen with those at
        // 390 and 210 pixels gives 1610/790, about 2.04.
        int btnPanelWidth = CoreUtils.dpToPixel(130);
        int progressViewHeight = CoreUtils.dpToPixel(70);

        float deviceRatio = (p.x - btnPanelWidth) / (float) (p.y - progressViewHeight);
        previewLayout = (PreviewFrameLayout) findViewById(R.id.rlPreview);
        previewLayout.setClickable(true);

        if (isLandscape) {
            previewLayout.setAspectRatio(deviceRatio);
        } else {
            // Portrait uses a fixed 1.15 ratio, hides the left panel and applies the custom title,
            // colours and button texts.
            previewLayout.setAspectRatio(1.15f);
            findViewById(R.id.left).setVisibility(View.GONE);
            titleView = (TextView) findViewById(R.id.title);
            // 设置标题

            if (customTitle != null) {
                titleView.setText(customTitle);
            } else {
                titleView.setText(pageName);
            }

            // 设置标题栏颜色
            if (customTitleBarColor != 0) {
                findViewById(R.id.titlebar_layout).setBackgroundColor(
                        customTitleBarColor);
            }
            // 设置按钮背景颜色
            if (customHilightColor != 0) {
                findViewById(R.id.public_menu_sure).setBackgroundColor(
                        customHilightColor);
                findViewById(R.id.public_menu_cancel).setBackgroundColor(
                        customHilightColor);
            }

            // Custom button text replaces the icon, so the button's compound drawables are
            // cleared.
            if (customDone != null) {
                ((ExtButton) findViewById(R.id.ebtnSure))
                        .setText(customDone);
                ((ExtButton) findViewById(R.id.ebtnSure))
                        .setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }

            if (customCancel != null) {
                ((ExtButton) findViewById(R.id.ebtnCancel))
                        .setText(customCancel);
                ((ExtButton) findViewById(R.id.ebtnCancel))
                        .setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
        }

        thumbnailView = (VideoThumbNailAlterView) findViewById(R.id.split_videoview);

        progressView = (ProgressView) findViewById(R.id.progressView);
        progressView.setTouchEnabled(true);
        progressView.setProgressListener(progressListener);
        addTimeLayout = (RelativeLayout) findViewById(R.id.rlAddTime);
        addTimeView = (TextView) findViewById(R.id.tvAddTime);
        oldTimeView = (TextView) findViewById(R.id.tvOldTime);
        rangeSeekBar = (ExtRangeSeekbarPlus) findViewById(R.id.m_extRangeSeekBar);
        rangeSeekBar.setHorizontalFadingEdgeEnabled(false);
        rangeSeekBar.setRangeChangeListener(rangeListener);
        // The range bar stays hidden until handler message 6 configures it.
        rangeSeekBar.setVisibility(View.INVISIBLE);
        playerPreviewLayout = (PreviewFrameLayout) findViewById(R.id.rlPreview_player);
        playStateView = (ImageView) findViewById(R.id.ivPlayerState);
        startTimeView = (TextView) findViewById(R.id.tvInterceptFrontTime);
        endTimeView = (TextView) findViewById(R.id.tvInterceptBehindTime);
        remainDurationView = (TextView) findViewById(R.id.tvRemainDuration);
        playbackView = (EnhancePlaybackView) findViewById(R.id.epvPreview);
        playbackView.setPlaybackListener(playbackListener);
        playbackView.setStateListener(stateListener);
    }

    final String formatTime(int time) {
        return TimeFormatter.format(time, true, true);
    }

    /**
     * The video's width over height goes to playerPreviewLayout; for example, 1280 by 720 gives
     * about 1.78.
     */
    protected void updateAspectRatio(int videoWidth, int videoHeight) {
        if (previewLayout != null) {
            float r = (float) ((videoWidth + 0.0) / (videoHeight + 0.0));
            playerPreviewLayout.setAspectRatio(r);
        }
    }

    /**
     * Makes the tick positions from event 201 apply only the first time they arrive.
     */
    boolean rangeInitPending = true;
    private EnhanceVideoEditor.StateListener stateListener = new EnhanceVideoEditor.StateListener() {
        @Override
        public boolean onStateChanged(EnhanceVideoEditor editor, int event,
                                      int p1, Object p2) {
            // Event 2 shows a non-cancelable loading dialog, and event 201 carries an int array of
            // tick positions; the listener always returns false.
            switch (event) {
                case 2:
                    DialogUtils.showDialog(InterceptMediaActivity.this, "加载中...",
                            false, null);
                    break;
                case 201:
                    if (p2 != null) {
                        int[] sizes = (int[]) p2;
                        if (rangeInitPending) {
                            rangeSeekBar.setTickPositions(sizes);
                            rangeInitPending = false;
                        }
                    }
                    break;
            }
            return false;
        }
    };
    private EnhancePlaybackView.PlaybackListener playbackListener = new EnhancePlaybackView.PlaybackListener() {
        @Override
        public void onStart(EnhancePlaybackView playbackView) {
            // On the first start only, a pool thread prepares a separate editor on a copy of the
            // media opened to the whole source range, so the thumbnails cover the full clip rather
            // than the trimmed part. The result goes to handler as message 6.
            if (firstLoad) {
                ThreadPoolUtils.execute(new Runnable() {
                    @Override
                    public void run() {
                        EnhanceVideoEditor editor = new EnhanceVideoEditor(
                                InterceptMediaActivity.this);

                        trimmedMedia = trimmedVideo.media.copy();
                        trimmedMedia.setClipRange(trimmedVideo.sourceStart, trimmedVideo.sourceEnd);

                        editor.addMedia(trimmedMedia);
                        editor.prepare(true);
                        handler.sendMessage(handler.obtainMessage(MSG_SHOW_PROGRESS, editor));
                    }
                });
                // Cleared right away on this thread, so a later onStart does not start a second
                // preparation while the first is still running.
                firstLoad = false;
            }
            DialogUtils.dismissLoading();
            updateAspectRatio(playbackView.getVideoWidth(), playbackView.getVideoHeight());

            if (trimmedVideo != null) {
                startTimeView.setText(formatTime(trimmedVideo.trimStart));
                endTimeView.setText(formatTime(trimmedVideo.trimEnd));
                if (trimmedVideo.trimEnd - trimmedVideo.trimStart <= stepMillis) {
                    remainDurationView.setText(formatTime(stepMillis));
                }else{
                    remainDurationView.setText(formatTime(trimmedVideo.trimEnd - trimmedVideo.trimStart));
                }
            }
            if (trimmedVideo != null) {
                // The progress view spans only the selected part in playback time, starting at 0.
                progressView.setMax(trimmedVideo.trimEnd - trimmedVideo.trimStart);
                progressView.setProgress(0);
            }
            if (loadingDialog != null) {
                loadingDialog = DialogUtils.showLoading(getApplicationContext(), "加载中...");
                loadingDialog.show();
            }
            InterceptMediaActivity.this.playbackView.seekTo(300);
        }

        @Override
        public boolean onError(EnhancePlaybackView playbackView, int what,
                               int arg1) {
            Log.e("InterceptMeidaActivity", "Player error:" + what + "," + arg1);
            DialogUtils.dismissLoading();

            DialogUtils.showAlert(InterceptMediaActivity.this, "剪辑", "无法预览当前剪辑!", "确定", null,
                    null, null);
            return false;
        }

        @Override
        public void onStop(EnhancePlaybackView playbackView) {
            // Rewinds to the start of the trimmed playback and puts the range bar cursor back at
            // the range start.
            playbackView.seekTo(0);
            playStateView.setImageResource(R.drawable.btn_play);
            playStateView.setVisibility(View.VISIBLE);
            rangeSeekBar.updateSelectedRect(rangeSeekBar.getRangeStart());
        }

        @Override
        public void onProgress(EnhancePlaybackView playbackView, int progress) {

            if (countFrames && progress > 0) {
                frameCount++;
                if (frameCount > 1) {
                    playbackView.stop();
                    frameCount = 0;
                }
            }
            if (useTrimmedSeek) {
                rangeSeekBar.updateSelectedRect(progress);
                progressView.setProgress(progress);
            } else {
                if (trimmedVideo != null) {
                    rangeSeekBar.updateSelectedRect(trimmedVideo.trimStart + progress);
                }
                progressView.setProgress(progress);
            }
        }
    };
    private EnhanceVideoEditor.OnSaveListener exportListener = new EnhanceVideoEditor.OnSaveListener() {
        // Created once per export in onSaveStart. A -264 retry leaves it open, so the retry's
        // onSaveStart sees it as non-null and reuses it.
        private ExportProgressDialog progressDialog = null;

        @Override
        public void onSaveProgress(EnhanceVideoEditor editor, int p1, int s2) {
            if (progressDialog != null) {
                progressDialog.setProgress(p1);
                progressDialog.setTotal(s2);
            }
        }

        @Override
        public void onSaveStart(EnhanceVideoEditor editor) {
            if (progressDialog == null) {
                progressDialog = DialogUtils.showExportDialog(
                        InterceptMediaActivity.this,
                        getString(R.string.exporting), false,
                        true, new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                // Asks the export editor to stop saving and posts msgShowCancel so
                                // a waiting dialog is shown meanwhile.
                                InterceptMediaActivity.this.editor.cancelSave();
                                progressDialog = null;
                                handler.obtainMessage(msgShowCancel)
                                        .sendToTarget();
                            }
                        });
                progressDialog.setCanceledOnTouchOutside(false);
            }
            // Keeps the screen on during the export; onSaveEnd clears the flag.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        @Override
        public void onSaveEnd(EnhanceVideoEditor editor, final int result) {
            ExportingFlag.setExporting(false);
            // The export editor is released here whatever the result, before any retry creates a
            // new one.
            if (InterceptMediaActivity.this.editor != null) {
                InterceptMediaActivity.this.editor.release();
                InterceptMediaActivity.this.editor = null;
            }
            // Cleared so that canceling the waiting dialog after this point no longer finishes the
            // activity.
            finishOnCancel = false;
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            // Success opens the exported file and finishes the activity, provided an output path
            // was set.
            if (result >= 0) {
                if (!TextUtils.isEmpty(outputPath)) {
                    ActivityNavigator.getInstance().openFile(InterceptMediaActivity.this,
                            outputPath);
                    finish();
                }
            } else {
                new File(outputPath).delete();
                // -8 is the cancel result. The canceling dialog is dismissed if it is still shown.
                if (result == -8) {
                    if (cancelingDialog != null) {
                        cancelingDialog.dismiss();
                        cancelingDialog = null;
                    }
                } else {
                    // A -264 result while hardware is still allowed is retried once; since
                    // canRetryExport is now false, the retry uses software encode and decode.
                    // Returning here skips the preview restart and keeps progressDialog for the
                    // retry.
                    if (result == -264 && canRetryExport) {
                        canRetryExport = false;
                        startExport();
                        return;
                    }
                    String errorMsg = getString(R.string.export_failed);
                    // The no-free-space result, -281, gets its own message; any other failure uses
                    // the generic one and is logged with its code.
                    if(result == -281){
                        errorMsg = getString(R.string.export_failed_no_free_space);
                    }
                    DialogUtils.showMessage(
                            InterceptMediaActivity.this,
                            null, errorMsg, Toast.LENGTH_SHORT);
                    ErrorLogger.log(errorMsg + ",result:" + result);
                    Log.e("InterceptMeidaActivity", errorMsg + ",result:" + result);
                }
                // 继续工作
                getIntent().putExtra("intercept_media_objects",
                        imageObject);
                getIntent().putExtra("intercept_mediaob_objects",
                        trimmedVideo);
                // After the edited objects are written back into the intent, the player is emptied
                // and readIntent re-adds the media, so editing continues after a failed or
                // canceled export.
                playbackView.clearMedia();
                readIntent();
                if (paused == false)
                    resumePlayback();
            }

            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        }
    };

    boolean finishOnCancel = true;
    LoadingDialog loadingDialog;
    /**
     * Set when the media's clip range changes; resumePlayback then rebuilds the player's media
     * before playing.
     */
    boolean needsReload;
    private RangSeekBarBase.RangeChangeListener rangeListener = new RangSeekBarBase.RangeChangeListener() {
        @Override
        public void onRangeMoving(long value) {
            // hand is the handle captured by onTouchDown: 1 and 2 also refresh the time labels,
            // while 3 only seeks.
            switch (hand) {
                case 1:
                case 2: {
                    seekPlaybackTo((int) value);
                    if (imageObject != null && trimmedVideo != null) {
                        startTimeView.setText(formatTime((int) rangeSeekBar
                                .getRangeStart()));
                        endTimeView.setText(formatTime((int) rangeSeekBar
                                .getRangeEnd()));
                        if (rangeSeekBar.getRangeEnd()
                                - rangeSeekBar.getRangeStart() <= stepMillis) {
                            remainDurationView.setText(formatTime(stepMillis));
                        } else
                            remainDurationView
                                    .setText(formatTime((int) (rangeSeekBar
                                            .getRangeEnd() - rangeSeekBar
                                            .getRangeStart())));
                    }
                }
                break;
                case 3: {
                    seekPlaybackTo((int) value);
                }
                break;
            }
        }

        // Converts a range bar value on the whole-clip scale to playback time by subtracting
        // trimStart; for example, 4500 with trimStart 3000 seeks to 1500.
        private void seekPlaybackTo(long value) {
            int progress = (int) value - trimmedVideo.trimStart;
            playbackView.seekTo(progress);
            progressView.setProgress(progress);
        }
        int hand;

        @Override
        public boolean onTouchDown(int hand) {
            this.hand = hand;
            boolean ret = (hand != 0);
            if (this.hand != 0) {
                if (playbackView.isPlaying()) {
                    pausePlayback();
                    ret = (hand != 0)
                            & (this.hand != 0)
                            & (this.hand != 3);
                }
            }
            return ret;
        }

        @Override
        public void onRangeChanged(long leftValue, long rightValue,
                                   long currentValue) {
            switch (hand) {
                case 1:
                case 2: {
                    seekPlaybackTo(currentValue);
                    if (imageObject != null && trimmedVideo != null) {
                        long left = rangeSeekBar.getRangeStart();
                        long right = rangeSeekBar.getRangeEnd();
                        // A span at or under stepMillis is widened to the left to exactly
                        // stepMillis when the source is at least that long; for example, right
                        // 2500 and left 2000 give left 1500. This check uses the unscaled source
                        // length.
                        if (right - left <= stepMillis && ((trimmedVideo.sourceEnd - trimmedVideo.sourceStart) >= stepMillis)
                                ) {
                            left = right - stepMillis;
                        }
                        // Commits the range the same way as onScrollEnd, and also makes
                        // imageObject the trimmed media object so playback and export use it.
                        trimmedVideo.trimStart = (int) left;
                        trimmedVideo.trimEnd = (int) right;
                        trimmedVideo.scaledEnd = (int) ((float) trimmedVideo.trimEnd * trimmedVideo.getSpeed());
                        trimmedVideo.scaledStart = (int) ((float) trimmedVideo.trimStart * trimmedVideo.getSpeed());
                        int startTime = trimmedVideo.scaledStart + trimmedVideo.sourceStart;
                        int endTime = trimmedVideo.scaledEnd + trimmedVideo.sourceStart;
                        trimmedVideo.media.setClipRange(startTime, endTime);
                        imageObject = (ImageObject) trimmedVideo.media;
                        needsReload = true;
                        startTimeView.setText(formatTime(trimmedVideo.trimStart));
                        endTimeView.setText(formatTime(trimmedVideo.trimEnd));
                        if (right - left <= stepMillis) {
                            remainDurationView.setText(formatTime(stepMillis));
                        } else
                            remainDurationView
                                    .setText(formatTime((int) (right - left)));
                    }
                }
                break;
                case 3: {
                    seekPlaybackTo(currentValue);
                }
                break;

                default:
                    break;
            }
            // Resetting hand keeps later callbacks from acting on the finished touch.
            hand = 0;
        }

    };

    @Override
    public void clickView(View view) {
        super.clickView(view);
        int id = view.getId();
        // Cancel returns RESULT_CANCELED. Confirm with returnType 0 returns both objects to the
        // caller; any other returnType calls ActivityNavigator.navigate with 4 and waits for
        // returnReceiver.
        if (id == R.id.public_menu_cancel || id == R.id.ebtnCancel) {
            setResult(Activity.RESULT_CANCELED);
            onBackPressed();
        } else if (id == R.id.public_menu_sure || id == R.id.ebtnSure) {
            if (returnType == 0) {
                final Intent intent = new Intent();
                imageObject.resetSortWeight();
                intent.putExtra("intercept_media_objects", imageObject);
                intent.putExtra("intercept_mediaob_objects", trimmedVideo);
                setResult(Activity.RESULT_OK, intent);
                onBackPressed();
            } else {
                ActivityNavigator.getInstance().navigate(InterceptMediaActivity.this, 4);
            }
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public Object onRetainCustomNonConfigurationInstance() {
        // Writes the current objects into the intent and returns null, so nothing else is retained
        // across the configuration change.
        getIntent().putExtra("intercept_media_objects",
                imageObject);
        getIntent().putExtra("intercept_mediaob_objects",
                trimmedVideo);
        return null;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops playback when leaving the foreground; onResume decides whether to restart it.
        paused = true;
        if (playbackView != null) {
            playbackView.onViewPause();
            pausePlayback();
        }
    }

    @Override
    protected void onDestroy() {
        // Stores the edits in the intent before releasing the player and unregistering the
        // receiver added in onCreate.
        getIntent().putExtra("intercept_media_objects",
                imageObject);
        getIntent().putExtra("intercept_mediaob_objects",
                trimmedVideo);
        if (playbackView != null) {
            playbackView.release();
            playbackView = null;
        }
        unregisterReceiver(returnReceiver);
        super.onDestroy();
    }

    /**
     * Set by returnReceiver so the next onResume does not restart playback, since the broadcast
     * has already started an export or finished the activity.
     */
    boolean returnReceived = false;

    @Override
    protected void onResume() {
        // Resumes only after playback has started once and no broadcast has arrived since the last
        // pause.
        if (!firstLoad)
            if (!returnReceived)
                resumePlayback();
        paused = false;
        returnReceived = false;
        super.onResume();
    }

    final void resumePlayback() {
        // Clip range changes made after the media was added take effect only once it is removed
        // and re-added.
        if (needsReload) {
            playbackView.clearMedia();
            playbackView.addMedia(imageObject);
            needsReload = false;
        }
        DialogUtils.dismissLoading();
        playbackView.play();
        playStateView.setImageResource(R.drawable.btn_pause);
        ViewFader.fadeOut(InterceptMediaActivity.this, playStateView);
    }

    final void pausePlayback() {
        if (playbackView.isPlaying())
            playbackView.stop();
        playStateView.setImageResource(R.drawable.btn_play);
        playStateView.setVisibility(View.VISIBLE);
    }

    /**
     * 开始导出
     */
    final void startExport() {
        // A fresh editor on the application context exports imageObject with its current clip
        // range.
        editor = new EnhanceVideoEditor(getApplicationContext());
        editor.addMedia(imageObject);
        MediaInfo ec = new MediaInfo();
        // An export duration other than -1 is multiplied by one million, so 15 becomes 15000000,
        // and set on the MediaInfo.
        if (XpkSdk.getExportDuration() != -1) {
            int durationMicroSec = (int) (XpkSdk.getExportDuration() * 1E06);
            ec.setDuration(durationMicroSec);
        }
        // If another export is already flagged as running, hardware codecs are turned off for this
        // one and a -264 failure is not retried.
        if(ExportingFlag.isExporting())
            canRetryExport = false;
        ExportingFlag.setExporting(true);
        ec.setHardwareEncode(canRetryExport);
        ec.setHardwareDecode(canRetryExport);
        // Without a save path the default path is used; otherwise the folder goes through
        // AppPaths.ensureDir and a new mp4 name with a VIDEO prefix is created in it.
        if (this.savePath == null || TextUtils.isEmpty(this.savePath))
            outputPath = AppPaths.createDefaultPath();
        else {
            AppPaths.ensureDir(new File(this.savePath));
            outputPath = AppPaths.createPath(this.savePath,
                    "VIDEO", "mp4");
        }
        editor.save(outputPath, ec, null, exportListener,
                0f);
    }

    /**
     * 作为跳转到下一页的返回值接收时使用
     */
    private BroadcastReceiver returnReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Type 0 pauses and exports. Type 1 opens the trim screen with the current trim range
            // and finishes, but only when trimmedVideo exists. Any other type, including the -1
            // default, only sets returnReceived.
            if (TextUtils.equals(intent.getAction(), "返回截取类型的广播")) {
                int type = intent.getIntExtra("返回截取的类型", -1);
                returnReceived = true;
                if (type == 0) {
                    pausePlayback();
                    startExport();
                } else {
                    if (type == 1) {
                        if(trimmedVideo != null) {
                            ActivityNavigator.getInstance().openTrim(InterceptMediaActivity.this,
                                    trimmedVideo.trimStart, trimmedVideo.trimEnd);
                            finish();
                        }
                    }
                }
            }
        }
    };

}

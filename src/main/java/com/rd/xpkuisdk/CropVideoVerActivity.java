/*
 * Lets the user pick a vertical crop window over a video and record how it moves over playback
 * time, then returns the video with crop keyframes. The incoming VideoObject is stripped of clip
 * rects and keyframes, loaded into the playback view, and a CropView, a vertical HandLine slider
 * and a ChartView timeline are kept in step. Crop and slider edits update each other, and once the
 * player has started they also write chart items. During playback, Hand mode records the crop at
 * each progress step, while Auto mode replays the nearest recorded item. Confirming converts chart
 * items into keyframes on the VideoObject and returns it.
 */
package com.rd.xpkuisdk;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.rd.lib.ui.PreviewFrameLayout;
import com.rd.lib.utils.CoreUtils;
import com.rd.xpk.editor.EnhancePlaybackView;
import com.rd.xpk.editor.modal.VideoObject;
import com.rd.xpk.editor.util.Logger;
import com.rd.xpkuisdk.crop.CropView;
import com.rd.xpkuisdk.model.ChartItem;
import com.rd.xpkuisdk.ui.ChartView;
import com.rd.xpkuisdk.ui.HandLine;
import com.rd.xpkuisdk.util.DialogUtils;

public class CropVideoVerActivity extends BaseActivity {

    /**
     * Read from the "video_info_key" extra; a null value finishes the activity before any view is
     * set up.
     */
    VideoObject videoInfo;
    PreviewFrameLayout previewFrame;
    ChartView chartView;
    HandLine handLine;
    EnhancePlaybackView playbackView;
    CropView cropView;

    RectF videoRect;
    /**
     * Stays false until the player's onStart, so crop and slider edits made before playback starts
     * never write chart items.
     */
    boolean ready = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pageName = getString(R.string.preview_crop);
        setContentView(R.layout.activity_video_ver_crop);
        // Without a video there is nothing to crop, so the activity closes right away; onDestroy
        // therefore null-checks playbackView.
        videoInfo = getIntent().getParcelableExtra("video_info_key");
        if (videoInfo == null) {
            finish();
            return;
        }
        chartView = (ChartView) findViewById(R.id.chartView);
        chartView.setListener(new ChartView.Listener() {
            @Override
            public void onCursorChanged(int value) {
                playbackView.seekTo(value);
                ChartItem node = chartView.findNearest(value);
                if (node != null) {
                    cropView.setCropRect(node.getRectBounds());
                    // The slider range is the crop's top and bottom as fractions of the image
                    // height, e.g. top 200 and bottom 600 on an 800-high image give 0.25 to 0.75.
                    handLine.setRange((node.getRectBounds().top + 0.0) / cropView.getImageRect().height(), (node.getRectBounds().bottom + 0.0) / cropView.getImageRect().height());
                }
            }

            @Override
            public void onCursorDrag(int value) {
                playbackView.seekTo(value);
            }

            @Override
            public void onCursorReleased() {
                playbackView.stop();
            }
        });

        handLine = (HandLine) findViewById(R.id.mHandline);
        setupViews();
        initPlayer();
    }


    @Override
    protected void onPause() {
        pausePlayback();
        super.onPause();
    }


    final void pausePlayback() {
        if (playbackView.isPlaying()) {
            playbackView.stop();
        }
    }

    @Override
    protected void onDestroy() {
        if (playbackView != null) {
            playbackView.stop();
            playbackView.clearMedia();
            playbackView = null;
        }
        super.onDestroy();
    }


    @Override
    public void onBackPressed() {
        playbackView.stop();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
                overridePendingTransition(0, 0);
            }
        }, 300);
    }

    private void setupViews() {
        cropView = (CropView) findViewById(R.id.cvVideoCrop);
        findViewById(R.id.left).setVisibility(View.INVISIBLE);
        ((TextView) findViewById(R.id.title)).setText(pageName);
        cropView.setCropListener(cropListener);
        handLine.setRangeListener(rangeListener);
    }


    /**
     * slider从动
     */
    private HandLine.RangeListener rangeListener = new HandLine.RangeListener() {
        // Called when the slider drag ends; the range becomes a chart item only after the player
        // has started.
        @Override
        public void onRangeEnd() {
            if (ready) {
                syncChart();
            }
        }

        @Override
        public void onRangeChanged(double start, double end) {
            RectF clip = new RectF(cropView.getImageRect().left, (float) (cropView.getImageRect().height() * start), cropView.getImageRect().right,
                    (float) (cropView.getImageRect().height() * end));
            cropView.setCropRect(clip);
        }
    };
    /**
     * 主动更新slider
     */
    final void syncHandLine() {
        // Inverse of onRangeChanged: pushes the current crop's vertical span into the slider as
        // fractions.
        handLine.setRange((cropView.getCropRect().top + 0.0) / cropView.getImageRect().height(), (cropView.getCropRect().bottom + 0.0) / cropView.getImageRect().height());
    }

    CropView.Listener cropListener = new CropView.Listener() {

        @Override
        public void onCropChanged() {
            syncHandLine();
            if (ready) {
                syncChart();
            }
        }

        @Override
        public void onPlayClick() {
            if (playbackView.isPlaying()) {
                pausePlayback();
                cropView.setPreviewBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.btn_play));
            } else {
                playbackView.play();
                cropView.setPreviewBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.btn_pause));
                cropView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        cropView.setPreviewBitmap((Bitmap) null);
                    }
                }, 500);
            }
        }

        @Override
        public void onCropStart() {
            if (playbackView.isPlaying()) {
                cropView.setCropEnabled(true);
            }
        }

        @Override
        public void onCropEnd() {
            chartView.setTrimming(false);
        }
    };

    /**
     * 主动更新chart
     */
    final void syncChart() {
        // startPercent is the crop top over the free vertical travel, e.g. image 1000, crop height
        // 400, top 300 gives 300 / 600 = 0.5.
        RectF rect = cropView.getCropRect();
        double startPercent = (rect.top + 0.0) / (cropView.getImageRect().height() - rect.height());
        chartView.update(playbackView.getPosition(), (cropView.getCropRect()), startPercent);
    }

    @Override
    public void clickView(View v) {
        int id = v.getId();
        if (id == R.id.public_menu_cancel) {
            // Cancel returns no data and closes through onBackPressed, so playback is stopped
            // first.
            setResult(RESULT_CANCELED);
            onBackPressed();
        } else if (id == R.id.public_menu_sure) {
            // Drops any earlier clip rect so only the keyframes added below shape the output.
            videoInfo.setClipRect(null, null);

            SparseArray<ChartItem> clips = chartView.getItems();
            int width = videoInfo.getTrackIndex();
            RectF imageRect = cropView.getImageRect();
            RectF curRect = cropView.getCropRect();
            // Scales the crop top from view pixels to video units by getTrackSlot / image height,
            // e.g. top 100, slot 1000, image height 500 gives 200. The keyframe at time 0 uses the
            // current crop.
            Rect src = new Rect(0, (int) (curRect.top * videoInfo.getTrackSlot() / imageRect.height()), videoInfo.getTrackIndex(),
                    (int) (curRect.top * videoInfo.getTrackSlot() / imageRect.height()) + width);
            videoInfo.addKeyframe(src, 0);

            int size = clips.size();
            // Adds one keyframe per chart item at that item's progress, using the same scaling.
            for (int i = 0; i < size; i++) {
                ChartItem item = clips.valueAt(i);
                RectF rect = item.getRectBounds();
                src = new Rect(0, (int) (rect.top * videoInfo.getTrackSlot() / imageRect.height()), videoInfo.getTrackIndex(), (int) (rect.top * videoInfo.getTrackSlot() / imageRect.height()) + width);
                videoInfo.addKeyframe(src, item.getProgress());
            }

            // With no chart items, the current crop is repeated at the clip duration so the clip
            // gets both a start and an end keyframe.
            if (size == 0) {
                videoInfo.addKeyframe(src, videoInfo.getClipDuration());
            }

            Intent intent = new Intent();
            intent.putExtra("video_info_key", videoInfo);
            setResult(RESULT_OK, intent);
            onBackPressed();
        }
    }


    private void initPlayer() {

        playbackView = (EnhancePlaybackView) findViewById(R.id.vvMain);
        playbackView.setPlaybackListener(new EnhancePlaybackView.PlaybackListener() {
            // Time of the last handled progress step; it advances in fixed 250 ms steps.
            int progress;
            int dragThreshold = 0;

            @Override
            public void onStart(EnhancePlaybackView playbackView) {
                // The chart timeline is sized to the media duration, and ready unlocks chart
                // syncing.
                chartView.setUnitCount(playbackView.getDuration());
                ready = true;
                progress = 0;
            }

            @Override
            public boolean onError(EnhancePlaybackView playbackView, int what, int extra) {
                Logger.warn("onPlayerError", ("what.." + what + ".....extra" + extra));
                DialogUtils.showMessage(CropVideoVerActivity.this, "", "暂时无法预览，请重试！", 0);
                // Returning true reports the error as handled after a message is shown.
                return true;
            }


            @Override
            public void onStop(EnhancePlaybackView playbackView) {
                // In Hand mode the crop at the end of the media is recorded, so the timeline
                // closes with an item.
                if (chartView.getMode() == ChartView.Mode.Hand) {
                    updateCropAt(playbackView.getDuration());
                }
                chartView.setCursor(0);
                // After 100 ms the chart goes back to Auto mode and the play icon returns.
                CropVideoVerActivity.this.playbackView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        chartView.setMode(ChartView.Mode.Auto);
                        cropView.setPreviewBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.btn_play));
                    }
                }, 100);

                progress = 0;
            }

            @Override
            public void onProgress(EnhancePlaybackView playbackView, int time) {
                // Throttles work to one callback per 250 ms step. From progress 0, time 300 is
                // handled and progress becomes 250; time 400 is skipped (threshold 500); time 510
                // is handled and progress becomes 500.
                dragThreshold = progress + 250;
                if (time > dragThreshold) {
                    // Hand mode records the live crop at this time, while other modes lock
                    // cropping and replay the nearest recorded item.
                    if (chartView.getMode() == ChartView.Mode.Hand) {
                        updateCropAt(time);
                    } else {
                        chartView.setCursor(time);
                        cropView.setCropEnabled(false);
                        ChartItem node = chartView.findNearest(time);
                        if (node != null) {
                            cropView.setCropRect(node.getRectBounds());
                            handLine.setRange((node.getRectBounds().top + 0.0) / cropView.getImageRect().height(), (node.getRectBounds().bottom + 0.0) / cropView.getImageRect().height());
                        }
                    }
                    progress = dragThreshold;
                }
            }
        });

        // Clears earlier clip, keyframe and rect settings so the preview shows the whole frame to
        // crop from.
        videoInfo.setClipRect(null, null);
        videoInfo.removeKeyframes();
        videoInfo.setRects((Rect) null, null, 0, 0);

        playbackView.addMedia(videoInfo);
        cropView.setCropEnabled(true);
        previewFrame = (PreviewFrameLayout) findViewById(R.id.rlVideoCropFramePreview);
        // The preview frame takes the ratio getTrackIndex / getTrackSlot, the same pair later
        // passed to setVideoSize as w and h.
        previewFrame.setAspectRatio(videoInfo.getTrackIndex() / (double) videoInfo.getTrackSlot());

        // The delay lets the views lay out before sizes are read in setVideoSize.
        playbackView.postDelayed(new Runnable() {
            @Override
            public void run() {
                setVideoSize(videoInfo.getTrackIndex(), videoInfo.getTrackSlot());
            }
        }, 100);
    }

    /**
     * 更新单个
     */
    final void updateCropAt(int value) {
        // Records the current crop at the given time, with startPercent computed as in syncChart.
        RectF rect = cropView.getCropRect();
        double startPercent = (rect.top + 0.0) / (cropView.getImageRect().height() - rect.height());
        chartView.addItem(value, rect, startPercent);
    }

    /**
     * 播放器加载完毕时
     *
     * @param w 宽
     * @param h 高
     */
    protected void setVideoSize(int w, int h) {
        // The full video rect becomes the crop bounds, so the crop starts over the whole frame.
        videoRect = new RectF(0, 0, w, h);
        handLine.postDelayed(new Runnable() {
            @Override
            public void run() {
                cropView.setBounds(videoRect, videoRect, 0);
                cropView.reset();
                cropView.refresh();
                // Firing the listener by hand aligns the slider with the reset crop.
                cropListener.onCropChanged();
                DisplayMetrics dm = CoreUtils.getMetrics();
                int hlWidth = handLine.getWidth();
                int hlHeight = cropView.getHeight();
                FrameLayout.LayoutParams f_params = new FrameLayout.LayoutParams(hlWidth, hlHeight);
                int handTop = cropView.getTop();
                // Places the slider 45 px from the screen's right edge, starting at the preview
                // frame's top, with height equal to the crop view's.
                f_params.setMargins(dm.widthPixels - 45,// leftMargin
                        previewFrame.getTop(),// topMargin
                        dm.widthPixels,// rightMargin
                        handTop + hlHeight// bottomMargin
                );
                handLine.setLayoutParams(f_params);
                // A second 150 ms delay lets the new slider layout apply before it is synced.
                handLine.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        syncHandLine();
                        setViewVisible(R.id.ivVideoConver, false);
                        cropView.setPreviewBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.btn_play));
                        RectF currect = cropView.getCropRect();
                        double startPercent = (currect.top + 0.0) / (cropView.getImageRect().height() - currect.height());
                        // Seeds the chart with the starting crop at time 0, so every timeline
                        // begins with an item.
                        chartView.addItem(0, cropView.getCropRect(), startPercent);
                    }
                }, 150);
            }
        }, 150);
    }

    final void setViewVisible(int id, boolean visible) {
        findViewById(id).setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}

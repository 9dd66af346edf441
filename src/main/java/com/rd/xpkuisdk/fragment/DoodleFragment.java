/*
 * Lets the user paint mosaic doodles over a paused video frame and turns each saved doodle into a
 * timed overlay effect for the editor. Tapping add creates a DoodleEntity that starts at the
 * current play position and shows the drawing tools. Confirming saves the DrawingView content as a
 * PNG and adds both an effect and a timeline item, while cancelling drops the entity. The entities
 * map is the source from which the effects list, exposed by getEffects, is rebuilt whenever
 * timeline items change. A scrollable timeline and the EditorActivity player stay in sync through
 * pixelToTime and timeToPixel, which depend on thumbSize and so on setupTimeline having run.
 */
package com.rd.xpkuisdk.fragment;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.rd.lib.utils.CoreUtils;
import com.rd.xpk.editor.EnhanceVideoEditor;
import com.rd.xpk.editor.modal.MediaObject;
import com.rd.xpk.editor.modal.SubtitleEffectsObject;
import com.rd.xpkuisdk.EditorActivity;
import com.rd.xpkuisdk.R;
import com.rd.xpkuisdk.model.DoodleEntity;
import com.rd.xpkuisdk.ui.DrawingView;
import com.rd.xpkuisdk.ui.ThumbNailLine;
import com.rd.xpkuisdk.ui.ThumbNailListener;
import com.rd.xpkuisdk.util.AppPaths;
import com.rd.xpkuisdk.util.TimeFormatter;
import com.rd.xpkuisdk.videoeditor.widgets.ScrollListener;
import com.rd.xpkuisdk.videoeditor.widgets.TimelineDragListener;
import com.rd.xpkuisdk.videoeditor.widgets.TimelineHorizontalScrollView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DoodleFragment extends BaseFragment {
    /**
     * Outer container of the doodle line; setupTimeline sizes it to cover the line plus its
     * margins.
     */
    private LinearLayout mAudioSubtitlelineLayout;
    /**
     * Timeline strip with one item per confirmed doodle; the ids it reports back are keys into
     * entities.
     */
    ThumbNailLine mPasterLine;
    EditorActivity playbackController;
    TimelineHorizontalScrollView timelineScrollView;
    ImageView playerStateView;
    TextView currentTimeView;
    private ImageView previousView;
    private ImageView nextView;
    private ImageView mosaicCancelView;
    private ImageView mosaicDoneView;
    private RadioGroup mosaicMenuGroup;
    private RadioGroup paintEraserGroup;
    RadioButton paintRadio;
    RadioButton eraserRadio;
    ImageView mosaicPaintImage;
    /**
     * Layout params of the brush preview, reused by each setPaintSize call.
     */
    private RelativeLayout.LayoutParams paramsCache;

    /**
     * Brush preview side in pixels, 20 plus the seek bar progress, so 20 to 60.
     */
    private int paintSize;
    private EditorActivity.PlaybackListener playbackListener;
    private ArrayList<MediaObject> mediaObjects = new ArrayList<>();

    /**
     * Pixel width and height of the timeline content as returned by mPasterLine.setup; null until
     * setupTimeline runs.
     */
    private int[] thumbSize = null;
    // 总时间
    private int totalDuration = 10000;
    /**
     * Effects handed out by getEffects; addEffect appends one, refreshEffects rebuilds the whole
     * list from entities.
     */
    private List<SubtitleEffectsObject> effects = new ArrayList<>();
    /**
     * All doodles, confirmed or being drawn, keyed by the id from generateId.
     */
    Map<Integer, DoodleEntity> entities = new HashMap<>();
    /**
     * Id of the doodle opened by the latest addDoodle; cancel, save and addEffect all act on it.
     */
    private int currentEntityId = 0;
    /**
     * Id of the last doodle found by hasEntityAt, or -1 if none has been found yet;
     * deleteCurrentEntity removes this one.
     */
    private int highlightedId = -1;
    TextView deleteTextView;
    private TextView addTextView;
    private LinearLayout normalLayout;
    private LinearLayout settingLayout;
    private SeekBar paintSizeSeekBar;
    DrawingView drawingView;
    /**
     * True from addDoodle until showNormalMode, meaning an unsaved doodle sits in entities.
     */
    private boolean isDrawing = false;

    /**
     * Runs before onCreate, so playbackController is set by the time initPlaybackListener uses it.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement EditorActivity, or this cast throws
        // ClassCastException.
        playbackController = (EditorActivity) activity;
    }

    /**
     * Registers a listener that moves the timeline and time label with playback, and reads the
     * real duration that replaces the placeholder in totalDuration.
     */
    private void initPlaybackListener() {
        playbackListener = new EditorActivity.PlaybackListener() {
            @Override
            public void onProgress(int progress, int duration) {
                // Progress can arrive before the views exist or before setupTimeline has set
                // thumbSize; such updates are dropped instead of failing in timeToPixel.
                if (timelineScrollView == null || currentTimeView == null || thumbSize == null) {
                    return;
                }
                scrollToTime(progress);
                currentTimeView.setText(TimeFormatter.format(progress, true, true));
            }

            @Override
            public void onStop() {
                // Restores the play icon when the player stops by itself, not only through
                // pausePlayback.
                playerStateView
                        .setImageResource(R.drawable.btn_play);
            }

            @Override
            public void onComplete() {

            }
        };
        // Removed again in onDestroy, so the activity holds no reference to this fragment
        // afterwards.
        playbackController.addPlaybackListener(playbackListener);
        totalDuration = playbackController.getDuration();
    }

    /**
     * 滚动到指定时间
     *
     * @param time
     */
    private void scrollToTime(int time) {
        scrollTimelineTo(timeToPixel(time));
    }

    /**
     * 滚动到指定位置
     *
     * @param position
     */
    private void scrollTimelineTo(int position) {
        timelineScrollView.scrollToX(position, true);
    }

    /**
     * 时间到像素转换
     *
     * @param milliSecond
     * @return
     */
    private int timeToPixel(long milliSecond) {
        // Multiplies in long because milliSecond is long, so large values do not overflow int.
        // Example: width 3000 px, duration 60000 ms, time 15000 ms gives 3000*15000/60000 = 750
        // px. A totalDuration of 0 makes the long division throw ArithmeticException.
        return (int) (thumbSize[0] * milliSecond / totalDuration);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration happens here, before the views exist, which is why the listener guards
        // against null views.
        initPlaybackListener();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_doodle_layout, null);
        initViews(view);
        return view;
    }

    /**
     * Supplies the drawing surface. Most helpers check it for null, but addDoodle, saveDoodleImage
     * and the mosaic style listener use it directly, so it must be set before the user can reach
     * them.
     */
    public void setDrawingView(DrawingView drawingView) {
        this.drawingView = drawingView;
    }

    /**
     * Together with pausePlayback, keeps the play/pause icon in step with the player state.
     */
    final void startPlayback() {
        playbackController.startPlay();
        playerStateView.setImageResource(R.drawable.btn_pause);
    }

    final void pausePlayback() {
        playbackController.showPausedState();
        playerStateView.setImageResource(R.drawable.btn_play);
    }

    private void initViews(View view) {
        currentTimeView = (TextView) view
                .findViewById(R.id.tv_video_current_time);
        currentTimeView.setText("00:00.0");
        playerStateView = (ImageView) view.findViewById(R.id.ivPlayerState);
        playerStateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same button toggles between playing and paused, depending on the
                // controller's current state.
                if (playbackController != null) {
                    if (playbackController.isPlaying()) {
                        pausePlayback();
                    } else {
                        startPlayback();
                    }
                }
            }
        });
        addTextView = (TextView) view.findViewById(R.id.tv_dooele_add_doodle_text_view);
        addTextView.setOnClickListener(clickListener);
        deleteTextView = (TextView) view.findViewById(R.id.tv_doodle_delete_text_view);
        deleteTextView.setOnClickListener(clickListener);
        normalLayout = (LinearLayout) view.findViewById(R.id.ll_doodle_normal_layout);
        settingLayout = (LinearLayout) view.findViewById(R.id.ll_doodle_setting_layout);
        paintSizeSeekBar = (SeekBar) view.findViewById(R.id.sb_doodle_paint_size_seekbar);
        // Progress 0 to 40 goes unchanged to the paint width, while the preview adds 20 on top.
        paintSizeSeekBar.setMax(40);
        paintSizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar arg0) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar arg0) {
            }

            @Override
            public void onProgressChanged(SeekBar arg0, int progress, boolean arg2) {
                if (drawingView != null) {
                    drawingView.setPaintWidth(progress);
                }
                setPaintSize(progress);

            }
        });
        // Each time the view is created, playback is put back to the start, which matches the
        // timeline's initial scroll position of zero.
        if (playbackController != null) {
            playbackController.seekTo(0);
        }
        // 滚动面板设置
        timelineScrollView = (TimelineHorizontalScrollView) view.findViewById(R.id.audio_horizontal_scrollview);
        timelineScrollView.setScaleEnabled(true);
        timelineScrollView.addScrollListener(scrollListener);

        mAudioSubtitlelineLayout = (LinearLayout) view.findViewById(R.id.audio_subtitleline_media);
        mPasterLine = (ThumbNailLine) view.findViewById(R.id.audio_subline_view);
        mPasterLine.setListener(thumbListener);
        mPasterLine.setShowThumbs(false);
        // The timeline is built 200 ms later, presumably once layout has given playerStateView and
        // the scroll view their sizes. Until then, thumbSize is null, and any pixel/time
        // conversion from scroll callbacks would throw; playback progress is ignored meanwhile.
        timelineScrollView.postDelayed(new Runnable() {
            @Override
            public void run() {
                setupTimeline(playbackController.getEditor());
            }
        }, 200);
        previousView = (ImageView) view.findViewById(R.id.iv_mosaic_privious);
        previousView.setOnClickListener(clickListener);
        nextView = (ImageView) view.findViewById(R.id.iv_mosaic_next);
        nextView.setOnClickListener(clickListener);
        mosaicCancelView = (ImageView) view.findViewById(R.id.iv_doodle_mosaic_cancel);
        mosaicCancelView.setOnClickListener(clickListener);
        mosaicDoneView = (ImageView) view.findViewById(R.id.iv_doodle_mosaic_done);
        mosaicDoneView.setOnClickListener(clickListener);
        mosaicMenuGroup = (RadioGroup) view.findViewById(R.id.rg_mosaic_menu_group);
        mosaicMenuGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Choosing any style switches back to painting; checking paintRadio fires the
                // paint/eraser group listener, which calls paintMode.
                paintRadio.setChecked(true);
                // Style 00 leaves the current mosaic style and preview unchanged.
                if (checkedId == R.id.rb_mosaic_style_00) {

                } else if (checkedId == R.id.rb_mosaic_style_01) {
                    drawingView.setMosaicStyle(R.drawable.doodle_mosaic_sytle_01);
                    mosaicPaintImage.setBackgroundResource(R.drawable.doodle_mosaic_sytle_01);
                } else if (checkedId == R.id.rb_mosaic_style_02) {
                    drawingView.setMosaicStyle(R.drawable.doodle_mosaic_sytle_02);
                    mosaicPaintImage.setBackgroundResource(R.drawable.doodle_mosaic_sytle_02);
                } else if (checkedId == R.id.rb_mosaic_style_03) {
                    drawingView.setMosaicStyle(R.drawable.doodle_mosaic_sytle_03);
                    mosaicPaintImage.setBackgroundResource(R.drawable.doodle_mosaic_sytle_03);
                } else if (checkedId == R.id.rb_mosaic_style_04) {
                    drawingView.setMosaicStyle(R.drawable.doodle_mosaic_sytle_04);
                    mosaicPaintImage.setBackgroundResource(R.drawable.doodle_mosaic_sytle_04);
                } else if (checkedId == R.id.rb_mosaic_style_05) {
                    drawingView.setMosaicStyle(R.drawable.doodle_mosaic_sytle_05);
                    mosaicPaintImage.setBackgroundResource(R.drawable.doodle_mosaic_sytle_05);
                } else if (checkedId == R.id.rb_mosaic_style_06) {
                    drawingView.setMosaicStyle(R.drawable.doodle_mosaic_sytle_06);
                    mosaicPaintImage.setBackgroundResource(R.drawable.doodle_mosaic_sytle_06);
                } else if (checkedId == R.id.rb_mosaic_style_07) {
                    drawingView.setMosaicStyle(R.drawable.doodle_mosaic_sytle_07);
                    mosaicPaintImage.setBackgroundResource(R.drawable.doodle_mosaic_sytle_07);
                } else if (checkedId == R.id.rb_mosaic_style_08) {
                    drawingView.setMosaicStyle(R.drawable.doodle_mosaic_sytle_08);
                    mosaicPaintImage.setBackgroundResource(R.drawable.doodle_mosaic_sytle_08);
                } else if (checkedId == R.id.rb_mosaic_style_09) {
                    drawingView.setMosaicStyle(R.drawable.doodle_mosaic_sytle_09);
                    mosaicPaintImage.setBackgroundResource(R.drawable.doodle_mosaic_sytle_09);
                } else if (checkedId == R.id.rb_mosaic_style_10) {
                    drawingView.setMosaicStyle(R.drawable.doodle_mosaic_sytle_10);
                    mosaicPaintImage.setBackgroundResource(R.drawable.doodle_mosaic_sytle_10);
                } else if (checkedId == R.id.rb_mosaic_style_11) {
                    drawingView.setMosaicStyle(R.drawable.doodle_mosaic_sytle_11);
                    mosaicPaintImage.setBackgroundResource(R.drawable.doodle_mosaic_sytle_11);
                } else if (checkedId == R.id.rb_mosaic_style_12) {
                    drawingView.setMosaicStyle(R.drawable.doodle_mosaic_sytle_12);
                    mosaicPaintImage.setBackgroundResource(R.drawable.doodle_mosaic_sytle_12);
                }
            }
        });
        paintEraserGroup = (RadioGroup) view.findViewById(R.id.rg_doodle_paint_eraser);
        paintRadio = (RadioButton) view.findViewById(R.id.rb_doodle_paint);
        eraserRadio = (RadioButton) view.findViewById(R.id.rb_doodle_eraser);
        paintEraserGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The active tool's label gets the doodle text color, and the other tool's label
                // turns white.
                if (checkedId == R.id.rb_doodle_paint) {
                    paintMode();
                    paintRadio.setTextColor(getResources().getColor(R.color.doodle_text_color));
                    eraserRadio.setTextColor(getResources().getColor(R.color.white));
                } else if (checkedId == R.id.rb_doodle_eraser) {
                    eraseMode();
                    paintRadio.setTextColor(getResources().getColor(R.color.white));
                    eraserRadio.setTextColor(getResources().getColor(R.color.doodle_text_color));
                }
            }
        });
        // Looked up last; setPaintSize and the style listener use this view, so they may only run
        // after initViews has finished.
        mosaicPaintImage = (ImageView) view.findViewById(R.id.iv_mosaic_paint_image);
    }

    final void setPaintSize(int size) {
        // Example: progress 15 gives a 35 x 35 pixel brush preview.
        paintSize = 20 + size;
        paramsCache = (RelativeLayout.LayoutParams) mosaicPaintImage.getLayoutParams();
        paramsCache.width = paintSize;
        paramsCache.height = paintSize;
        mosaicPaintImage.setLayoutParams(paramsCache);
    }

    private void setupTimeline(EnhanceVideoEditor video) {
        int halfScreenWidth = CoreUtils.getMetrics().widthPixels / 2;
        // Puts the time indicator half a screen in, minus the width of the play button.
        timelineScrollView.setIndicatorPosition(
                halfScreenWidth - playerStateView.getWidth());
        //计算 每一个缩略图宽高多少像素
        thumbSize = mPasterLine
                .setup(video, timelineScrollView.getIndicatorPosition());

        // The scroll view gets the content width in pixels and the total duration, so it can map
        // positions to times itself.
        timelineScrollView.setContentWidth(thumbSize[0]);
        timelineScrollView.setTotalDuration(video.getDuration());
        timelineScrollView.setDragListener(new TimelineDragListener() {
            private boolean pendingDrag = false;

            @Override
            public void onDragStart() {
                // Playback is paused when a drag starts, and onDragMove and onDragEnd then seek to
                // the time under the indicator.
                pausePlayback();
                playbackController.seekTo(0);
            }

            @Override
            public void onDragMove() {
                // The scroll position becomes both the strip's offset and, through pixelToTime,
                // the seek target.
                int position = timelineScrollView.getScrollX();
                mPasterLine.setScrollOffset(position);
                int t = pixelToTime(position);
                playbackController.seekTo(t);
                updateTime();
            }

            @Override
            public void onDragEnd() {
                int position = timelineScrollView.getScrollX();
                mPasterLine.setScrollOffset(position);
                int t = pixelToTime(position);
                playbackController.seekTo(t);
                updateTime();
                if (pendingDrag) {
                    pendingDrag = false;
                }
                // Called after the final seek so the scroll view leaves its dragging state.
                timelineScrollView.resetDragging();
            }
        });
        // Adds the item padding on both sides of the content. Example: content 3000 px with
        // padding 10 gives 3020 px.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                thumbSize[0] + mPasterLine.getItemPadding() * 2, thumbSize[1]);
        // Subtracting the padding from the left margin lines the content start up with the
        // indicator when scrollX is 0, which pixelToTime maps to time 0.
        params.setMargins(
                timelineScrollView.getIndicatorPosition() - mPasterLine.getItemPadding(),
                0, halfScreenWidth - mPasterLine.getItemPadding(), 0);

        mPasterLine.setLayoutParams(params);

        // The container width is the line width plus both margins, so the scroll view can scroll
        // over the whole line.
        FrameLayout.LayoutParams subParam = new FrameLayout.LayoutParams(params.width + params.leftMargin + params.rightMargin, params.height);
        subParam.setMargins(0, 0, 0, 0);
        mAudioSubtitlelineLayout.setLayoutParams(subParam);
        mPasterLine.setTotalWidth(halfScreenWidth + timelineScrollView.getIndicatorPosition());
        mPasterLine.setScrollOffset(timelineScrollView.getScrollX());
        mPasterLine.setInteractive(true);
        // Thumbnails, switched off in initViews, are shown only once the sizes above are in place.
        mPasterLine.setShowThumbs(true);
    }

    /**
     * Shows the controller's own position, so the label reflects the actual seek result rather
     * than the requested time.
     */
    protected void updateTime() {
        if (playbackController != null) {
            currentTimeView.setText(TimeFormatter.format(
                    playbackController.getPlaybackPosition(), true, true));
        }
    }

    /**
     * A doodle still being drawn exists only in entities, not yet in effects or on the strip, so
     * removing it from the map is enough.
     */
    public void cancelDoodle() {
        if (isDrawing) {
            entities.remove(currentEntityId);
        }
        showNormalMode();
    }

    /**
     * Order matters: the image must be saved while the drawing is still on screen, because
     * showNormalMode clears it. addEffect then copies the path and size the save has just set.
     */
    public void confirmDoodle() {
        saveDoodleImage();
        addEffect();
        showNormalMode();
        playbackController.setEditing(false);
        playbackController.startPlay();
    }

    /**
     * Returns to the list view: hides the tools, clears and hides the drawing surface, and resets
     * the tool to paint.
     */
    private void showNormalMode() {
        settingLayout.setVisibility(View.GONE);
        normalLayout.setVisibility(View.VISIBLE);
        clearDrawing();
        if (drawingView != null) {
            drawingView.setVisibility(View.GONE);
        }
        isDrawing = false;
        // Checking paintRadio also restores its label colors through the group listener.
        paintRadio.setChecked(true);
        eraserRadio.setChecked(false);
        paintMode();
    }

    final int pixelToTime(int pixel) {
        // The long cast keeps pixel * totalDuration from overflowing int. Example: 750 px, 60000
        // ms, width 3000 gives 15000 ms, the inverse of timeToPixel up to rounding.
        return (int) ((long) pixel * totalDuration / thumbSize[0]);
    }

    /**
     * Range ends are inclusive. All entries are scanned, so when ranges overlap, highlightedId
     * ends up as the last match in HashMap iteration order. With no match, highlightedId keeps its
     * previous value.
     */
    final boolean hasEntityAt(int time) {
        boolean result = false;
        for (Map.Entry<Integer, DoodleEntity> entry : entities.entrySet()) {
            int start = entry.getValue().getRangeStart();
            int end = entry.getValue().getRangeLimit();
            if (time >= start && time <= end) {
                result = true;
                highlightedId = entry.getKey();
            }
        }
        return result;
    }

    final void addDoodle() {
        DoodleEntity entity = new DoodleEntity();
        // The same id keys the map and, via addEffect, labels the strip item.
        currentEntityId = entity.generateId();
        Log.d("--DoodleFragment-->", "entityId = " + currentEntityId);
        // The doodle keeps the length of its range but starts at the play position.
        int position = playbackController.getPlaybackPosition();
        // Reads the old start before overwriting it. Example: an initial range of 0 to 3000 and a
        // position of 5000 give 5000 to 8000.
        entity.setRangeLimit(position + entity.getRangeLimit() - entity.getRangeStart());
        entity.setRangeStart(position);
        entities.put(currentEntityId, entity);
        normalLayout.setVisibility(View.GONE);
        settingLayout.setVisibility(View.VISIBLE);
        drawingView.setVisibility(View.VISIBLE);
        // Playback is paused while drawing, so the doodle starts at a fixed frame.
        if (playbackController.isPlaying()) {
            playbackController.showPausedState();
        }
        isDrawing = true;
    }

    final void deleteCurrentEntity() {
        // Acts on the doodle found by the latest hasEntityAt call, which onScrollEnd makes when it
        // shows this button. The effects list is then rebuilt so the removed doodle drops out of
        // it.
        mPasterLine.removeItem(highlightedId);
        entities.remove(highlightedId);
        refreshEffects();
    }

    final void eraseMode() {
        if (drawingView != null) {
            drawingView.eraseMode();
        }
    }

    final void paintMode() {
        if (drawingView != null) {
            drawingView.paintMode();
        }
    }

    private void clearDrawing() {
        if (drawingView != null) {
            drawingView.clear();
        }
    }

    final void undo() {
        if (drawingView != null) {
            drawingView.undo();
        }
    }

    final void redo() {
        if (drawingView != null) {
            drawingView.redo();
        }
    }

    /**
     * Receives edits from the timeline strip. Each id it passes must be a key in entities, or the
     * get calls return null and throw.
     */
    private ThumbNailListener thumbListener = new ThumbNailListener() {

        @Override
        public void onThumbUpdated(int id, int begin, int end) {
            Log.d("--DoodleFragment-->", "ISubtitleThumbNailListener.updateThumb");
            Log.i("--DoodleFragment-->", "id = " + id);
            Log.i("--DoodleFragment-->", "start = " + begin);
            Log.i("--DoodleFragment-->", "end = " + end);
            // Dragging an item's edges changes the time range of the matching doodle.
            entities.get(id).setRangeStart(begin);
            entities.get(id).setRangeLimit(end);
        }

        @Override
        public void onItemChecked(boolean isChecked, final int index) {
            Log.d("--DoodleFragment-->", "ISubtitleThumbNailListener.onCheckItem");
            Log.d("--DoodleFragment-->", "id = " + index);
            mPasterLine.selectItem(index);
        }

        @Override
        public void onThumbsChanged() {
            // Rebuilds effects, so range edits made through onThumbUpdated reach the list returned
            // by getEffects.
            refreshEffects();
        }
    };

    private void addEffect() {
        // Appends only the current doodle's effect, without rebuilding the list from entities.
        effects.add(toEffectObject(entities.get(currentEntityId)));
        // The line item is labelled with currentEntityId and takes the entity's id (generateId
        // gives an entity the same id on every call), which onThumbUpdated looks up in entities.
        mPasterLine.addItem(entities.get(currentEntityId).getRangeStart(), entities.get(currentEntityId).getRangeLimit(), "" + currentEntityId,
                entities.get(currentEntityId).generateId());
        Log.i("--DoodleFragment-->", "doodle effect size = " + effects.size());
    }

    /**
     * Rebuilds the list in HashMap iteration order, so the order of effects is not the order in
     * which they were added.
     */
    final void refreshEffects() {
        if (effects != null) {
            effects.clear();
        }
        for (Map.Entry<Integer, DoodleEntity> entry : entities.entrySet()) {
            effects.add(toEffectObject(entry.getValue()));
        }
        playbackController.setEditing(false);
    }

    /**
     * Builds an effect from the saved PNG and its bitmap size over the doodle's time range. The
     * display size is fixed at 100 by 100, and the source and destination rectangles both cover
     * the full image.
     */
    private SubtitleEffectsObject toEffectObject(DoodleEntity entity) {
        SubtitleEffectsObject effect = new SubtitleEffectsObject(
                entity.getImagePath(), entity.getWidth(), entity.getHeight());
        effect.setRange(entity.getRangeStart(), entity.getRangeLimit());
        effect.setDisplaySize(100, 100);
        Rect rect = new Rect(0, 0, entity.getWidth(), entity.getHeight());
        effect.setRects(rect, rect, 0, 0);
        return effect;
    }

    /**
     * 保存当前涂鸦结果
     *
     */
    private void saveDoodleImage() {
        FileOutputStream out = null;
        File file = null;
        // Copies the cache into a mutable ARGB_8888 bitmap, so the pixels stay valid after the
        // drawing cache is disabled.
        drawingView.setDrawingCacheEnabled(true);
        Bitmap cacheBitmap = drawingView.getDrawingCache().copy(Bitmap.Config.ARGB_8888, true);
        if (cacheBitmap != null) {
            // Width and height are recorded before the write, so they are set even if the file
            // cannot be created.
            entities.get(currentEntityId).setWidth(cacheBitmap.getWidth());
            entities.get(currentEntityId).setHeight(cacheBitmap.getHeight());
            try {
                File mDir = new File(AppPaths.getImageDir());
                AppPaths.ensureDir(mDir);
                Calendar rightNow = Calendar.getInstance();
                // The name is built from the local time down to the second, so two saves in the
                // same second use the same file name.
                String photoFileName = rightNow.get(Calendar.YEAR) + "_"
                        + (rightNow.get(Calendar.MONTH) + 1) + "_"
                        + rightNow.get(Calendar.DAY_OF_MONTH) + "_"
                        + rightNow.get(Calendar.HOUR_OF_DAY) + "_"
                        + rightNow.get(Calendar.MINUTE) + "_"
                        + rightNow.get(Calendar.SECOND) + ".png";
                File photoFile = new File(mDir, photoFileName);
                out = new FileOutputStream(photoFile);
                // PNG is lossless, so the quality value of 100 has no effect.
                cacheBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                file = photoFile;
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                // On failure the doodle keeps its previous image path; the finally block still
                // runs before the return.
                return;
            } finally {
                try {
                    if (out != null) {
                        out.close();
                        // The drawing cache is switched off only when the stream was opened.
                        drawingView.setDrawingCacheEnabled(false);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // If the file could not be created, the method has already returned above.
            Log.i("--DoodleFragment-->", "imagePath = " + file.getAbsolutePath());
            entities.get(currentEntityId).setImagePath(file.getAbsolutePath());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        boolean isControllerPlaying = playbackController.isPlaying();
        playbackController.setEditing(true);
        if (isControllerPlaying) {
            playbackController.startPlay();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the playback listener and drops the references to the controller and the
        // strip, so callbacks arriving later find nothing to act on.
        if (playbackController != null && playbackListener != null) {
            playbackController.removePlaybackListener(playbackListener);
            playbackListener = null;
            playbackController = null;
        }
        if (mPasterLine != null) {
            mPasterLine.stopLoading(false);
            mPasterLine = null;
        }
        // The drawing surface is supplied from outside this layout, so it is hidden explicitly
        // here.
        if (drawingView != null) {
            drawingView.setVisibility(View.GONE);
        }
    }

    /**
     * Returns the list field itself, so later refreshEffects or addEffect calls change what
     * callers already hold.
     */
    public List<SubtitleEffectsObject> getEffects() {
        return effects;
    }

    /**
     * Shared by all the tool buttons and dispatched on the clicked view's id.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.tv_dooele_add_doodle_text_view) {
                addDoodle();
            } else if (v.getId() == R.id.tv_doodle_delete_text_view) {
                deleteCurrentEntity();
            } else if (v.getId() == R.id.iv_mosaic_privious) {
                undo();
            } else if (v.getId() == R.id.iv_mosaic_next) {
                redo();
            } else if (v.getId() == R.id.iv_doodle_mosaic_cancel) {
                cancelDoodle();
            } else if (v.getId() == R.id.iv_doodle_mosaic_done) {
                confirmDoodle();
            }
        }
    };

    /**
     * Keeps the player, strip offset and time label in step with the scroll view; scrollX holds
     * the latest scroll position.
     */
    private ScrollListener scrollListener = new ScrollListener() {
        private int scrollX;

        @Override
        public void onScrollEnd(View v, int pixel, int value, boolean dragged) {
            // The delete button appears only when some doodle covers the current play position;
            // the same call sets the highlightedId that delete uses.
            boolean has = hasEntityAt(playbackController.getPlaybackPosition());
            if (has) {
                deleteTextView.setVisibility(View.VISIBLE);
            } else {
                deleteTextView.setVisibility(View.GONE);
            }
            scrollX = timelineScrollView.getScrollX();
            // Only non-drag scrolls seek here; during drags the drag listener does the seeking.
            if (!dragged) {
                if (playbackController != null) {
                    playbackController.seekTo(pixelToTime(pixel));
                }
            }
            if (mPasterLine != null) {
                mPasterLine.setScrollOffset(scrollX);
            }
            updateTime();
        }

        @Override
        public void onScrollChanged(View v, int pixel, int value, boolean dragged) {
            scrollX = timelineScrollView.getScrollX();
            if (!dragged) {
                if (playbackController != null) {
                    playbackController.seekTo(pixelToTime(pixel));
                }
            }
            if (mPasterLine != null) {
                mPasterLine.setScrollOffset(scrollX);
            }
            updateTime();
        }

        @Override
        public void onTouchScroll(View v, int pixel, int value, boolean dragged) {
            if (mPasterLine != null) {
                mPasterLine.setScrollOffset(timelineScrollView
                        .getScrollX());
            }
            updateTime();
        }
    };

    /**
     * Tells callers whether an unsaved doodle is currently open.
     */
    public boolean isDrawing() {
        return isDrawing;
    }
}

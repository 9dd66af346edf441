package com.rd.xpkuisdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Build;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.rd.cache.HttpImageFetcher;
import com.rd.cache.ImageCache;
import com.rd.lib.utils.CoreUtils;
import com.rd.xpk.editor.EnhanceVideoEditor;
import com.rd.xpk.editor.modal.SubtitleEffectsObject;
import com.rd.xpkuisdk.adapter.SubtitleListAdapter;
import com.rd.xpkuisdk.model.SubtitleStyle;
import com.rd.xpkuisdk.model.SubtitleTemplate;
import com.rd.xpkuisdk.model.WordInfo;
import com.rd.xpkuisdk.subtitle.SimpleEffectBuilder;
import com.rd.xpkuisdk.subtitle.SubtitleListener;
import com.rd.xpkuisdk.util.AppPaths;
import com.rd.xpkuisdk.util.CommonUtils;
import com.rd.xpkuisdk.util.DialogUtils;
import com.rd.xpkuisdk.util.SubtitleRepository;
import com.rd.xpkuisdk.util.TimeFormatter;
import com.rd.xpkuisdk.ui.CircleProgressBarView;
import com.rd.xpkuisdk.ui.ColorPicker;
import com.rd.xpkuisdk.ui.SizePicker;
import com.rd.xpkuisdk.ui.SquareView;
import com.rd.xpkuisdk.ui.SubtitleView;
import com.rd.xpkuisdk.ui.ThumbNailLine;
import com.rd.xpkuisdk.ui.ThumbNailListener;
import com.rd.xpkuisdk.ui.TimeLine;
import com.rd.xpkuisdk.videoeditor.widgets.ScrollListener;
import com.rd.xpkuisdk.videoeditor.widgets.TimelineDragListener;
import com.rd.xpkuisdk.videoeditor.widgets.TimelineHorizontalScrollView;
import com.rd.xpkuisdk.EditorPlayer;

import java.util.ArrayList;

/**
 * Widgets are bound in init, which must run before show, enterEditMode or any listener. Fields are
 * declared both here and further down, next to the listeners that use them.
 */
public class SubtitleEditor {
    private final String tag = "SubTitleHandler";
    SubtitleListAdapter subtitleAdapter = null;
    TimelineHorizontalScrollView previewScroll;
    ThumbNailLine thumbNailLine;
    /**
     * Working list edited by the panel: reloadWords fills it with copies, saveCurrentWord grows it
     * and removeWordById shrinks it. Lookups scan it in order, so when words overlap, getWordAt
     * and indexOfId return the first match.
     */
    ArrayList<WordInfo> subtitles = new ArrayList<WordInfo>();
    EditorActivity playbackController;
    TimeLine sizeTimeLine;
    private ImageView playerStateView;
    /**
     * Overlay size in pixels, 1024 until show reads the overlay's size. Word positions are kept as
     * fractions of this size: createSubtitleView and applyStyle multiply by it, and
     * saveCurrentWord divides by it.
     */
    private int canvasWidth = 1024;
    private int canvasHeight = 1024;
    private HttpImageFetcher imageFetcher;
    private TextView timeText;
    FrameLayout overlayContainer;
    /**
     * Video duration in milliseconds, set by layoutForEditor. Timeline pixels and times are
     * converted through it, so it stays 0 until the player is prepared.
     */
    int totalDuration;
    private SquareView strokeNoneView;

    FontAdapter fontPicker;

    DisplayMetrics metrics;
    private LinearLayout mediaLayout;
    boolean landscape;
    private View rootView;
    TextView addSubtitleText;
    private TextView progressText;
    private View anchorView;
    private LinearLayout sizeContainer;

    /**
     * Host hooks for the title, for enabling the surrounding editor and the back control, for
     * preview visibility (used only in landscape branches) and for the end of editing after the
     * discard dialog.
     */
    public interface SubtitleEditorCallback {
        void setTitle(int titleResId);

        void setEditorEnabled(boolean enabled);

        void setBackEnabled(boolean enabled);

        void onEditFinished();

        void setPreviewVisible(boolean visible);
    }

    SubtitleEditorCallback editorListener;

    /**
     * Only stores references; init must run before show. anchorView holds the add and delete
     * controls in landscape, and the last argument is the time label that updateTimeText uses in
     * landscape.
     */
    public SubtitleEditor(View root, SubtitleEditorCallback listener, EditorActivity ctrl, FrameLayout layer, View anchorView, TextView TextView) {
        this.editorListener = listener;
        this.rootView = root;
        this.anchorView = anchorView;
        this.timeText = TextView;
        this.playbackController = ctrl;
        this.overlayContainer = layer;
    }

    /**
     * Binds every widget and listener once. In landscape the add button, its label and the delete
     * button come from anchorView, and the fold button is added. In portrait these come from the
     * panel, and progressText is bound because updateTimeText uses it there. The view passed in
     * becomes panelView, whose visibility show and closePanel toggle.
     */
    public void init(View view, boolean landscape) {
        this.panelView = view;
        this.panelView.requestLayout();
        this.landscape = landscape;
        this.styleGrid = (GridView) panelView.findViewById(R.id.style_sub);
        colorPicker = (ColorPicker) panelView.findViewById(R.id.subtitle_picker);
        this.fontGrid = (GridView) panelView.findViewById(R.id.gridview_ttf);
        if (landscape) {
            this.addButton = (ImageView) anchorView.findViewById(R.id.add_subtitle);
            this.addSubtitleText = (TextView) anchorView.findViewById(R.id.tv_add_subtitle);
            deleteButton = (Button) anchorView.findViewById(R.id.subtitle_del_item);
            foldButton = (ImageView) view.findViewById(R.id.ivFold);
            foldButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Acts only while the menu is VISIBLE. With isFoldOpen false it keeps the menu
                    // visible, shows the up arrow and enables back. With it true it makes the menu
                    // INVISIBLE, shows the down arrow and disables back. The flag flips on each
                    // such click.
                    if (menuLayout.getVisibility() == View.VISIBLE) {
                        if (isFoldOpen) {
                            editorListener.setBackEnabled(false);
                            foldButton.setBackgroundResource(R.drawable.land_sub_arrow_down);
                            menuLayout.setVisibility(View.INVISIBLE);
                        } else {
                            editorListener.setBackEnabled(true);
                            foldButton.setBackgroundResource(R.drawable.land_sub_arrow_up);
                            menuLayout.setVisibility(View.VISIBLE);
                        }
                        isFoldOpen = !isFoldOpen;
                    }
                }
            });
            // Landscape grid shape: eight style columns and three font columns. The color picker
            // gets its landscape form with its options turned off.
            styleGrid.setNumColumns(8);
            colorPicker.setLandscape(landscape);
            colorPicker.setOptionEnabled(false);
            fontGrid.setNumColumns(3);
        } else {
            this.addButton = (ImageView) panelView.findViewById(R.id.add_subtitle);
            this.addSubtitleText = (TextView) panelView.findViewById(R.id.tv_add_subtitle);
            deleteButton = (Button) panelView.findViewById(R.id.subtitle_del_item);
            progressText = (TextView) panelView.findViewById(R.id.tvAddProgress);
        }
        ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(view.getContext(), AppPaths.getImageCachePath());
        cacheParams.compressFormat = Bitmap.CompressFormat.PNG;
        cacheParams.setMemCacheSizePercent(0.1f);
        imageFetcher = new HttpImageFetcher(view.getContext(), 252, 222);
        imageFetcher.addImageCache(view.getContext(), cacheParams);
        // This context feeds toasts, dialogs, animations, the input method manager and both
        // adapters.
        context = panelView.getContext();
        addLayout = panelView.findViewById(R.id.subtitle_add_layout);
        menuLayout = panelView.findViewById(R.id.subtitle_menu_layout);
        // A single listener covers adding, editing and confirming; see addClickListener.
        addButton.setOnClickListener(addClickListener);
        playerStateView = (ImageView) panelView.findViewById(R.id.ivPlayerState);
        styleLayout = panelView.findViewById(R.id.subtitle_style_layout);
        fontLayout = panelView.findViewById(R.id.subtitle_ttf_layout);
        colorLayout = panelView.findViewById(R.id.subtitle_color_layout);
        sizeLayout = panelView.findViewById(R.id.subtitle_size_layout);
        clearView = (ImageView) panelView.findViewById(R.id.ivClear);
        saveButton = (TextView) panelView.findViewById(R.id.subtitle_save);
        saveButton.setOnClickListener(this.saveClickListener);
        subtitleEdit = (EditText) panelView.findViewById(R.id.subtitle_et);
        this.menuGroup = (RadioGroup) panelView.findViewById(R.id.subtitle_menu_group);
        this.menuGroup.setOnCheckedChangeListener(this.menuCheckListener);
        previewScroll = (TimelineHorizontalScrollView) panelView.findViewById(R.id.priview_subtitle_line);
        previewScroll.setTouchEnabled(true);
        mediaLayout = (LinearLayout) panelView.findViewById(R.id.subtitleline_media);
        thumbNailLine = (ThumbNailLine) panelView.findViewById(R.id.subline_view);
        colorPicker.setColorChangeListener(colorListener);
        // The outline radio group sets the editing view's outline color through onStrokeChecked.
        // The square click listeners below only repaint the squares.
        shadowGroup = (RadioGroup) panelView.findViewById(R.id.shadow_group);
        shadowGroup.setOnCheckedChangeListener(shadowCheckListener);
        strokeNoneView = (SquareView) panelView.findViewById(R.id.subtitle_stroke_none);
        this.strokeWhiteView = (SquareView) panelView.findViewById(R.id.subtitle_stroke_white);
        this.strokeBlackView = (SquareView) panelView.findViewById(R.id.subtitle_stroke_black);
        this.strokeBlackView.setOnClickListener(strokeClickListener);
        this.strokeWhiteView.setOnClickListener(strokeClickListener);
        strokeNoneView.setOnClickListener(strokeClickListener);
        clearView.setOnClickListener(clearListener);
        sizePicker = (SizePicker) panelView.findViewById(R.id.subtitle_sizepicker);
        sizeTimeLine = (TimeLine) panelView.findViewById(R.id.timeline_size);
        sizeContainer = (LinearLayout) panelView.findViewById(R.id.subtitle_size_linearlayout);
        // Scrolling the size timeline rescales the editing view through onSizeChanged. Scrolling
        // the preview strip seeks the player, and a drag seeks once when it ends.
        sizeTimeLine.addScrollListener(sizeTimeLineListener);
        previewScroll.addScrollListener(scrollTimeLineListener);
        previewScroll.setDragListener(dragListener);
        styleGrid.setOnItemClickListener(styleItemClickListener);
        thumbNailLine.setThumbNailListener(thumbNailListener);
        hintView = panelView.findViewById(R.id.word_hint_view);
        deleteButton.setOnClickListener(deleteListener);
        // After the root's first layout, the location view gets a third of the root's height.
        waitForLayout(rootView, panelView.findViewById(R.id.thelocation));
        // Screen metrics; layoutForEditor uses half of their width as the strip's side space.
        metrics = CoreUtils.getMetrics();
    }

    /**
     * Forwards to the style adapter when one exists; show also calls this as its last step.
     */
    public void pause() {
        pauseAdapter();
    }

    private void pauseAdapter() {
        if (this.subtitleAdapter != null) {
            this.subtitleAdapter.onPause();
        }
    }

    public void resume() {
        if (this.subtitleAdapter != null) {
            this.subtitleAdapter.onResume();
        }
    }

    public void resetThumbnails() {
        if (thumbNailLine != null) {
            thumbNailLine.clearThumbnails();
        }
    }

    /**
     * Applies the grid style at position to info. A style that is not yet on the device starts
     * downloading instead, using a grid cell's state icon and progress bar; subReceiver applies
     * the style once the download lands. A downloaded style copies its scale only while info's
     * scale is still 1, so a scale the user set survives. It also copies styleType and marks the
     * grid item; everything else touches only editingView.
     */
    private void applyStyle(int position, WordInfo info) {
        SubtitleStyle style = this.subtitleAdapter.getStyle(position);
        if (style != null) {
            if (style.downloaded) {
                if (info.getScale() == 1) {
                    info.setScale(style.scale);
                }
                info.setStyleType(style.styleType);
                this.subtitleAdapter.setSelectedPosition(position);
                if (editingView != null) {
                    // A word already in the list keeps its own background style; a word still
                    // being added takes the style's background.
                    if (indexOfId(info.getId()) >= 0) {
                        editingView.setBackgroundStyle(info.getBackgroundStyle());
                    } else {
                        editingView.setBackgroundStyle(style.backgroundStyle);
                    }
                    // positionType 1 leaves placement to the view (pending). Other types put the
                    // center at the style's fractions of the canvas; for example, center (0.5,
                    // 0.8) on a 1080x608 canvas gives (540, 486).
                    if (style.positionType != 1) {
                        int px = (int) (canvasWidth * style.center[0]);
                        int py = (int) (canvasHeight * style.center[1]);
                        editingView.setCenterPoint(new Point(px, py));
                        editingView.setPendingPosition(false);
                    } else {
                        editingView.setPendingPosition(true);
                    }
                    // Frame styles are applied with the word's length in milliseconds (start 2000
                    // and end 5000 give 3000) and with the style's own scale.
                    if (style.frames.size() > 0) {
                        editingView.applyStyle(true,
                                style,
                                (int) (info.getEnd() - info.getStart()), true, style.scale);
                    }
                    // With textMode 0, the word's text goes to the edit field. If the word has no
                    // text, the field shows the hint and the view shows the template's hint; the
                    // style itself is then set on the view. Other modes only put the word's text
                    // on the view.
                    if (style.textMode == 0) {
                        if (!TextUtils.isEmpty(info.getText())) {
                            subtitleEdit.setText(info.getText());
                        } else {
                            if (style.getTemplate() != null) {
                                subtitleEdit.setHint(R.string.sub_hint);
                                editingView.setText(style.getTemplate().getHint());
                            }
                        }
                        editingView.setStyle(style);
                    } else {
                        editingView.setText(info.getText());
                    }
                }
            } else {
                int pos = position % this.styleGrid.getChildCount();
                View view = this.styleGrid.getChildAt(pos);
                if (view != null) {
                    ImageView iv = (ImageView) view.findViewById(R.id.ttf_state);
                    CircleProgressBarView pbar = (CircleProgressBarView) view
                            .findViewById(R.id.ttf_pbar);
                    this.subtitleAdapter.download(position, iv, pbar);
                }
            }
        }
    }

    /**
     * Linear lookup by id; returns null when the id is not in the working list.
     */
    private WordInfo getWordById(int i) {
        int index = this.indexOfId(i);
        if (index != -1) {
            return this.subtitles.get(index);
        }
        return null;
    }

    /**
     * Shows the overlays for the time in the middle of info (start 2000 and end 5000 give 3500)
     * and removes the overlays of words that do not cover that time. A null word does nothing.
     */
    private void updateViewsAt(WordInfo info) {
        if (info != null) {
            int position = (int) (info.getStart() + (info.getEnd() - info.getStart()) / 2);
            this.updateViews(position);
            this.removeStaleViews(position);
        }
    }

    /**
     * Removes the first word with this id; an unknown id (index -1) changes nothing.
     */
    private void removeWordById(int id) {
        int index = this.indexOfId(id);
        if (index > -1 && index <= this.subtitles.size() - 1) {
            this.subtitles.remove(index);
        }
    }

    /**
     * The words come from MusicManager and are reset in place, then copied, so edits change only
     * the working list until hidePanel stores it.
     */
    final void reloadWords() {
        subtitles.clear();
        ArrayList<WordInfo> mTempsubtitles = MusicManager.getInstance().getSubtitles();
        subtitles.clear();
        int msize = mTempsubtitles.size();
        for (int i = 0; i < msize; i++) {
            WordInfo info = mTempsubtitles.get(i);
            info.reset();
            subtitles.add(new WordInfo(info));
        }
    }

    /**
     * Opens the panel. The canvas size is read from the overlay here, so the overlay must already
     * be laid out. It loads the words, slides the panel in with the menu hidden, seeks to 0
     * without looping and fills the style grid through a fresh adapter.
     */
    public void show(FrameLayout layer) {
        this.overlayContainer = layer;
        this.isDirty = false;
        canvasWidth = this.overlayContainer.getWidth();
        canvasHeight = this.overlayContainer.getHeight();
        EditorPlayer.getInstance().init();
        reloadWords();
        // 0 is View.VISIBLE.
        panelView.setVisibility(0);
        panelView.startAnimation(AnimationUtils.loadAnimation(context,
                R.anim.editor_preview_slide_in));
        panelShowing = true;
        menuLayout.setVisibility(View.GONE);
        if (this.landscape) {
            this.editorListener.setPreviewVisible(false);
            this.addButton.setVisibility(View.VISIBLE);
            this.addSubtitleText.setVisibility(View.VISIBLE);
            timeText.setVisibility(View.VISIBLE);
        }
        hintView.setVisibility(View.VISIBLE);
        setPlayerIcon(R.drawable.edit_music_play);
        this.addSubtitleText.setText(R.string.add_subtitle);
        if (playbackController != null) {
            playbackController.addPlaybackListener(this.playbackListener);
            playbackController.setLooping(false);
            playbackController.seekTo(0);
        }
        thumbNailLine.setEditable(true);
        thumbNailLine.setTouchEnabled(true);
        playerStateView.setOnClickListener(this.playClickListener);
        // Runs once after the next layout, removing itself first. It then sets the add/edit
        // controls for the word under the timeline's current time.
        this.menuLayout.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @SuppressWarnings("deprecation")
                    @Override
                    public void onGlobalLayout() {
                        // The removal method was renamed in Jelly Bean; older releases only have
                        // the old name.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                            menuLayout.getViewTreeObserver()
                                    .removeGlobalOnLayoutListener(this);
                        } else {
                            menuLayout.getViewTreeObserver()
                                    .removeOnGlobalLayoutListener(this);
                        }
                        selectWordAt(previewScroll.getScrollTime());
                    }
                });
        addButton.setImageResource(R.drawable.add_subtitle_btn);
        // A new adapter is made on each show because closePanel destroys the previous one.
        subtitleAdapter = new SubtitleListAdapter(this.context, true);
        styleGrid.setAdapter(subtitleAdapter);
        loadStyleListIfEmpty();
        // The font picker is rebuilt on each show because closePanel releases it and sets it to
        // null. selectMenu and hideEditPanel use it directly.
        this.fontPicker = new FontAdapter(fontGrid, fontItemListener);
        pause();
    }


    View hintView;

    /**
     * One-shot: after view's first layout, view2's height is set to a third of view's height; for
     * example, 1920 px gives 640.
     */
    private void waitForLayout(final View view, final View view2) {
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @SuppressWarnings("deprecation")
            @Override
            public void onGlobalLayout() {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    view.getViewTreeObserver().removeGlobalOnLayoutListener(
                            this);
                } else {
                    view.getViewTreeObserver().removeOnGlobalLayoutListener(
                            this);
                }
                view2.getLayoutParams().height = view.getHeight() / 3;
            }
        });
    }

    /**
     * Sizes the timeline once the player is prepared. The strip's left margin is the indicator
     * minus the padding, so its content starts at the indicator's x, and its right margin is half
     * the screen minus the padding. Example: a 1080 px screen (half 540), a 100 px play button in
     * portrait (indicator 440) and a 3000 px strip with 10 px padding give a 3020 px strip with
     * margins 430 and 530, inside a 3980 px media layout.
     */
    private void layoutForEditor(EnhanceVideoEditor ei) {
        totalDuration = ei.getDuration();
        final int SCREEN_WIDTH = metrics.widthPixels / 2;
        // Landscape sets side padding to half the screen minus the button width and 65 dp;
        // portrait puts the indicator at half the screen minus the button width instead. Both read
        // playerStateView's width, so the button must already be measured.
        if (landscape) {
            previewScroll
                    .setSidePadding(SCREEN_WIDTH - playerStateView.getWidth() - CoreUtils.dpToPixel(65.0f));
        } else {
            previewScroll.setIndicatorPosition(SCREEN_WIDTH - playerStateView.getWidth());
        }
        // loadThumbnails returns the {width, height} of the strip's content in pixels. The scroll
        // view uses the width together with the duration to turn x into time.
        thumbSize = thumbNailLine.loadThumbnails(ei, previewScroll.getIndicatorPosition());
        previewScroll.setContentWidth(thumbSize[0]);
        previewScroll.setTotalDuration(ei.getDuration());
        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
                thumbSize[0] + thumbNailLine.getPadding() * 2, thumbSize[1]);
        llp.setMargins(previewScroll.getIndicatorPosition() - thumbNailLine.getPadding(), 0, SCREEN_WIDTH
                - thumbNailLine.getPadding(), 0);
        this.thumbNailLine.setLayoutParams(llp);
        FrameLayout.LayoutParams rlp = new FrameLayout.LayoutParams(
                llp.width + llp.leftMargin + llp.rightMargin, llp.height);
        rlp.setMargins(0, 0, 0, 0);
        this.mediaLayout.setLayoutParams(rlp);
        thumbNailLine.setStartOffset(SCREEN_WIDTH + previewScroll.getIndicatorPosition());
        // 200 ms later, the size picker's value at half the screen width is applied to the editing
        // view, if there is one.
        hintView.postDelayed(new Runnable() {
            @Override
            public void run() {
                onSizeChanged(SCREEN_WIDTH);
            }
        }, 200);
    }

    int[] thumbSize;

    /**
     * Pads the size picker by the indicator's x on both sides, the same scheme as the preview
     * strip. The container is as wide as the picker plus both margins.
     */
    private void layoutSizePicker() {
        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
                sizePicker.totalWidth(), LinearLayout.LayoutParams.MATCH_PARENT);
        llp.setMargins(sizeTimeLine.getIndicatorX(), 0, sizeTimeLine
                .getIndicatorX(), 0);
        this.sizePicker.setLayoutParams(llp);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                llp.width + llp.leftMargin + llp.rightMargin, llp.height);
        params.setMargins(0, 0, 0, 0);
        this.sizeContainer.setLayoutParams(params);
    }

    /**
     * select(x) returns {scale, label value} for scroll position x. The scale goes to the editing
     * view and the value to the label; without an editing view nothing changes.
     */
    final void onSizeChanged(int x) {
        if (editingView != null) {
            double[] value = sizePicker.select(x);
            editingView.setScale((float) (value[0]));
            showSizeText(value[1]);
        }
    }

    /**
     * Formats with two decimals in the default locale; for example, 1.5 becomes 1.50.
     */
    private void showSizeText(double value) {
        sizeTimeLine.setLabel(String.format("%.2f", value));
    }

    /**
     * Landscape shows the time on timeText with negative values clamped to 0; portrait shows it on
     * progressText unchanged.
     */
    final void updateTimeText(int progress) {
        if (landscape) {
            if (progress < 0) {
                progress = 0;
            }
            timeText.setText(TimeFormatter.formatTime(progress));
        } else {
            progressText.setText(TimeFormatter.formatProgress(progress));
        }
    }

    /**
     * Finds the word at time position, sets the add/edit controls for it and returns it, or null.
     */
    final WordInfo selectWordAt(int position) {
        WordInfo info = getWordAt(position);
        this.updateEditButtons(info);
        return info;
    }

    /**
     * Sets the add/edit controls for info, but does nothing while isDirty, so the confirm label of
     * a word being added stays. A word gives the edit icon, the delete button and the complete
     * text, and selects its strip item. Null gives the add state, clears the strip selection and
     * releases editingView.
     */
    private void updateEditButtons(WordInfo info) {
        if (!this.isDirty) {
            if (info != null) {
                this.addButton.setImageResource(R.drawable.subtitle_edit);
                deleteButton.setVisibility(View.VISIBLE);
                this.addSubtitleText.setText(R.string.edit_subtitle);
                saveButton.setText(R.string.complete);
                this.thumbNailLine.selectItem(info.getId());
            } else {
                this.addSubtitleText.setText(R.string.add_subtitle);
                this.addButton.setImageResource(R.drawable.add_subtitle_btn);
                deleteButton.setVisibility(View.GONE);
                saveButton.setText(R.string.add);
                this.thumbNailLine.clearSelection();
                if (editingView != null) {
                    editingView.release();
                    editingView = null;
                }
            }
        }
    }

    /**
     * Only repaints the squares: the chosen one gets the highlight color and the other turns
     * transparent, while any other view clears both.
     */
    private View.OnClickListener strokeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.subtitle_stroke_white) {
                strokeBlackView.setSquareBackgroundColor(context.getResources().getColor(
                        R.color.transparent));
                strokeWhiteView.setSquareBackgroundColor(0xff0087ff);
            } else if (v.getId() == R.id.subtitle_stroke_black) {
                strokeBlackView.setSquareBackgroundColor(0xff0087ff);
                strokeWhiteView.setSquareBackgroundColor(context.getResources().getColor(
                        R.color.transparent));
            } else {
                strokeBlackView.setSquareBackgroundColor(context.getResources().getColor(
                        R.color.transparent));
                strokeWhiteView.setSquareBackgroundColor(context.getResources().getColor(
                        R.color.transparent));

            }
        }
    };
    private ImageView clearView;
    /**
     * Deletes the word under the timeline's current time. With an editing view it deletes by that
     * view's id and the view leaves the overlay; without one it deletes by the word's id.
     */
    private View.OnClickListener deleteListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            WordInfo info = getWordAt(previewScroll.getScrollTime());
            if (info != null) {
                removeSubtitleView(editingView, info.getId());
            }
        }
    };

    private void showToast(String message) {
        CommonUtils.showToast(context, message);
    }

    /**
     * Starts recording a new word at position (the add branch of the older copy of the add
     * button's listener): it begins zero-length there with the first style of the grid, the add
     * button becomes the confirm button, and the edit menu opens. Saving the text plays on from the
     * word's start; the confirm button then ends the word at the playback position (commitWord).
     */
    private void startNewWord(int position) {
        if (playbackController != null && playbackController.isPlaying()) {
            showPlayIcon();
        }
        isDirty = true;
        currentInfo = new WordInfo();
        // One generated id ties together the word, its overlay view (set in createSubtitleView)
        // and its strip item.
        currentInfo.setId(View.generateViewId());
        currentInfo.setStart(position);
        currentInfo.setEnd(position);
        // Style 0 exists because addClickListener calls this only when the adapter is not empty.
        currentInfo.setStyleId(subtitleAdapter.getStyle(0).styleId);
        thumbNailLine.setAdding(true);
        thumbNailLine.addItem(currentInfo.getId(), position, position);
        addSubtitleText.setText(R.string.sure);
        subtitleEdit.setText("");
        enterEditMode(true);
        // The first style is applied 100 ms later, once the opened menu's grid is laid out.
        final WordInfo word = currentInfo;
        styleGrid.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Skipped if the word was committed, removed or replaced within those 100 ms.
                if (word == currentInfo && subtitleAdapter != null && subtitleAdapter.getCount() > 0) {
                    applyStyle(0, word);
                }
            }
        }, 100);
    }

    /**
     * Ends the word being added at the playback position, as the confirm button does; -1 selects
     * that position.
     */
    final void cancelEdit() {
        commitWord(-1);
    }

    /**
     * Ends the word being added; a position below 0 means the playback position. isDirty is
     * cleared first, so onPlaybackProgress stops moving the end and updateEditButtons acts again.
     * The strip item gets its final range and the player seeks to the end. currentInfo is cleared
     * before the progress update, so that update treats the word as finished.
     */
    private void commitWord(long position) {
        if (currentInfo != null) {
            this.isDirty = false;
            thumbNailLine.setAdding(this.isDirty);
            showPlayIcon();
            currentInfo.setEnd(position < 0 ? this.playbackController
                    .getPlaybackPosition()
                    : position);
            // exitEditing stores the view's state into the word only while an editing view exists.
            exitEditing(false);
            int text_left = (int) currentInfo.getEnd();

            thumbNailLine.addItem(currentInfo.getId(), (int) currentInfo.getStart(), text_left);
            // If the view's word is in the list, the strip item gets the word's label; otherwise
            // the item is removed.
            if (editingView != null) {
                if (containsId(editingView.getId())) {
                    thumbNailLine.setItemText(currentInfo.getId(),
                            currentInfo.getText());
                } else {
                    thumbNailLine.removeItem(editingView.getId());
                }
                editingView.release();
                editingView = null;
            }

            int currentpos = text_left;
            int adjust = 0;
            currentpos += adjust;
            // An end at or past the duration seeks 20 ms before the duration; for example,
            // duration 10000 and end 10000 seek to 9980.
            if (currentpos >= playbackController.getDuration()) {
                currentpos = playbackController.getDuration() - 20;
            }
            playbackController.seekTo(currentpos);
            currentInfo = null;
            onPlaybackProgress(currentpos);
        }
    }

    /**
     * The icon shows the next action: starting playback shows the pause icon, and showPlayIcon
     * pauses and shows the play icon.
     */
    final void showPauseIcon() {
        playbackController.startPlay();
        setPlayerIcon(R.drawable.edit_music_pause);
    }

    final void showPlayIcon() {
        playbackController.showPausedState();
        setPlayerIcon(R.drawable.edit_music_play);
    }

    /**
     * toggleSoftInput toggles, so calling this while the keyboard is showing hides it. Focus moves
     * to the field 150 ms later.
     */
    final void showKeyboard() {
        InputMethodManager m = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        m.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        subtitleEdit.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (subtitleEdit != null)
                    subtitleEdit.requestFocus();
            }
        }, 150);
    }

    /**
     * Hides the keyboard; the font, color and size tabs call this.
     */
    private void hideKeyboard() {
        InputMethodManager m = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        m.hideSoftInputFromWindow(subtitleEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * True when a word with this id is in the working list; this tells a stored word from one
     * still being added.
     */
    private boolean containsId(int id) {
        boolean contains = false;
        for (int i = 0; i < this.subtitles.size(); i++) {
            if (this.subtitles.get(i).getId() == id) {
                contains = true;
                break;
            }
        }
        return contains;
    }

    /**
     * Save button; currentInfo must be set. The text comes from the field, or from the view when
     * the field is empty. exitEditing(false) then writes the view's state into the word and stores
     * the word in the list while a view exists. For a word being added (isDirty), the view leaves
     * the overlay, playback starts at the word's start and the add button becomes confirm;
     * onPlaybackProgress then stretches the end until commitWord. When an existing word was
     * edited, the leftover view leaves select mode and is released.
     */
    final void saveEdit() {
        this.editorListener.setEditorEnabled(true);
        isEditing = false;
        if (!TextUtils.isEmpty(subtitleEdit.getText())) {
            currentInfo.setText(subtitleEdit.getText().toString());
        } else if (editingView != null) {
            currentInfo.setText(editingView.getText().toString());
        }
        this.thumbNailLine.setItemText(currentInfo.getId(),
                currentInfo.getText());
        exitEditing(false);
        this.hideEditPanel();
        if (isDirty) {
            if (editingView != null) {
                this.overlayContainer.removeView(editingView);
                editingView.release();
                editingView = null;
            }
            playbackController.seekTo((int) currentInfo.getStart());
            showPauseIcon();
            addButton.setImageResource(R.drawable.moremusic_save);
            addSubtitleText.setText(R.string.sure);
        }
        if (editingView != null) {
            editingView.setSelectMode(false);
            editingView.release();
            editingView = null;
        }
    }

    /**
     * Copies the editing view's state into currentInfo and puts the word in the working list,
     * replacing the entry with the same id or appending. The strip item's range, if there is one,
     * overrides start and end. Positions become fractions of the canvas; for example, center (540,
     * 486) on 1080x608 gives (0.5, 0.8). updatePos refreshes the player and starts playback. The
     * pickers' selections are reset on every call.
     */
    private void saveCurrentWord(boolean updatePos) {
        if (currentInfo != null) {
            int[] timeStampRect = this.thumbNailLine
                    .getRange(currentInfo.getId());
            if (timeStampRect != null) {
                currentInfo.setStart(timeStampRect[0]);
                currentInfo.setEnd(timeStampRect[1]);
            }
            if (editingView != null) {
                // Adding 0.00 makes the divisions below floating point.
                double mcanvasWidth = canvasWidth + 0.00;
                double mcanvasHeight = canvasHeight + 0.00;
                Double d1 = editingView.getLeft() / mcanvasWidth;
                Double d2 = editingView.getTop() / mcanvasHeight;
                float[] pos = new float[2];
                pos[0] = (float) (editingView.getCenterPoint().x / mcanvasWidth);
                pos[1] = (float) (editingView.getCenterPoint().y / mcanvasHeight);
                currentInfo.setLeft(d1);
                currentInfo.setTop(d2);
                currentInfo.setTextSize((int) editingView.getTextSize());
                currentInfo.setTextRotation(editingView.getRotationAngle());
                currentInfo.setFontPath(editingView.getFontPath());
                currentInfo.setTextColor(editingView.getTextColor());
                currentInfo.setWidth(editingView.getWidth() / mcanvasWidth);
                currentInfo.setHeight(editingView.getHeight() / mcanvasHeight);
                currentInfo.setCenter(pos);
                currentInfo.setShadowColor(editingView.getOutlineColor());
                currentInfo.setTextAlign(editingView.getTextAlign());
                currentInfo.setTextStyle(editingView.getTextStyle());
                currentInfo.setText(editingView.getText());
            }
            if (updatePos && playbackController != null) {
                playbackController.refreshPlayer(false);
                playbackController.startPlay();
            }
            int idx = indexOfId(currentInfo.getId());
            if (idx > -1) {
                this.subtitles.set(idx, currentInfo);
            } else {
                this.subtitles.add(currentInfo);
            }
            selected_id = 0;
            updateEditButtons(currentInfo);
        }
        if (colorPicker != null)
            this.colorPicker.resetSelection();
        if (fontPicker != null)
            this.fontPicker.clearSelection();
    }

    /**
     * Index of the first word with this id, or -1.
     */
    final int indexOfId(int id) {
        int pos = -1;
        for (int i = 0; i < this.subtitles.size(); i++) {
            if (id == this.subtitles.get(i).getId()) {
                pos = i;
                break;
            }
        }
        return pos;
    }

    /**
     * Builds the effects of the working list at the canvas size through SimpleEffectBuilder and
     * passes them to the listener.
     */
    public void setEffectListener(int transition, int desiredDuration, SubtitleListener listener) {
        new SimpleEffectBuilder(context, subtitles, canvasWidth, canvasHeight).build(transition, desiredDuration, listener);
    }

    /**
     * Same builder, but returns the effects to the caller.
     */
    public ArrayList<SubtitleEffectsObject> getEffects(int transition, int desiredDuration) {
        return new SimpleEffectBuilder(context, subtitles, canvasWidth, canvasHeight).buildEffects(transition, desiredDuration);
    }

    /**
     * Removes a word together with its overlay and strip item: by the view's id when a view is
     * given, otherwise by id. It then closes the menu, shows the add controls and clears isDirty
     * before selectWordAt, so the controls follow the word now under the timeline. currentInfo and
     * editingView end up null.
     */
    private void removeSubtitleView(SubtitleView view, int id) {
        if (view != null) {
            this.overlayContainer.removeView(view);
            thumbNailLine.removeItem(view.getId());
            removeWordById(view.getId());
            view.release();
            selected_id = 0;
        } else {
            thumbNailLine.removeItem(id);
            removeWordById(id);
        }
        if (menuLayout.getVisibility() == View.VISIBLE) {
            menuLayout.setVisibility(View.GONE);
            if (this.landscape) {
                this.editorListener.setPreviewVisible(false);
                this.addButton.setVisibility(View.VISIBLE);
                this.addSubtitleText.setVisibility(View.VISIBLE);
            }
        }
        if (this.addLayout.getVisibility() != View.VISIBLE) {
            addLayout.setVisibility(View.VISIBLE);
        }
        this.isDirty = false;
        this.selectWordAt(previewScroll.getScrollTime());
        currentInfo = null;
        editingView = null;
    }

    /**
     * Marks the grid item of the word's style; does nothing when the grid is empty.
     */
    private void selectAdapterItem(WordInfo wi) {
        if (this.subtitleAdapter.getCount() > 0) {
            this.subtitleAdapter.setSelectedPosition(this.subtitleAdapter.indexOf(wi
                    .getStyleId()));
        }
    }


    /**
     * Gives currentInfo an editing view. It uses the overlay view with that id if one exists;
     * otherwise it creates one and adds it on the next main-loop pass, unless the view has a
     * parent by then. Tapping the view while its text is empty removes it and its word. The word's
     * font, if set, is applied.
     */
    final void attachSubtitleView() {
        editingView = (SubtitleView) overlayContainer.findViewById(currentInfo.getId());
        if (editingView == null) {
            editingView = createSubtitleView(currentInfo);
            overlayContainer.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (editingView != null && editingView.getParent() == null) {
                        overlayContainer.addView(editingView);
                    }
                    subtitleEdit.requestFocus();
                }
            }, 0);
        } else {
            editingView.setVisibility(View.VISIBLE);
        }
        selectAdapterItem(currentInfo);
        editingView.setOnSelectListener(new SubtitleView.OnSelectListener() {
            @Override
            public void onSelect(SubtitleView view) {
                if ("".equals(view.getText())) {
                    removeSubtitleView(view, 0);
                }
            }
        });
        editingView.setSelectMode(true);
        if (!TextUtils.isEmpty(currentInfo.getFontPath())) {
            this.editingView.setFont(currentInfo.getFontPath());
        }
    }

    /**
     * Opens the edit menu for currentInfo. It disables the host editor and pauses the preview; in
     * landscape it also hides the add controls and shows the preview. longPressed attaches the
     * editing view. A text watcher is registered on each call; it copies the field's text to the
     * view and to the strip label while both editingView and currentInfo exist. Checking the style
     * tab shows the style grid through menuCheckListener when the check changes.
     */
    private void enterEditMode(boolean longPressed) {
        this.panelShowing = true;
        this.inEditMode = true;
        this.editorListener.setTitle(R.string.edit_subtitle);
        this.editorListener.setEditorEnabled(false);
        if (this.landscape) {
            this.editorListener.setPreviewVisible(true);
            foldButton.setBackgroundResource(R.drawable.land_sub_arrow_down);
            isFoldOpen = false;
            this.addButton.setVisibility(View.INVISIBLE);
            addSubtitleText.setVisibility(View.INVISIBLE);
        }
        isEditing = true;
        if (this.playbackController != null) {
            playbackController.showPausedState();
        }
        addLayout.setVisibility(View.GONE);
        menuLayout.setVisibility(View.VISIBLE);
        this.menuLayout.startAnimation(AnimationUtils.loadAnimation(
                context, R.anim.editor_preview_slide_in));
        if (longPressed) {
            this.attachSubtitleView();
            pauseAdapter();
        }
        subtitleEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (editingView != null && currentInfo != null) {
                    editingView.setText(s.toString());
                    thumbNailLine.setItemText(currentInfo.getId(), s.toString());
                }
            }
        });
        ((RadioButton) panelView.findViewById(R.id.subtitle_style)).setChecked(true);
    }

    /**
     * For each word inside [start, end] (both ends included) that has no overlay, one is created.
     * Each word outside that has an overlay whose id is not selected_id loses it, and the overlay
     * is released. For example, with start 1000 and end 3000 the word shows at 3000 and is removed
     * at 3001.
     */
    final void updateViews(int pos) {
        final int count = subtitles.size();
        for (int i = 0; i < count; i++) {
            WordInfo info = subtitles.get(i);
            int id = info.getId();
            SubtitleView sv = (SubtitleView) overlayContainer.findViewById(id);
            if (info.getStart() <= pos && pos <= info.getEnd()) {
                if (sv == null) {
                    SubtitleView newsv = createSubtitleView(info);
                    overlayContainer.addView(newsv);
                }
            } else if (sv != null && id != selected_id) {
                overlayContainer.removeView(sv);
                sv.release();
            }
        }
    }

    /**
     * Removes overlay children whose word does not cover pos, sparing selected_id; children with
     * no matching word stay.
     */
    final void removeStaleViews(int pos) {
        int childCount = overlayContainer.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View view = overlayContainer.getChildAt(i);
            for (int j = 0; j < subtitles.size(); j++) {
                WordInfo info = subtitles.get(j);
                if (info != null && view != null &&
                        view.getId() == info.getId() && (info.getStart() > pos || pos > info
                        .getEnd()) && view.getId() != selected_id) {
                    overlayContainer.removeView(view);
                    ((SubtitleView) view).release();
                    view = null;
                }
            }
        }
    }

    /**
     * Returns the first word whose range, widened by 5 ms on each side, holds time; for example,
     * start 1000 and end 3000 match times 995 to 3004.
     */
    public WordInfo getWordAt(int time) {
        WordInfo info = null;
        for (WordInfo wi : subtitles) {
            if (wi.getStart() - 5 <= time && time < wi.getEnd() + 5) {
                info = wi;
                break;
            }
        }
        return info;
    }

    /**
     * Builds the overlay view for info at its stored center and top-left fractions of the canvas.
     * A template supplies defaults: its hint when the word has no text, and its default color when
     * the word's color is -1. Without a template the text is empty and the color is -1. With a
     * template, the word's text also goes into the edit field; a word without text puts the hint
     * there. The first frame's path is passed as fontPath, a text size of 0 or less becomes 28,
     * and the view takes the word's id, so findViewById can find it later.
     */
    private SubtitleView createSubtitleView(WordInfo info) {
        int left = (int) (info.getCenter()[0] * canvasWidth);
        int top = (int) (info.getCenter()[1] * canvasHeight);
        SubtitleStyle style = EditorPlayer.getInstance().getStyle(info.getStyleId());
        style.option = info.getStyleOption();
        SubtitleTemplate tt = style.getTemplate();
        String editText = "";
        int textColor = -1;
        if (tt != null) {
            editText = TextUtils.isEmpty(info.getText()) ? tt.getHint() : info.getText();
            textColor = info.getTextColor() == -1 ? tt.getTextDefaultColor() : info.getTextColor();

        }
        if (TextUtils.isEmpty(info.getText())) {
            subtitleEdit.setHint(R.string.sub_hint);
        } else {
            if (tt != null) {
                subtitleEdit.setText(info.getText());
            }
        }

        String fontPath = null;
        if (style.frames.size() > 0) {
            fontPath = style.frames.valueAt(0).path;
        }
        SubtitleView view = new SubtitleView(overlayContainer.getContext(),
                info.getTextRotation(),
                editText,
                textColor, info.getFontPath(),
                info.getScale(),
                new Point(canvasWidth, canvasHeight), new Point(left, top),
                info.getTextSize() > 0 ? info.getTextSize() : 28, info.getShadowColor(), style, fontPath);
        view.setBackgroundStyle(info.getBackgroundStyle());
        // Tapping any overlay opens the edit menu unless inEditMode is set; currentInfo is not
        // changed here.
        view.setOnSelectListener(new SubtitleView.OnSelectListener() {
            @Override
            public void onSelect(SubtitleView view) {
                if (!inEditMode) {
                    enterEditMode(true);
                }
            }
        });
        Double wd = canvasWidth * info.getLeft();
        Double hd = canvasHeight * info.getTop();
        int w = wd.intValue();
        int h = hd.intValue();
        view.setId(info.getId());
        view.layout(w, h, w + view.getWidth(), h + view.getHeight());
        return view;
    }

    /**
     * Loads the styles on a background thread and hands them to the adapter on the main thread
     * through the overlay; a non-empty grid skips this.
     */
    final void loadStyleListIfEmpty() {
        if (subtitleAdapter.getCount() == 0) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    final ArrayList<SubtitleStyle> subtitleStyles = EditorPlayer.getInstance().getStyles();
                    overlayContainer.post(new Runnable() {
                        @Override
                        public void run() {
                            if (subtitleAdapter != null) {
                                subtitleAdapter.setData(subtitleStyles);
                            }
                        }
                    });
                }
            }).start();
        }
    }

    /**
     * Returns the first style with the same path, or null.
     */
    private SubtitleStyle findMatchingStyle(
            ArrayList<SubtitleStyle> styles, SubtitleStyle wi) {
        for (int i = 0, cout = styles.size(); i < cout; i++) {
            SubtitleStyle wis = styles.get(i);
            if (wis.path.equals(wi.path)) {
                return wis;
            }
        }
        return null;
    }

    /**
     * Clears the view's text and, when it is visible, the field; the field's watcher can clear the
     * view again.
     */
    private View.OnClickListener clearListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (editingView != null) {
                editingView.setText("");
                editingView.requestLayout();
            }
            if (subtitleEdit.getVisibility() == View.VISIBLE) {
                subtitleEdit.setText("");
            }

        }
    };

    /**
     * Switches the menu tab. It first closes an open fold, then shows one of the style, font,
     * color and size layouts and hides the others.
     */
    final void selectMenu(int id) {
        if (isFoldOpen) {
            this.editorListener.setBackEnabled(false);
            foldButton.setBackgroundResource(R.drawable.land_sub_arrow_down);
            isFoldOpen = !isFoldOpen;
        }
        if (id == R.id.subtitle_style) {
            this.editorListener.setTitle(R.string.sub_style);
            if (fontPicker != null)
                this.fontPicker.hide();
            styleLayout.setVisibility(View.VISIBLE);
            fontLayout.setVisibility(View.GONE);
            colorLayout.setVisibility(View.GONE);
            sizeLayout.setVisibility(View.GONE);
            loadStyleListIfEmpty();
        } else if (id == R.id.subtitle_ttf) {
            hideKeyboard();
            this.editorListener.setTitle(R.string.et_subtitle_ttf);
            fontLayout.setVisibility(View.VISIBLE);
            fontPicker.show(true);
            // Highlights the editing view's current font by path; a null path clears the
            // selection.
            if (editingView != null) {
                String fontPath = editingView.getFontPath();
                if (fontPath != null) {
                    if (fontPath != "") {
                        int count = fontPicker.adapter.getCount();
                        for (int i = 0; i < count; i++) {
                            String temp = fontPicker.adapter.getFont(i).path;
                            if (temp != null) {
                                if (temp.equals(fontPath)) {
                                    fontPicker.adapter.setSelection(i);
                                    break;
                                }
                            }
                        }
                    }
                } else {
                    this.fontPicker.clearSelection();
                }
            }
            styleLayout.setVisibility(View.GONE);
            colorLayout.setVisibility(View.GONE);
            sizeLayout.setVisibility(View.GONE);
        } else if (id == R.id.subtitle_color) {
            hideKeyboard();

            this.editorListener.setTitle(R.string.et_subtitle_color);
            this.fontPicker.hide();
            styleLayout.setVisibility(View.GONE);
            fontLayout.setVisibility(View.GONE);
            sizeLayout.setVisibility(View.GONE);
            colorLayout.setVisibility(View.VISIBLE);
            // The outline radio follows the view: 0 checks none, and the white or black resource
            // colors check those. Any other color leaves the check as it was.
            if (editingView != null) {
                colorPicker.setSelectedColor(editingView.getTextColor());
                if (editingView.outlineColor == 0) {
                    shadowGroup.check(R.id.subtitle_stroke_none);
                } else if (editingView.outlineColor == context.getResources().getColor(R.color.white)) {
                    shadowGroup.check(R.id.subtitle_stroke_white);
                } else if (editingView.outlineColor == context.getResources().getColor(R.color.black)) {
                    shadowGroup.check(R.id.subtitle_stroke_black);
                }
            }
            colorPicker.invalidate();
        } else if (id == R.id.subtitle_size) {
            hideKeyboard();

            this.editorListener.setTitle(R.string.et_subtitle_size);
            this.fontPicker.hide();
            styleLayout.setVisibility(View.GONE);
            fontLayout.setVisibility(View.GONE);
            colorLayout.setVisibility(View.GONE);
            sizeLayout.setVisibility(View.VISIBLE);
            // The size picker's margins depend on the indicator, so the picker is laid out each
            // time the tab opens. The label is set 200 ms later from the view's text size.
            layoutSizePicker();
            this.sizePicker.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (editingView != null) {
                        showSizeText(editingView.getTextSize());
                    }
                }
            }, 200);
        }
    }

    /**
     * White and black come from color resources. Any other id, including none, sets 0, which
     * selectMenu reads as no outline.
     */
    final void onStrokeChecked(int id) {
        if (id == R.id.subtitle_stroke_white) {
            setStrokeColor(context.getResources().getColor(R.color.white));
        } else if (id == R.id.subtitle_stroke_black) {
            setStrokeColor(context.getResources().getColor(R.color.black));
        } else {
            setStrokeColor(0);
        }
    }

    /**
     * Toggles playback; the icon shows the next action.
     */
    private View.OnClickListener playClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (playbackController.isPlaying()) {
                showPlayIcon();
            } else {
                showPauseIcon();
            }
        }
    };

    private ColorPicker colorPicker;

    /**
     * Ignored while the panel is closed.
     */
    public void setPlayerIcon(int resId) {
        if (this.isPanelShowing()) {
            this.playerStateView.setImageResource(resId);
        }
    }

    private void setStrokeColor(int mStorkerColor) {
        if (this.editingView != null) {
            editingView.setOutlineColor(mStorkerColor);
        }
    }

    /**
     * Back key. Returns -1 when it left the edit menu and the panel stays, 1 when it closed an
     * unchanged panel, and 0 when it showed the discard dialog or the panel was not visible.
     * Changes are found by comparing the working list with MusicManager's list.
     */
    public int handleBack() {
        int i = 0;
        if (menuLayout.getVisibility() == View.VISIBLE) {
            // A word being added loses its confirm label; resetEditing then drops the editing view
            // and clears all overlays.
            if (this.isDirty) {
                addButton.setImageResource(R.drawable.add_subtitle_btn);
                deleteButton.setVisibility(View.INVISIBLE);
                addSubtitleText.setText(R.string.add_subtitle);
            }
            resetEditing();
            if (this.subtitleAdapter != null) {
                this.subtitleAdapter.clearSelection();
            }

            isDirty = false;
            i = -1;
        } else if (this.panelView.getVisibility() == View.VISIBLE) {
            ArrayList<WordInfo> tmpsubtitles = MusicManager.getInstance().getSubtitles();
            if (!SubtitleRepository.isSame(subtitles,
                    tmpsubtitles)) {
                showDiscardDialog();
            } else {
                this.closePanel(false);
                i = 1;
            }
        } else {
            this.panelShowing = false;
        }
        return i;
    }

    /**
     * Drops the edit in progress. The editing view's strip item gets its word's text back when the
     * word is stored, or is removed when it is not. Then all overlays are removed, the menu closes
     * and the strip selection clears.
     */
    private void resetEditing() {
        this.editorListener.setEditorEnabled(true);
        if (editingView != null) {
            if (containsId(editingView.getId())) {
                thumbNailLine.setItemText(currentInfo.getId(),
                        currentInfo.getText());
            } else {
                thumbNailLine.removeItem(editingView.getId());
            }
            editingView.release();
            editingView = null;
        }
        currentInfo = null;
        overlayContainer.removeAllViews();

        hideEditPanel();
        thumbNailLine.clearSelection();
    }

    /**
     * Clearing the field first also runs the watchers added by enterEditMode, which copy the empty
     * text to the view and the strip label while editingView and currentInfo are set. The menu
     * slides out, the add layout slides in if it was hidden, and the keyboard is hidden.
     */
    private void hideEditPanel() {
        subtitleEdit.setText("");
        menuLayout.startAnimation(AnimationUtils.loadAnimation(
                context, R.anim.editor_preview_slide_out));
        if (menuLayout.getVisibility() == View.VISIBLE) {
            menuLayout.setVisibility(View.GONE);
            if (this.landscape) {
                this.editorListener.setPreviewVisible(false);
                this.addButton.setVisibility(View.VISIBLE);
                this.addSubtitleText.setVisibility(View.VISIBLE);
            }
        }
        this.fontPicker.hide();
        if (addLayout.getVisibility() != View.VISIBLE) {
            addLayout.setVisibility(View.VISIBLE);
            addLayout.startAnimation(AnimationUtils.loadAnimation(
                    context, R.anim.editor_preview_slide_in));
        }
        InputMethodManager m = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        m.hideSoftInputFromWindow(
                subtitleEdit.getWindowToken(), 0);
        this.editorListener.setTitle(R.string.et_subtitle_edit);
    }

    /**
     * Unsaved-changes dialog: the first button stores the words through hidePanel, and the second
     * closes without storing. Both tell the host that editing has finished.
     */
    private void showDiscardDialog() {
        DialogUtils.createAlertDialog(context,
                "提示", "您尚未保存字幕,确定要放弃吗?",
                "保存", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        hidePanel();
                        editorListener.onEditFinished();
                    }
                },
                "放弃", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        closePanel(false);
                        editorListener.onEditFinished();
                    }
                }, false, null).show();
    }

    /**
     * Closes the panel. A word still being added is ended first, before the overlays are cleared.
     * restoreFromBackup runs exitEditing(true), which stores the editing view into its word and
     * saves the strip items. After that the overlays, thumbnails and time are reset, the adapter
     * is destroyed, the font picker is released and set to null, and the playback listener is
     * removed, so show must run again before the panel is used.
     */
    private void closePanel(boolean restoreFromBackup) {
        if (this.isDirty)
            cancelEdit();
        if (restoreFromBackup) {
            exitEditing(true);
        }
        overlayContainer.removeAllViews();
        addLayout.startAnimation(AnimationUtils.loadAnimation(
                context, R.anim.editor_preview_slide_out));
        this.panelView.setVisibility(View.GONE);
        if (thumbNailLine != null) {
            thumbNailLine.clearThumbnails();
        }
        seekTo(0);
        updateTimeText(0);
        panelShowing = false;
        if (subtitleAdapter != null) {
            subtitleAdapter.onDestroy();
        }
        fontPicker.release();
        fontPicker = null;
        playbackController.removePlaybackListener(playbackListener);
        thumbNailLine.release();
    }

    /**
     * Stores the editing view's state when there is one. backedUp also restarts playback (through
     * saveCurrentWord) and saves the strip's items.
     */
    private void exitEditing(boolean backedUp) {
        if (editingView != null) {
            saveCurrentWord(backedUp);
        }
        if (backedUp) {
            thumbNailLine.saveItems();
        }
        this.editorListener.setTitle(R.string.add_subtitle);
    }

    /**
     * Saves the working list back to MusicManager after closing and builds the subtitles' effects
     * for the output. It always returns 1.
     */
    public int hidePanel() {
        this.closePanel(true);
        // Stored after closePanel, so a word ended or saved there is included.
        MusicManager.getInstance().setSubtitles(subtitles);
        // The effects reach MusicManager through this listener.
        setEffectListener(canvasWidth, canvasHeight, new SubtitleListener() {
            @Override
            public void onComplete(ArrayList<SubtitleEffectsObject> effects) {
                MusicManager.getInstance().setSubtitleEffects(effects);
            }
        });
        return 1;
    }

    public boolean isPanelShowing() {
        return panelShowing;
    }

    /**
     * Playback tick: while a word is being added, its end follows the time and its strip item
     * grows. The overlays, the strip scroll and the time label then follow.
     */
    final void onPlaybackProgress(int time) {
        if (currentInfo != null) {
            if (this.isDirty) {
                currentInfo.setEnd(time);
                thumbNailLine.updateItem(currentInfo.getId(),
                        (int) currentInfo.getStart(),
                        time);
            }
        }
        updateViews(time);
        seekTo(timeToPosition(time));
        updateTimeText(time);
    }

    /**
     * Converts milliseconds to strip pixels using the strip's width per millisecond of duration;
     * totalDuration must already be set by layoutForEditor.
     */
    private int timeToPosition(long timeMs) {
        return (int) (timeMs * (thumbNailLine.getTotalWidth() / totalDuration));
    }

    /**
     * Playback complete: the strip scrolls to its end and the label shows the full duration.
     */
    final void onPlay() {
        seekTo((int) thumbNailLine.getTotalWidth());
        updateTimeText(totalDuration);
        playerStateView.setImageResource(R.drawable.edit_music_pause);
    }

    /**
     * Scrolls the strip to x in pixels; this does not seek the player.
     */
    private void seekTo(int timeStump) {
        previewScroll.scrollToX(timeStump, true);
    }

    private RadioGroup.OnCheckedChangeListener shadowCheckListener = new RadioGroup.OnCheckedChangeListener() {

        public void onCheckedChanged(RadioGroup group, int checkedId) {
            onStrokeChecked(checkedId);
        }

    };

    /**
     * Set through setPlaybackPaused while the panel is showing; stopReceiver restarts playback
     * only when this is false.
     */
    boolean pausedByUser = false;
    /**
     * Pauses the preview if it is playing.
     */
    public BroadcastReceiver startReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (playbackController.isPlaying()) {
                showPlayIcon();
            }
        }
    };
    /**
     * Starts playback when it is stopped and the user did not pause it.
     */
    public BroadcastReceiver stopReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!playbackController.isPlaying()
                    && !pausedByUser) {
                showPauseIcon();
            }
        }
    };

    public void setPlaybackPaused(boolean pauseByUser) {
        if (this.isPanelShowing()) {
            this.pausedByUser = pauseByUser;
        }
    }

    boolean isDirty, isEditing;
    /**
     * Each scroll of the size timeline rescales the editing view; the end and touch callbacks do
     * nothing.
     */
    private ScrollListener sizeTimeLineListener = new ScrollListener() {
        @Override
        public void onScrollChanged(View view, int x, int y, boolean programmatic) {
            onSizeChanged(x);

        }

        @Override
        public void onScrollEnd(View view, int x, int y, boolean programmatic) {
        }

        @Override
        public void onTouchScroll(View view, int x, int y, boolean programmatic) {
        }
    };
    private ScrollListener scrollTimeLineListener = new ScrollListener() {
        @Override
        public void onScrollEnd(View view, int x, int y, boolean programmatic) {
        }

        @Override
        public void onTouchScroll(View view, int x, int y, boolean programmatic) {
        }

        @Override
        public void onScrollChanged(View view, int x, int y, boolean programmatic) {
            // Only the user's own scrolling seeks; the scrolls that follow playback do not.
            if (programmatic) {
                return;
            }
            // Before onPrepared the strip has no width to divide by.
            if (thumbSize == null) {
                return;
            }
            // x over the strip width, scaled to the duration: x 1500 on a 3000 px strip of a 10000
            // ms video seeks to 5000 ms.
            int pos = (int) (totalDuration * ((double) x / thumbSize[0]));
            playbackController.seekTo(pos);
            updateViews(pos);
            removeStaleViews(pos);
            updateTimeText(pos);
        }
    };
    int lastPosition;
    private RadioGroup.OnCheckedChangeListener menuCheckListener = new RadioGroup.OnCheckedChangeListener() {
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            selectMenu(checkedId);
        }
    };

    /**
     * Id of an overlay that updateViews and removeStaleViews keep even outside its range; 0 means
     * none. saveCurrentWord and removeSubtitleView reset it.
     */
    private int selected_id = 0;
    private ImageView addButton;
    ImageView foldButton;
    GridView styleGrid;
    private GridView fontGrid;

    private View panelView;
    View menuLayout;
    private View addLayout;
    Context context;
    private RadioGroup menuGroup;
    private View colorLayout;
    View fontLayout;

    SizePicker sizePicker;
    private View styleLayout;
    private View sizeLayout;
    private RadioGroup shadowGroup;
    private TextView saveButton;
    EditText subtitleEdit;
    private boolean panelShowing;
    /**
     * View of the word under edit; its id matches currentInfo's when attachSubtitleView made or
     * found it.
     */
    SubtitleView editingView;
    /**
     * Word under edit. For a word taken from the list, or one that saveCurrentWord has stored, it
     * is the same object as the list entry, so changes to it change the list.
     */
    WordInfo currentInfo;
    private Button deleteButton;
    /**
     * A picked font goes straight to the editing view.
     */
    private FontAdapter.FontSelectListener fontItemListener = new FontAdapter.FontSelectListener() {
        @Override
        public void onSelect(String fontPath) {
            if (editingView != null) {
                editingView.setFont(fontPath);
            }
        }
    };

    /**
     * One button with three roles. While a word is being added, it ends that word at the playback
     * position. Otherwise it opens the word under the timeline's time for editing, or starts a new
     * word there when styles are loaded.
     */
    private View.OnClickListener addClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            if (isDirty) {
                commitWord(-1);
            } else {
                WordInfo info = getWordAt(previewScroll.getScrollTime());
                if (info != null) {
                    currentInfo = info;
                    enterEditMode(true);
                } else if (subtitleAdapter != null && subtitleAdapter.getCount() > 0) {
                    startNewWord(previewScroll.getScrollTime());
                } else {
                    // No styles yet: nothing is added; the list is asked for again.
                    if (CoreUtils.checkNetworkInfo(context) == 0) {
                        CommonUtils.showMessage(context, R.string.please_check_network);
                    }
                    loadStyleListIfEmpty();
                }
            }
        }
    };
    private TimelineDragListener dragListener = new TimelineDragListener() {
        @Override
        public void onDragStart() {
            // Starting a drag pauses the preview.
            showPlayIcon();
        }

        @Override
        public void onDragEnd() {
            // The drag's scrolls were not reported: the preview seeks to where the strip stopped.
            previewScroll.resetDragging();
            scrollTimeLineListener.onScrollChanged(previewScroll, previewScroll.getScrollX(), 0, false);
        }

        @Override
        public void onDragMove() {
        }
    };
    private AdapterView.OnItemClickListener styleItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Grid clicks only take effect while a word is open for editing.
            if (currentInfo != null && inEditMode) {
                applyStyle(position, currentInfo);
            }
        }
    };
    private ThumbNailListener thumbNailListener = new ThumbNailListener() {
        @Override
        public void onTimeStampTouched(View v, int left, int centerOffset, int margin_left) {
            // Strip taps are ignored for id -1 and while a word is being added. Otherwise the
            // overlays jump to the word's middle and the controls switch to edit.
            if (v.getId() == -1 || isDirty) {
                return;
            }
            WordInfo info = getWordById(v.getId());
            if (info != null) {
                updateViewsAt(info);
                updateEditButtons(info);
            }
        }
    };

    private ColorPicker.ColorChangeListener colorListener = new ColorPicker.ColorChangeListener() {
        @Override
        public void onColorChanged(int value, boolean down) {
            // The text color applies as it is picked; the down flag is not used.
            if (editingView != null) {
                editingView.setTextColor(value);
            }
        }
    };

    /**
     * inEditMode stops overlay taps from reopening the menu; isFoldOpen holds the landscape fold
     * state.
     */
    boolean inEditMode = false, isFoldOpen = false;

    private EditorActivity.PlaybackListener playbackListener = new EditorActivity.PlaybackListener() {
        @Override
        public void onPrepared(EnhanceVideoEditor editor) {
            // Prepared: sizes the strip for the new video.
            layoutForEditor(editor);
        }

        @Override
        public void onProgress(int progress, int duration) {
            // Ticks only take effect while the panel is showing.
            if (isPanelShowing()) {
                onPlaybackProgress(progress);
            }
        }

        @Override
        public void onComplete() {
            onPlay();
        }
    };
    private View.OnClickListener saveClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            saveEdit();
        }
    };
    private SquareView strokeWhiteView;
    private SquareView strokeBlackView;

    /**
     * "sub_downLoaded" (a style's zip is unpacked): the grid shows it ready, and the word being
     * edited takes its style now that it is on the device.
     */
    public BroadcastReceiver subReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (subtitleAdapter == null) {
                return;
            }
            subtitleAdapter.notifyDataSetChanged();
            if (currentInfo != null && inEditMode) {
                // Reapplies the word's style only when its grid entry is now downloaded.
                int position = subtitleAdapter.indexOf(currentInfo.getStyleId());
                if (position >= 0 && subtitleAdapter.getStyle(position).downloaded) {
                    applyStyle(position, currentInfo);
                }
            }
        }
    };

    /** "TTF_downLoaded" (a font file was installed): the font grid reads the font folder again. */
    public BroadcastReceiver ttfReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (fontPicker != null) {
                fontPicker.show(true);
            }
        }
    };

    /** The edit screen ends: running style downloads stop and the editing view lets go of its pictures. */
    public void release() {
        if (subtitleAdapter != null) {
            subtitleAdapter.onDestroy();
        }
        if (editingView != null) {
            editingView.release();
            editingView = null;
        }
    }
}

/*
 * Manages an editor panel that places timed effect-text overlays on a video preview and keeps them
 * in step with playback. The panel works on wordList, a set of copies of the words held by
 * MusicManager. A ThumbNailLine draws each word's time range, a scrolling timeline seeks the
 * EditorActivity player, and a SubtitleView is attached inside timelineContainer for each word
 * active at the current time. Playback progress and position broadcasts call seekTo, and user
 * scrolling seeks the player. The add button edits the word under the indicator or records a new
 * one whose end follows playback until finishEditing. Saving copies the overlay geometry into the
 * word, and saveWordList writes the list back and builds the effects.
 */
package com.rd.xpkuisdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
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
import com.rd.xpk.editor.util.Logger;
import com.rd.xpkuisdk.adapter.SubtitleListAdapter;
import com.rd.xpkuisdk.model.SubtitleStyle;
import com.rd.xpkuisdk.model.SubtitleTemplate;
import com.rd.xpkuisdk.model.TimeRange;
import com.rd.xpkuisdk.model.WordFrame;
import com.rd.xpkuisdk.model.WordInfo;
import com.rd.xpkuisdk.model.WordSegment;
import com.rd.xpkuisdk.WordStyleCache;
import com.rd.xpkuisdk.subtitle.SubtitleCallback;
import com.rd.xpkuisdk.subtitle.WordEffectBuilder;
import com.rd.xpkuisdk.ui.CircleProgressBarView;
import com.rd.xpkuisdk.ui.SizePicker;
import com.rd.xpkuisdk.ui.SubtitleView;
import com.rd.xpkuisdk.ui.ThumbNailLine;
import com.rd.xpkuisdk.ui.ThumbNailListener;
import com.rd.xpkuisdk.ui.TimeLine;
import com.rd.xpkuisdk.util.AppPaths;
import com.rd.xpkuisdk.util.CommonUtils;
import com.rd.xpkuisdk.util.DialogUtils;
import com.rd.xpkuisdk.util.SubtitleRepository;
import com.rd.xpkuisdk.util.TimeFormatter;
import com.rd.xpkuisdk.videoeditor.widgets.ScrollListener;
import com.rd.xpkuisdk.videoeditor.widgets.TimelineDragListener;
import com.rd.xpkuisdk.videoeditor.widgets.TimelineHorizontalScrollView;

import java.util.ArrayList;

public class SpecialPanel {
    /**
     * Working list of effect words, refilled by loadWordsFromEditor each time the panel opens.
     * Edits land here and reach MusicManager only through saveWordList; onBackPressed compares it
     * with MusicManager's words to detect unsaved changes.
     */
    ArrayList<WordInfo> wordList = new ArrayList<WordInfo>();
    Context context;
    /**
     * Set from the editor's duration in layoutTimeline once playback is prepared; timeToPixel
     * divides by it and onPlaybackCompleted shows it as the final time.
     */
    int totalDuration;
    EditorActivity playbackController;
    private View addLayout, panelView;
    View menuLayout;
    TimelineHorizontalScrollView timelineScrollView;
    private HttpImageFetcher imageFetcher;
    /**
     * 选中的字
     */
    WordInfo currentWord;
    /**
     * Overlay bound to currentWord while its style list is open. Its view id equals the word id,
     * so findViewById on timelineContainer finds it and findWordById tells whether the word has
     * been committed to wordList.
     */
    SubtitleView currentWordView;
    private LinearLayout wordLineLayout;
    FrameLayout timelineContainer;
    ThumbNailLine thumbNailLine;
    View wordHintView;
    private TextView saveText;
    private Button deleteButton;
    // 样式列表是否展开
    boolean styleListExpanded;
    ImageView foldIcon;
    GridView styleGrid;
    TextView addTextView;
    SizePicker sizePicker;
    TimeLine timeLine;
    private LinearLayout sizeLayout;
    private TextView timeText;
    private ImageView playStateIcon;
    private RadioButton funnyRadio, unclassifiedRadio, specialMoreRadio;
    SubtitleListAdapter styleAdapter = null;
    /**
     * Picks the widget set: in special mode the add, label and delete controls come from
     * anchorView and a fold icon toggles the style list; otherwise they come from panelView and
     * progressText shows the time.
     */
    boolean isSpecialMode;
    private View anchorView;
    PanelCallback panelCallback;
    private ImageView addIcon;
    private TextView progressText;
    /**
     * Runs on a worker thread started by startLoading. The adapter refresh is posted through
     * styleGrid so that it runs on the UI thread, which owns the grid's views.
     */
    private Runnable loadRunnable = new Runnable() {

        @Override
        public void run() {
            WordStyleCache.getInstance().loadStyles();
            // The grid shows what was loaded.
            styleGrid.post(new Runnable() {
                @Override
                public void run() {
                    if (styleAdapter != null) {
                        styleAdapter.refresh();
                    }
                }
            });
        }
    };
    /**
     * Receives a playback position under MusicManager.POSITION_KEY; a missing extra reads as 0.
     * Broadcasts that arrive while the panel is hidden are ignored, so they cannot move a closed
     * timeline.
     */
    public BroadcastReceiver positionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (isPanelVisible()) {
                int time = intent.getIntExtra(MusicManager.POSITION_KEY, 0);
                seekTo(time);
            }
        }

    };
    /**
     * Listens to the size TimeLine shown under the size tab; the scroll value in the second
     * argument is passed to onSizePicked as the picker position.
     */
    private ScrollListener sizeChangeListener = new ScrollListener() {

        @Override
        public void onScrollChanged(View view, int currentTime, int y, boolean programmatic) {
            onSizePicked(currentTime);
        }

        @Override
        public void onScrollEnd(View view, int x, int y, boolean programmatic) {
        }

        @Override
        public void onTouchScroll(View view, int x, int y, boolean programmatic) {
        }
    };
    /**
     * While a new word is being recorded, save closes the style list and plays from the word's
     * start; otherwise it saves the whole list and closes the panel.
     */
    private View.OnClickListener saveClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (isEditing) {
                onSaveClicked();
            } else {
                saveWordList();
            }
        }
    };
    /**
     * Deletes the word under the indicator, using the 5 ms tolerance of findWordAtTime; 0 is
     * passed when no word lies there.
     */
    private View.OnClickListener deleteClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            WordInfo word = findWordAtTime(timelineScrollView.getScrollTime());
            deleteWord(word != null ? word.getId() : 0);
        }
    };
    /**
     * Three outcomes. While recording, the new word is ended at the playback position. Otherwise a
     * word under the indicator opens its style list. With no word there, a new word is started,
     * but only when the grid has at least one style, because startNewWord takes style 0.
     */
    private View.OnClickListener addClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (isEditing) {
                finishEditing();
            } else {
                currentWord = selectWordAtTime(timelineScrollView.getScrollTime());
                if (currentWord != null) {
                    showStyleList(true);
                } else if (styleAdapter != null && styleAdapter.getCount() > 0) {
                    startNewWord(timelineScrollView.getScrollTime());
                }
            }
        }
    };

    /**
     * Starts recording a new effect text at position: it begins zero-length there with the
     * grid's first style and the style list opens. Saving plays on from its start; the add button
     * then ends it at the playback position (finishEditing).
     */
    private void startNewWord(int position) {
        // isEditing is set first so that seekTo, driven by playback, extends this word's end time
        // and updateActionButtons stops changing the buttons.
        isEditing = true;
        thumbNailLine.setEditing(true);
        currentWord = new WordInfo();
        // One generated id is shared by the WordInfo, its thumbnail item and its SubtitleView,
        // which is how the three are matched later.
        currentWord.setId(View.generateViewId());
        currentWord.setStartTime(position);
        currentWord.setEndTime(position);
        currentWord.setStyleId(styleAdapter.getStyle(0).styleId);
        // The thumbnail item starts with zero length, for example 4000..4000, and grows as seekTo
        // updates it.
        thumbNailLine.addItem(position, position, "", currentWord.getId());
        showStyleList(true);
        // The first style is applied 100 ms later, once the opened list's grid is laid out.
        final WordInfo word = currentWord;
        styleGrid.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Skipped if another word became current, or recording ended, during the 100 ms;
                // otherwise the first style would be applied to the wrong word.
                if (word == currentWord && styleAdapter != null && styleAdapter.getCount() > 0) {
                    onStyleItemClicked(0);
                }
            }
        }, 100);
    }
    /**
     * Toggles between startPlay and the paused state; each branch also swaps the play icon.
     */
    private View.OnClickListener playToggleListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (playbackController.isPlaying()) {
                pausePlayback();
            } else {
                resumePlayback();
            }
        }
    };
    /**
     * Timeline drag hooks: a drag pauses a recording so the word's end time stops following
     * playback.
     */
    private TimelineDragListener dragListener = new TimelineDragListener() {

        @Override
        public void onDragStart() {
            if (isEditing) {
                pausePlayback();
            }
        }

        @Override
        public void onDragEnd() {
            // The drag's scrolls were not reported: the preview seeks to where the strip stopped.
            timelineScrollView.resetDragging();
            // Passing programmatic as false makes scrollListener treat this as a user scroll, so
            // the player, overlays and time text catch up in one step.
            scrollListener.onScrollChanged(timelineScrollView, timelineScrollView.getScrollX(), 0, false);
            if (!isEditing) {
                // Outside recording, the word now under the indicator is highlighted and the add
                // and delete buttons switch to match; with no word there, they reset.
                selectWordAtTime(timelineScrollView.getScrollTime());
            }

        }

        @Override
        public void onDragMove() {
        }
    };
    private AdapterView.OnItemClickListener styleItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            onStyleItemClicked(i);
        }
    };
    /**
     * Reacts to taps on the thumbnail strip; a deselect or select during recording ends the
     * recording instead of changing the selection.
     */
    private ThumbNailListener thumbNailListener = new ThumbNailListener() {

        @Override
        public void onThumbDeselected() {

            if (isEditing) {
                finishEditing();
            } else {
                currentWord = null;
                updateActionButtons(null);
            }
        }

        @Override
        public void onThumbClicked(int thumbId, int thumbStartTime) {
            // Seeks 1 ms past the item's start so the position lies inside the word's range. The
            // overlays are then refreshed at the word's midpoint rather than at that position.
            currentWord = wordById(thumbId);
            playbackController.showPausedState();
            playbackController.seekTo(thumbStartTime + 1);
            updateTimeText(thumbStartTime + 1);
            refreshWordViewsAt(currentWord);
        }

        @Override
        public void onThumbSelected(int thumbId, int thumbStartTime) {
            if (isEditing) {
                finishEditing();
            } else {
                currentWord = wordById(thumbId);
                if (currentWord != null) {
                    showStyleList(true);
                }
            }
        }
    };
    /**
     * Registered in showPanel and removed in hidePanel. Preparation lays out the timeline;
     * progress and completion move the panel only while it is visible.
     */
    private EditorActivity.PlaybackListener playbackListener = new EditorActivity.PlaybackListener() {
        @Override
        public void onPrepared(EnhanceVideoEditor editor) {
            layoutTimeline(editor);
        }

        @Override
        public void onProgress(int position, int duration) {
            if (isPanelVisible()) {
                seekTo(position);
            }
        }

        @Override
        public void onComplete() {
            if (isPanelVisible()) {
                SpecialPanel.this.onPlaybackCompleted();
            }
        }
    };
    /**
     * Seeks the player from the timeline position after a user scroll, and updates the overlays
     * and time text.
     */
    private ScrollListener scrollListener = new ScrollListener() {
        @Override
        public void onScrollEnd(View view, int x, int y, boolean programmatic) {
        }

        @Override
        public void onTouchScroll(View view, int x, int y, boolean programmatic) {
        }

        @Override
        public void onScrollChanged(View view, int scrollPosition, int y, boolean programmatic) {
            // Only the user's own scrolling seeks; the scrolls that follow playback do not.
            if (programmatic) {
                return;
            }
            int scrollTime = timelineScrollView.getScrollTime();
            playbackController.seekTo(scrollTime);
            updateWordViews(scrollTime);
            updateTimeText(scrollTime);
        }
    };
    /**
     * Set by showPanel and showStyleList; cleared by hidePanel, and by onBackPressed when the
     * panel view is already hidden. It gates the receivers, the playback listener, setPlayIcon and
     * setTouchEnabled.
     */
    private boolean panelVisible = false;
    /**
     * True from startNewWord until finishEditing, or until onBackPressed or showPanel resets it.
     * While true, seekTo stretches currentWord and updateActionButtons leaves the buttons alone.
     */
    boolean isEditing = false;
    private RadioGroup.OnCheckedChangeListener tabCheckedListener = new RadioGroup.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
            onTabSelected(checkedId);
        }
    };
    /**
     * Overlay space used for every ratio conversion; showPanel replaces the 1024 defaults with the
     * container's size.
     */
    private int videoWidth = 1024;
    private int videoHeight = 1024;
    /**
     * A view whose id equals this is spared by the out-of-range removal in updateWordViews and
     * removeStaleViews; commitWord and deleteWord set it back to 0.
     */
    private int selectedId = 0;

    /**
     * Wires views and listeners once; showPanel must run before use, because it creates
     * styleAdapter, which several handlers dereference.
     */
    public SpecialPanel(View panelView, EditorActivity playbackController, FrameLayout mediaWordLine,
                        PanelCallback panelCallback, View anchorView,
                        boolean isSpecialMode, TextView timeText) {
        super();
        this.playbackController = playbackController;
        this.panelView = panelView;
        this.panelCallback = panelCallback;
        this.anchorView = anchorView;
        this.isSpecialMode = isSpecialMode;
        this.timeText = timeText;
        // The image cache lives in the app's image cache directory, stores PNG and may use 10% of
        // the memory cache budget.
        ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(
                panelView.getContext(), AppPaths.getImageCacheDir());
        cacheParams.compressFormat = Bitmap.CompressFormat.PNG;
        cacheParams.setMemCacheSizePercent(0.1f);
        // 252 and 222 are the fetcher's target image width and height.
        imageFetcher = new HttpImageFetcher(panelView.getContext(), 252, 222);
        imageFetcher.addImageCache(panelView.getContext(), cacheParams);
        this.timelineContainer = mediaWordLine;
        context = this.panelView.getContext();

        styleGrid = ((GridView) panelView.findViewById(R.id.special_style_gridview));
        if (isSpecialMode) {
            TextView title = (TextView) panelView.findViewById(R.id.tvTitle);
            title.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.land_edit_special, 0, 0);
            title.setText(R.string.special);
            foldIcon = ((ImageView) panelView.findViewById(R.id.ivSpFold));
            addIcon = (ImageView) anchorView.findViewById(R.id.add_special);
            addTextView = (TextView) anchorView.findViewById(R.id.tv_add_special);
            deleteButton = (Button) anchorView.findViewById(R.id.subtitle_del_item);
            // In special mode the style grid shows 8 columns.
            styleGrid.setNumColumns(8);
            // Fold toggle: the callback receives the new state before the flag flips, and the
            // arrow is chosen from the old state, so collapsing shows the down arrow.
            foldIcon.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    SpecialPanel.this.panelCallback.onStyleListVisibility(!styleListExpanded);
                    foldIcon.setBackgroundResource(styleListExpanded ? R.drawable.land_sub_arrow_down
                            : R.drawable.land_sub_arrow_up);
                    styleListExpanded = !styleListExpanded;
                }
            });
        } else {
            addIcon = (ImageView) panelView.findViewById(R.id.add_subtitle);
            addTextView = (TextView) panelView.findViewById(R.id.tv_add_subtitle);
            deleteButton = (Button) panelView.findViewById(R.id.subtitle_del_item);
            progressText = (TextView) panelView.findViewById(R.id.tvAddProgress);
        }
        menuLayout = panelView.findViewById(R.id.special_menu_layout);

        addIcon.setOnClickListener(addClickListener);

        playStateIcon = (ImageView) panelView.findViewById(R.id.ivPlayerState);

        addLayout = panelView.findViewById(R.id.subtitle_add_layout);

        funnyRadio = (RadioButton) panelView.findViewById(R.id.funny);
        unclassifiedRadio = (RadioButton) panelView.findViewById(R.id.unclassified);
        specialMoreRadio = (RadioButton) panelView.findViewById(R.id.special_more);

        timelineScrollView = (TimelineHorizontalScrollView) panelView.findViewById(R.id.priview_subtitle_line);
        // Scaling is turned on for this timeline strip.
        timelineScrollView.setScaleEnabled(true);
        wordLineLayout = (LinearLayout) panelView.findViewById(R.id.subtitleline_media);
        thumbNailLine = (ThumbNailLine) panelView.findViewById(R.id.subline_view);

        timelineScrollView.addScrollListener(scrollListener);
        timelineScrollView.setDragListener(dragListener);
        styleGrid.setOnItemClickListener(styleItemClickListener);
        thumbNailLine.setListener(thumbNailListener);
        wordHintView = panelView.findViewById(R.id.word_hint_view);
        saveText = (TextView) panelView.findViewById(R.id.save_special);
        saveText.setOnClickListener(saveClickListener);
        deleteButton.setOnClickListener(deleteClickListener);

        // TTF_SIZE
        sizePicker = (SizePicker) panelView.findViewById(R.id.subtitle_sizepicker);
        timeLine = (TimeLine) panelView.findViewById(R.id.timeline_size);
        sizeLayout = (LinearLayout) panelView.findViewById(R.id.subtitle_size_linearlayout);
        timeLine.addScrollListener(sizeChangeListener);
        ((RadioGroup) panelView.findViewById(R.id.sp_rg)).setOnCheckedChangeListener(tabCheckedListener);
    }

    /**
     * Releases the style adapter; nothing else is torn down here.
     */
    public void onDestroy() {
        releaseStyles();
    }

    private void releaseStyles() {
        if (styleAdapter != null) {
            styleAdapter.release();
        }
    }

    public void refreshStyles() {
        if (styleAdapter != null) {
            styleAdapter.refresh();
        }
    }

    /**
     * Empties both the working list and the thumbnail strip. The overlay views in
     * timelineContainer are left in place.
     */
    public void clearWords() {
        if (wordList != null) {
            wordList.clear();
        }
        thumbNailLine.clear();
    }

    /**
     * Special mode clamps negative times to 0, so -30 shows as 0, and writes to the shared
     * timeText; the other mode writes to progressText, which the constructor looks up only in that
     * mode.
     */
    private void updateTimeText(int currentTime) {
        if (isSpecialMode) {
            currentTime = currentTime < 0 ? 0 : currentTime;
            timeText.setText(TimeFormatter.formatTime(currentTime));
        } else {
            progressText.setText(TimeFormatter.formatProgress(currentTime));
        }
    }

    /**
     * Needs currentWord to be set. A ready style sets the word's font size and, if the word still
     * has the default scale of 1, the style's scale; a user-adjusted scale is kept. A style not
     * yet downloaded instead refreshes that cell's download indicator.
     */
    final void onStyleItemClicked(final int position) {
        final SubtitleStyle info = styleAdapter.getStyle(position);
        if (info == null) {
            Logger.warn("specialhandler....onstyleitem..", "info==null");
        } else {
            if (info.isValid) {
                currentWord.setFontSize(info.fontSize);
                // 字的缩放比例,用户调节后保存为其修改后的值
                if (currentWord.getScale() == 1f) {
                    currentWord.setScale(info.scale);
                }
                styleAdapter.setSelectedPosition(position);
                if (currentWordView != null) {
                    // A word already in wordList keeps its own font; a word still being created
                    // takes the style's font.
                    if (indexOfWordId(currentWord.getId()) >= 0) {
                        currentWordView.setFontId(currentWord.getFontId());
                    } else {
                        currentWordView.setFontId(info.fontId);
                    }
                    // Only styles with frames get the animated style, sized to the word's
                    // duration; for a word spanning 2000..5000 that is 3000 ms.
                    if (info.frames.size() > 0) {
                        currentWordView.applyStyle(true, info, (int) (currentWord.getEndTime() - currentWord.getStartTime()), true, info.scale);
                    }
                    // 默认效果位置
                    int x, y;
                    // A ratio of 0.5 on either axis is treated as unplaced and the style's default
                    // position is used. For example, a width of 1080 with a default x of 0.3 gives
                    // x = 324; otherwise the word's own ratios are scaled.
                    if (currentWord.getPosition()[0] == 0.5 || currentWord.getPosition()[1] == 0.5) {
                        x = (int) (videoWidth * info.defaultPosition[0]);
                        y = (int) (videoHeight * info.defaultPosition[1]);
                    } else {
                        x = (int) (videoWidth * currentWord.getPosition()[0]);
                        y = (int) (videoHeight * currentWord.getPosition()[1]);
                    }

                    currentWordView.setCenterPoint(new Point(x, y));
                    // Type 0 shows the template hint as the starting text and applies the full
                    // style; every other type clears the text.
                    if (info.type == 0) {
                        // 设置默认文字
                        if (info.getTemplate() != null) {
                            currentWordView.setText(info.getTemplate().getHint());
                        }

                        currentWordView.setStyle(info);
                    } else {
                        currentWordView.setText("");
                    }
                }
            } else {
                // 风格尚未就绪,更新该项的下载状态
                int gridPosition = position % styleGrid.getChildCount();
                View childAt = styleGrid.getChildAt(gridPosition);
                if (childAt != null) {
                    ImageView downloadIcon = (ImageView) childAt.findViewById(R.id.ttf_state);
                    CircleProgressBarView progressBarView = (CircleProgressBarView) childAt.findViewById(R.id.ttf_pbar);
                    styleAdapter.updateDownloadState(position, downloadIcon, progressBarView);
                }

            }
        }
    }

    /**
     * Refreshes overlays at the word's midpoint, so a word spanning 1000..3000 is refreshed at
     * 2000. Views whose range does not cover that time are then removed.
     */
    private void refreshWordViewsAt(WordInfo wordClip) {
        if (wordClip != null) {
            int currentTime = (int) ((wordClip.getEndTime() - wordClip.getStartTime()) / 2 + wordClip.getStartTime());
            updateWordViews(currentTime);
            removeStaleViews(currentTime);
        }
    }

    /**
     * id搜索特效字信息
     */
    final WordInfo wordById(int id) {
        // Linear search by id; returns null when the id is not in wordList.
        int index = indexOfWordId(id);
        if (index != -1) {
            return wordList.get(index);
        } else return null;
    }

    /**
     * A missing id gives -1, which the bounds check ignores.
     */
    private void removeWordById(int id) {
        int index = indexOfWordId(id);
        if (index > -1 && index <= wordList.size() - 1) {
            wordList.remove(index);
        }
    }

    /**
     * Each word is rebuilt as a new WordInfo from MusicManager's entry and normalized, and the
     * list is replaced, not merged.
     */
    final void loadWordsFromEditor() {
        wordList.clear();

        ArrayList<WordInfo> words = MusicManager.getInstance().getWords();
        for (int i = 0, size = words.size(); i < size; i++) {
            WordInfo copy = new WordInfo(words.get(i));
            copy.normalize();
            Logger.warn("onlistrest.....", copy.getPosition() + "..." + copy.getScale()
                    + "......." + copy.getLeft() + "..." + copy.getTop());
            wordList.add(copy);
        }

    }

    /**
     * Opens the panel for a fresh session. It clears recording, takes the container size as the
     * overlay space, reloads the words, registers for playback, turns looping off and seeks to 0.
     * A new adapter is built after a synchronous style load; if it is still empty, a background
     * load follows.
     */
    public void showPanel() {
        isEditing = false;

        videoWidth = timelineContainer.getWidth();
        videoHeight = timelineContainer.getHeight();
        loadWordsFromEditor();

        // The slide-in plays only when the add layout was not already showing.
        if (addLayout.getVisibility() != View.VISIBLE) {
            addLayout.setVisibility(View.VISIBLE);
            addLayout.startAnimation(AnimationUtils.loadAnimation(context, R.anim.editor_preview_slide_in));
        }
        panelVisible = true;
        panelView.setVisibility(View.VISIBLE);
        menuLayout.setVisibility(View.GONE);
        addLayout.setVisibility(View.VISIBLE);
        if (isSpecialMode) {
            panelCallback.onAddModeChanged(false);
            addIcon.setVisibility(View.VISIBLE);
            addTextView.setVisibility(View.VISIBLE);
            timeText.setVisibility(View.VISIBLE);
        }
        wordHintView.setVisibility(View.VISIBLE);
        setPlayIcon(R.drawable.edit_music_play);
        addTextView.setText(R.string.add_special);

        if (playbackController != null) {
            playbackController.addPlaybackListener(playbackListener);
            playbackController.setLooping(false);
            playbackController.seekTo(0);
        }
        thumbNailLine.setWordLineEnabled(true);
        thumbNailLine.setSelectable(true);
        playStateIcon.setOnClickListener(playToggleListener);
        addIcon.setImageResource(R.drawable.add_special_btn);
        styleAdapter = new SubtitleListAdapter(context, false);
        WordStyleCache.getInstance().loadStyles();
        styleGrid.setAdapter(styleAdapter);
        if (styleAdapter != null && styleAdapter.getCount() == 0) {
            startLoading();
        }
    }

    /**
     * Sets up the timeline from the editor. The indicator sits at half the screen width minus the
     * play icon's width, and a further 65 dp in special mode. For example, width 1080 and icon 100
     * give indicator 440 in the other mode. computeLayout returns the strip's width and height.
     */
    private void layoutTimeline(EnhanceVideoEditor editor) {
        totalDuration = editor.getDuration();
        int currentX;
        if (isSpecialMode) {
            currentX = CoreUtils.getMetrics().widthPixels / 2;
            timelineScrollView.setIndicatorPosition(currentX - playStateIcon.getWidth() - CoreUtils.dpToPixel(65));
        } else {
            currentX = CoreUtils.getMetrics().widthPixels / 2;
            timelineScrollView.setIndicatorPosition(currentX - playStateIcon.getWidth());
        }

        int[] size = thumbNailLine.computeLayout(editor,
                timelineScrollView.getIndicatorPosition());
        timelineScrollView.setContentWidth(size[0]);
        timelineScrollView.setTotalDuration(editor.getDuration());

        // 缩略图精确偏移叠加timeline偏移量,调整宽度,确保右侧对齐居中
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                size[0] + thumbNailLine.getPadding() * 2, size[1]);
        params.setMargins(timelineScrollView.getIndicatorPosition()
                - thumbNailLine.getPadding(), 0, currentX - thumbNailLine.getPadding(), 0);
        thumbNailLine.setLayoutParams(params);

        FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(
                (params.width + params.leftMargin + params.rightMargin),
                params.height);
        params2.setMargins(0, 0, 0, 0);
        wordLineLayout.setLayoutParams(params2);
        thumbNailLine.setEndOffset(currentX + timelineScrollView.getIndicatorPosition());
        // After 150 ms, once the new layout has settled, the word under the indicator is selected
        // and the player and time text are synced to the scroll time.
        wordHintView.postDelayed(new Runnable() {

            @Override
            public void run() {
                int scrollTime = timelineScrollView.getScrollTime();
                selectWordAtTime(scrollTime);
                playbackController.seekTo(scrollTime);
                updateTimeText(scrollTime);
            }
        }, 150);
    }

    /**
     * Looks up the word at this time, updates the buttons for it and returns it, or null if there
     * is none.
     */
    final WordInfo selectWordAtTime(int currentTime) {
        WordInfo currWordInfo = findWordAtTime(currentTime);
        updateActionButtons(currWordInfo);
        return currWordInfo;
    }

    /**
     * Does nothing while recording, so the recording controls stay as they are. With a word, it
     * shows edit and delete and selects the word's thumbnail; without one, it shows add, hides
     * delete and deselects.
     */
    private void updateActionButtons(WordInfo currWordInfo) {
        if (!isEditing) {
            if (currWordInfo != null) {
                addIcon.setImageResource(R.drawable.subtitle_edit_p);
                deleteButton.setVisibility(View.VISIBLE);
                addTextView.setText(R.string.special_edit);
                saveText.setText(R.string.complete);
                thumbNailLine.select(currWordInfo.getId());
            } else {
                saveText.setText(R.string.add);
                addTextView.setText(R.string.add_special);
                addIcon.setImageResource(R.drawable.add_special_btn);
                deleteButton.setVisibility(View.GONE);
                thumbNailLine.deselect();
            }
        }
    }

    /**
     * Hands the message to the helper that opens the app's settings.
     */
    private void showError(String errMsg) {
        CommonUtils.openAppSettings(context, errMsg);
    }

    /**
     * Ends a recording: playback pauses and the word's end becomes the current playback position.
     * The word is then committed, its thumbnail is updated and the player parks at the word's end.
     */
    final void finishEditing() {
        if (currentWord != null) {
            isEditing = false;
            thumbNailLine.setEditing(isEditing);
            pausePlayback();
            currentWord.setEndTime(playbackController.getPlaybackPosition());
            finishCurrentWord(false);
            // Read after finishCurrentWord, because commitWord can replace the times with the
            // thumbnail item's range.
            int endTime = (int) currentWord.getEndTime();

            thumbNailLine.updateWord(currentWord.getId(),
                    (int) (currentWord.getStartTime()), endTime);
            if (currentWordView != null) {
                // If the view's id is found in wordList, the word was committed and its thumbnail
                // takes the word's text; otherwise the uncommitted thumbnail item is removed.
                WordInfo editedWord = findWordById(currentWordView.getId());
                boolean isTextChanged = editedWord != null;
                if (isTextChanged) {
                    thumbNailLine.updateWordText(currentWord.getId(), currentWord.getWordText());
                } else {
                    // 删除缩略图表示
                    thumbNailLine.removeWord(currentWordView.getId());
                    thumbNailLine.clearSelection();
                }
                currentWordView.release();
                currentWordView = null;
            }
            int delta = 0;
            int seekTo = endTime + delta;

            // An end at or past the duration is pulled 20 ms inside it; with a duration of 10000
            // and an end of 10000, the seek goes to 9980.
            if (seekTo >= playbackController.getDuration()) {
                seekTo = playbackController.getDuration() - 20;
            }
            playbackController.seekTo(seekTo);
            currentWord = null;
            // currentWord is cleared first, so this seekTo moves the timeline and overlays without
            // stretching any word.
            seekTo(seekTo);
        }
    }

    /**
     * Starts playback and shows the pause icon; the icon changes only while the panel is visible.
     */
    final void resumePlayback() {
        playbackController.startPlay();
        setPlayIcon(R.drawable.edit_music_pause);
    }

    /**
     * Puts the player in its paused state and shows the play icon.
     */
    final void pausePlayback() {
        playbackController.showPausedState();
        setPlayIcon(R.drawable.edit_music_play);
    }

    /**
     * 保存当前字,更新字的相关属性
     */
    private void commitWord(boolean commitEdit) {
        int[] range = thumbNailLine
                .getRange(currentWordView.getId());
        if (range != null) {
            currentWord.setStartTime(range[0]);
            currentWord.setEndTime(range[1]);
        }
        if (currentWordView != null) {
            double left = 0.0d, top = 0.0d, rangeX = 0.0d, rangeY = 0.0d;
            left += currentWordView.getLeft();
            top += currentWordView.getTop();
            rangeX += videoWidth;
            rangeY += videoHeight;
            // 需要比例值,因此需要转换屏幕值为比例值
            Double leftRatio = left / rangeX;
            Double topRatio = top / rangeY;
            float[] position = {(float) (currentWordView.getCenterPoint().x / rangeX),
                    (float) (currentWordView.getCenterPoint().y / rangeY)};
            currentWord.setLeft(leftRatio);
            currentWord.setTop(topRatio);
            currentWord.setStyleId(currentWordView.getStyleId());
            currentWord.setFlip(currentWordView.isFlipped());
            currentWord.setRotation(currentWordView.getRotationAngle());
            currentWord.setTextAlign(currentWordView.getTextAlign());
            currentWord
                    .setWidth(currentWordView.getWidth() / rangeX);
            currentWord.setHeight(currentWordView.getHeight() / rangeY);
            currentWord.setPosition(position);
            currentWord.setScale(currentWordView.getScale());
            currentWord.setTextLength(currentWordView.getLength());

        }
        thumbNailLine.updateWord(currentWord.getId(),
                (int) (currentWord.getStartTime()),
                (int) currentWord.getEndTime());
        // A word already in the list is replaced in place, and a new one is appended, so ids stay
        // unique in wordList.
        int index = indexOfWordId(currentWord.getId());
        if (index > -1) {
            wordList.set(index, currentWord);
        } else {
            wordList.add(currentWord);
        }
        selectedId = 0;
        updateActionButtons(currentWord);
        // With commitEdit set, the player is refreshed and playback restarts.
        if (commitEdit) {
            if (playbackController != null) {
                playbackController.refreshPlayer(false);
                playbackController.startPlay();
            }
        }
    }

    /**
     * Linear scan by id, synchronized on the panel; returns -1 when the id is absent.
     */
    final synchronized int indexOfWordId(int wordId) {
        for (int i = 0; i < wordList.size(); i++) {
            if (wordId == wordList.get(i).getId()) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Builds the effects for every word in wordList within the current overlay size; the builder
     * reports its time ranges through the callback.
     */
    public void applyWordEffect(int mode, int level, SubtitleCallback callback) {
        WordEffectBuilder builder = new WordEffectBuilder(context, wordList, videoWidth, videoHeight);
        builder.build(mode, level, callback);
    }

    /**
     * Removes a word from the strip, the list and the container, then releases its view. The style
     * menu is closed and the word now under the indicator is selected, so the buttons reflect what
     * remains.
     */
    final void deleteWord(int id) {
        thumbNailLine.removeWord(id);
        thumbNailLine.clearSelection();
        removeWordById(id);
        SubtitleView wordView = (SubtitleView) timelineContainer.findViewById(id);
        if (wordView != null) {
            timelineContainer.removeView(wordView);
            wordView.release();
        }
        selectedId = 0;
        if (menuLayout.getVisibility() == View.VISIBLE) {
            menuLayout.setVisibility(View.GONE);
        }
        currentWord = null;
        currentWordView = null;
        selectWordAtTime(timelineScrollView.getScrollTime());

    }

    /**
     * Needs currentWord to be set. It reuses the overlay already attached under the word's id, or
     * creates one and attaches it 100 ms later. The parent check keeps a view that was attached
     * meanwhile from being added twice.
     */
    final void bindCurrentWord() {
        currentWordView = (SubtitleView) timelineContainer
                .findViewById(currentWord.getId());
        if (currentWordView == null) {
            currentWordView = createWordView(currentWord);
            timelineContainer.postDelayed(new Runnable() {

                @Override
                public void run() {
                    if (currentWordView != null && currentWordView.getParent() == null) {
                        timelineContainer.addView(currentWordView);
                    }
                }
            }, 100);
        } else {
            currentWordView.setVisibility(View.VISIBLE);
            currentWordView.refreshText();
        }
        selectStyleFor(currentWord);

        currentWordView
                .setOnDeleteListener(new SubtitleView.OnDeleteListener() {
                    @Override
                    public void onDelete(SubtitleView thumb) {
                        deleteWord(thumb.getId());
                    }
                });
        currentWordView.setSelectMode(true);
        if (!TextUtils.isEmpty(currentWord.getHint())) {
            currentWordView.setHint(currentWord.getHint());
        }

    }

    /**
     * 选中当前操作的风格
     *
     * @param wordClip 当前字
     */
    private void selectStyleFor(WordInfo wordClip) {
        if (styleAdapter.getCount() > 0) {
            styleAdapter.setSelectedPosition(styleAdapter
                    .getPositionOfStyle(wordClip.getStyleId()));
        }
    }

    /**
     * Opens the style menu. Playback is paused, the host is disabled and the add layout hides;
     * special mode also collapses the fold and hides the add controls. With select set, the
     * overlay is bound. Checking the style tab fires onTabSelected when the tab was not already
     * checked.
     */
    private void showStyleList(boolean select) {
        panelVisible = true;
        if (playbackController != null) {
            playbackController.showPausedState();
        }
        menuLayout.setVisibility(View.VISIBLE);
        panelCallback.setEnabled(false);
        menuLayout.startAnimation(AnimationUtils.loadAnimation(context, R.anim.editor_preview_slide_in));
        addLayout.setVisibility(View.GONE);
        if (isSpecialMode) {
            panelCallback.onAddModeChanged(true);
            foldIcon.setBackgroundResource(R.drawable.land_sub_arrow_down);
            styleListExpanded = false;
            addIcon.setVisibility(View.INVISIBLE);
            addTextView.setVisibility(View.INVISIBLE);
        }
        if (select) {
            bindCurrentWord();
            // The grid's progress updates pause while a word is edited (as the subtitle panel's).
            styleAdapter.onPause();
        }
        if (currentWord != null) {
            styleAdapter.setSelectedPosition(styleAdapter
                    .getPositionOfStyle(currentWord.getStyleId()));
        } else {
            styleAdapter.setSelectedPosition(-1);
        }
        ((RadioButton) panelView.findViewById(R.id.sp_style))
                .setChecked(true);

    }

    /**
     * For each word whose range contains currentTime, start and end inclusive, an overlay is made
     * if missing and its text is set to the style frame for the time elapsed in the word. Views of
     * other words are removed and released, except the one whose id equals selectedId.
     */
    final void updateWordViews(final int currentTime) {
        int size = wordList.size();
        for (int i = 0; i < size; i++) {
            WordInfo clip = wordList.get(i);
            int viewId = clip.getId();
            SubtitleView wordView = (SubtitleView) timelineContainer
                    .findViewById(viewId);
            if (clip.getStartTime() <= currentTime
                    && currentTime <= clip.getEndTime()) {
                if (wordView == null) {
                    wordView = createWordView(clip);
                    timelineContainer.addView(wordView);
                }

                SubtitleStyle selectedStyle = WordStyleCache
                        .getInstance().getStyle(clip.getStyleId());
                if (selectedStyle.frames != null
                        && selectedStyle.frames.size() > 0) {
                    // 一次字跳跃帧的类型
                    int type = selectedStyle.frames.size() > 1 ? selectedStyle.frames.valueAt(1).position
                            - selectedStyle.frames.valueAt(0).position : 0;

                    // Elapsed time within the word; the segment rules below map it onto the
                    // style's frame timeline.
                    int textTime = (int) (currentTime - clip.getStartTime());
                    int position;
                    int segmentCount = selectedStyle.segments.size();
                    frameTime:
                    {
                        // Two segments are an intro followed by a loop. Past the intro, loop
                        // lengths are subtracted until the rest fits one loop, then the intro is
                        // added back. With intro 500, loop 1000 and elapsed 2700: 1700, then 700,
                        // so the frame time is 1200, wrapped by cycleLength if it reaches it.
                        if (segmentCount == 2) {
                            int time1 = selectedStyle.segments.get(0)
                                    .getDuration();
                            if (textTime > time1) {
                                int time2 = selectedStyle.segments.get(1)
                                        .getDuration();
                                for (int k = 0; ; k++) {
                                    position = textTime - time2 * k;
                                    if (position <= time2) {
                                        textTime = position + time1;
                                        if (textTime >= selectedStyle.cycleLength) {
                                            textTime %= selectedStyle.cycleLength;
                                        }
                                        break;
                                    }
                                }

                            }
                        } else if (segmentCount == 3) {
                            int offsetTime = selectedStyle.segments
                                    .get(0).getDuration();
                            WordSegment segment = selectedStyle.segments
                                    .get(2);
                            if (textTime > offsetTime) {
                                // The outro is anchored to the word's end. startTime here is the
                                // clip duration minus outro duration, relative to the clip start
                                // like textTime.
                                int startTime = (int) (clip.getEndTime() - clip.getStartTime() - segment
                                        .getDuration());
                                if (textTime <= startTime) {
                                    int time2 = selectedStyle.segments.get(1)
                                            .getDuration();
                                    int loopTime = textTime - offsetTime;
                                    for (int k = 0; ; k++) {
                                        position = loopTime - time2 * k;
                                        if (position <= time2) {
                                            textTime = position + offsetTime;
                                            break frameTime;
                                        }
                                    }
                                }
                                textTime = segment.getOffset()
                                        + (textTime - startTime);
                            }
                        } else if (textTime > selectedStyle.cycleLength) {
                            for (int i1 = 1; ; i1++) {
                                position = textTime
                                        - selectedStyle.cycleLength
                                        * i1;
                                if (position <= selectedStyle.cycleLength) {
                                    textTime = position;
                                    break;
                                }
                            }
                        }
                    }

                    // The frame is looked up at the mapped time; with no frame, the text is left
                    // unchanged.
                    WordFrame frame = SubtitleRepository.findFrame(
                            textTime, selectedStyle.frames);
                    if (frame != null) {
                        wordView.setText(frame.text);
                    }
                }
            } else if (wordView != null) {
                if (viewId != selectedId) {
                    timelineContainer.removeView(wordView);
                    wordView.release();
                }
            }
        }
    }

    /**
     * Compares each child of the container with wordList. A child whose word does not cover
     * currentTime is removed and released, unless its id is selectedId. A null child, or a null
     * list, empties the container.
     */
    final void removeStaleViews(final int currentTime) {
        for (int i = 0; i < timelineContainer.getChildCount(); i++) {
            View v = timelineContainer.getChildAt(i);
            if (wordList != null && v != null) {
                for (int j = 0; j < wordList.size(); j++) {
                    WordInfo clip = wordList.get(j);
                    if (v.getId() == clip.getId()
                            && (clip.getStartTime() > currentTime || currentTime > clip
                            .getEndTime()) && v.getId() != selectedId) {
                        timelineContainer.removeView(v);
                        ((SubtitleView) v).release();
                    }
                }
            } else {
                timelineContainer.removeAllViews();
            }
        }

    }

    /**
     * Returns the first word in list order whose range, widened by 5 ms, contains the time. The
     * start is inclusive and the end exclusive: 1000..2000 matches 995 up to 2004. Returns null if
     * none matches.
     */
    public WordInfo findWordAtTime(int time) {
        WordInfo wi = null;
        for (WordInfo word : wordList) {
            if (word.getStartTime() - 5 <= time && time < word.getEndTime() + 5) {
                wi = word;
                break;
            }
        }
        return wi;
    }

    /**
     * Same id lookup as wordById, done with a for-each loop; null when absent.
     */
    public WordInfo findWordById(int id) {
        WordInfo wi = null;
        for (WordInfo word : wordList) {
            if (word.getId() == id) {
                wi = word;
                break;
            }
        }
        return wi;
    }

    /**
     * Builds an overlay for a word. The centre comes from the position ratios times the overlay
     * size. The text is the word's own text or else the template hint, and a colour index of -1
     * means the template default. The size falls back to 28 when not positive, and the first frame
     * supplies the initial image path.
     */
    private SubtitleView createWordView(WordInfo wordClip) {
        int left = (int) (wordClip.getPosition()[0] * videoWidth);
        int top = (int) (wordClip.getPosition()[1] * videoHeight);
        int styleId = wordClip.getStyleId();
        int defaultColor = -1;
        String defaultText = "";
        SubtitleStyle style = WordStyleCache.getInstance().getStyle(styleId);
        SubtitleTemplate template = style.getTemplate();
        if (template != null) {
            defaultText = TextUtils.isEmpty(wordClip.getWordText()) ? template.getHint() : wordClip.getWordText();
            defaultColor = (wordClip.getColorIndex() == -1 ? template.getTextDefaultColor() : wordClip.getColorIndex());
        }
        String hintText = style.frames.size() > 0 ? style.frames.valueAt(0).text : null;
        SubtitleView subtitleView = new SubtitleView(timelineContainer.getContext(),
                wordClip.getRotation(), defaultText, defaultColor, wordClip.getFontPath(), wordClip.getScale(), new Point(videoWidth, videoHeight), new Point(left, top),
                wordClip.getTextSize() > 0 ? wordClip.getTextSize() : 28, wordClip.getShadowColor(), style,
                style.frames.size() > 0 ? style.frames.valueAt(0).path : null);
        // Tapping the overlay opens its word's style list, but not during a recording.
        subtitleView.setOnSelectListener(new SubtitleView.OnSelectListener() {
            @Override
            public void onSelect(SubtitleView view) {
                if (!isEditing) {
                    currentWord = wordById(view.getId());
                    if (currentWord != null) {
                        showStyleList(true);
                    }
                }
            }
        });
        // The view is placed from the stored left and top ratios, for example 0.25 x 1080 = 270.
        Double l = videoWidth * wordClip.getLeft();
        Double t = videoHeight * wordClip.getTop();
        int nl = l.intValue();
        int nt = t.intValue();
        subtitleView.setId(wordClip.getId());
        subtitleView.layout(nl, nt, nl + subtitleView.getWidth(), nt + subtitleView.getHeight());
        return subtitleView;
    }

    /**
     * Returns the first style whose key equals the base style's key, or null.
     */
    private SubtitleStyle findMatchingStyle(ArrayList<SubtitleStyle> styles, SubtitleStyle base) {
        int size = styles.size();
        for (int i = 0; i < size; i++) {
            SubtitleStyle info = styles.get(i);
            if (info.key.equals(base.key)) {
                return info;
            }
        }
        return null;
    }

    /**
     * Loads styles on a new thread; loadRunnable posts the grid refresh back to the UI thread.
     */
    final void startLoading() {
        new Thread(loadRunnable).start();
    }

    /**
     * An expanded style list is collapsed first. The style tab shows the grid. The size tab shows
     * the size timeline, lays out the picker and, after 200 ms, labels it with the bound overlay's
     * scale.
     */
    final void onTabSelected(int checkedId) {
        if (styleListExpanded) {
            panelCallback.onStyleListVisibility(false);
            foldIcon.setBackgroundResource(R.drawable.land_sub_arrow_down);
            styleListExpanded = !styleListExpanded;
        }
        specialMoreRadio.invalidate();
        funnyRadio.invalidate();
        unclassifiedRadio.invalidate();
        if (checkedId == R.id.sp_style) {
            styleGrid.setVisibility(View.VISIBLE);
            timeLine.setVisibility(View.GONE);
        } else if (checkedId == R.id.sp_size) {
            timeLine.setVisibility(View.VISIBLE);
            styleGrid.setVisibility(View.GONE);
            layoutSizePicker();
            if (currentWordView != null) {
                sizePicker.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        if (currentWordView != null) {
                            showSizeLabel(currentWordView.getScale());
                        }
                    }
                }, 200);
            }
        }

    }

    /**
     * The picker gets the indicator offset as margin on both sides so that each end can reach the
     * indicator. The outer layout spans the picker plus both margins.
     */
    private void layoutSizePicker() {
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                sizePicker.totalWidth(), LinearLayout.LayoutParams.MATCH_PARENT);
        lp.setMargins(timeLine.getIndicatorX(), 0,
                timeLine.getIndicatorX(), 0);
        sizePicker.setLayoutParams(lp);
        FrameLayout.LayoutParams slp = new FrameLayout.LayoutParams(
                (lp.width + lp.leftMargin + lp.rightMargin),
                lp.height);
        slp.setMargins(0, 0, 0, 0);
        sizeLayout.setLayoutParams(slp);
    }

    /**
     * Icon changes are ignored while the panel is hidden.
     */
    public void setPlayIcon(int resId) {
        if (isPanelVisible()) {
            playStateIcon.setImageResource(resId);
        }

    }

    /**
     * Returns -1 when the back press only closed the style menu. Returns 1 when the panel closed
     * with nothing unsaved. Returns 0 when the discard dialog was shown or the panel was already
     * hidden. Closing the menu drops an uncommitted word's thumbnail and every overlay, and ends
     * any recording.
     */
    public int onBackPressed() {
        int result = 0;
        if (menuLayout.getVisibility() == View.VISIBLE) {
            if (currentWordView != null) {
                WordInfo editedWord = findWordById(currentWordView.getId());
                if (editedWord == null) {
                    thumbNailLine.removeWord(currentWordView.getId());

                }
                currentWordView.release();
                currentWordView = null;
                timelineContainer.removeAllViews();

            }
            currentWord = null;
            hideStyleList();
            if (styleAdapter != null) {
                styleAdapter.clearSelection();
            }
            isEditing = false;
            result = -1;
        } else {
            if (panelView.getVisibility() == View.VISIBLE) {
                // Unsaved changes are detected by comparing the working list with MusicManager's
                // words.
                boolean sameList = SubtitleRepository.isSameWordList(wordList, MusicManager.getInstance().getWords());
                if (!sameList) {
                    showDiscardDialog();
                } else {
                    hidePanel();
                    result = 1;
                }
            } else {
                panelVisible = false;
            }
        }
        return result;
    }

    /**
     * Save saves and closes the panel; discard closes it and leaves MusicManager's words as they
     * were.
     */
    private void showDiscardDialog() {
        DialogUtils.showDialog(context, "提示",
                "您尚未保存特效,确定要放弃吗?", "保存", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        saveWordList();
                    }
                }, "放弃", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        hidePanel();
                    }
                }, false, null).show();
    }

    /**
     * 关闭特效编辑窗口，清除状态
     */
    final void hidePanel() {
        if (isEditing) {
            finishEditing();
        }
        if (currentWordView != null) {

            WordInfo editedWord = findWordById(currentWordView.getId());
            if (editedWord == null) {
                thumbNailLine.removeWord(currentWordView.getId());
            }
        }
        updateTimeText(0);
        scrollTimelineTo(0);
        thumbNailLine.clearSelection();
        timelineContainer.removeAllViews();
        panelView.startAnimation(AnimationUtils.loadAnimation(context, R.anim.editor_preview_slide_out));
        panelView.setVisibility(View.GONE);
        thumbNailLine.clear();
        panelVisible = false;
        if (styleAdapter != null) {
            styleAdapter.cancelDownloads();
        }
        playbackController.removePlaybackListener(playbackListener);
        thumbNailLine.expandLine();
    }

    /**
     * Save first commits and closes the panel. It then writes wordList only when it differs from
     * the saved list, and builds the words' effects for the output before saving them (a word equal
     * to the saved one of its id keeps its built frames, an edited one is built again). saved
     * starts true and is cleared only when the sizes match and every word is found, so an equal
     * list is not rewritten.
     */
    public void saveWordList() {
        if (isPanelVisible()) {
            // Committing comes before hidePanel, which clears the overlays and the visible flag
            // this method depends on.
            finishCurrentWord(false);
            hidePanel();
            ArrayList<WordInfo> savedWords = MusicManager.getInstance().getSavedWords();
            boolean saved = true;
            if (savedWords != null) {
                int sz2 = savedWords.size();
                int sz1 = wordList.size();
                if (sz1 == sz2) {
                    // For example, a three-word list whose words all equal saved ones ends with
                    // saved false and is not written. One unmatched word, or a different size,
                    // leaves saved true.
                    for (int i = 0; i < sz1; i++) {
                        WordInfo clip = wordList.get(i);
                        if (!containsWord(clip, savedWords)) {
                            saved = true;
                            break;
                        }
                        saved = false;
                    }
                }
            }
            if (saved) {
                applyWordEffect(videoWidth, videoHeight, new SubtitleCallback() {
                    @Override
                    public void onComplete(ArrayList<TimeRange> results) {
                        MusicManager.getInstance().setSpecialEffects(results);
                    }
                });
                MusicManager.getInstance().saveWords(wordList);
            }
        }
    }

    /**
     * Membership uses WordInfo.equals, not identity.
     */
    private boolean containsWord(WordInfo rhs, ArrayList<WordInfo> words) {
        for (int i = 0, size = words.size(); i < size; i++) {
            WordInfo word = words.get(i);
            if (word.equals(rhs)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Commits the overlay and hides the menu. During a recording, the overlay is removed, the
     * player restarts from the word's start and the add button becomes a confirm button, so
     * playback stretches the word until finishEditing.
     */
    final void onSaveClicked() {
        finishCurrentWord(false);
        hideStyleList();
        if (isEditing) {
            if (currentWordView != null) {
                timelineContainer.removeView(currentWordView);
                currentWordView.release();
                currentWordView = null;
            }
            playbackController.seekTo((int) (currentWord.getStartTime()));
            resumePlayback();
            addIcon.setImageResource(R.drawable.moremusic_save);
            addTextView.setText(R.string.sure);
        }
        if (currentWordView != null) {
            currentWordView.setSelectMode(false);
        }
    }

    /**
     * Hides the menu and restores the add controls. Running the drag-end handler resyncs the
     * player and selection to the indicator. The host is re-enabled even when the menu was already
     * hidden.
     */
    private void hideStyleList() {
        if (menuLayout.getVisibility() == View.VISIBLE) {
            menuLayout.startAnimation(AnimationUtils.loadAnimation(context,
                    R.anim.editor_preview_slide_out));
            menuLayout.setVisibility(View.GONE);
            if (isSpecialMode) {
                panelCallback.onAddModeChanged(false);
                addIcon.setVisibility(View.VISIBLE);
                addTextView.setVisibility(View.VISIBLE);
            }
            if (addLayout.getVisibility() != View.VISIBLE) {
                addLayout.setVisibility(View.VISIBLE);
            }
            dragListener.onDragEnd();
        }
        panelCallback.setEnabled(true);
    }

    /**
     * 提交当前字的修改
     */
    private void finishCurrentWord(boolean advanceEdit) {
        if (currentWordView != null) {
            commitWord(advanceEdit);
        }
        if (advanceEdit) {
            thumbNailLine.clearSelection();
        }
    }

    public boolean isPanelVisible() {
        return panelVisible;
    }

    /**
     * During a recording, the word's end follows the time: started at 2000 and seeked to 3500, it
     * spans 2000..3500 on the strip. The overlays, scroll and time text are then updated.
     */
    final void seekTo(int time) {
        if (currentWord != null && isEditing) {
            currentWord.setEndTime(time);
            thumbNailLine.updateEditingWord(currentWord.getId(),
                    (int) currentWord.getStartTime(), time);
        }
        updateWordViews(time);
        scrollTimelineTo(timeToPixel((long) time));
        updateTimeText(time);

    }

    /**
     * Scales time by the strip's pixels per millisecond: a 20000 px strip for 10000 ms puts 3000
     * ms at 6000 px.
     */
    private int timeToPixel(final long time) {
        return (int) (time * (thumbNailLine.getLineWidth() / totalDuration));
    }

    /**
     * Parks the strip at its end, shows the full duration and restores the play button.
     */
    final void onPlaybackCompleted() {
        updateTimeText(totalDuration);
        scrollTimelineTo((int) thumbNailLine.getLineWidth());
        playStateIcon.setImageResource(R.drawable.btn_play);

    }

    private void scrollTimelineTo(final int pos) {
        timelineScrollView.scrollToX(pos, true);
    }

    /**
     * The picker maps the scroll value to a pair: the first entry becomes the overlay's scale and
     * the second is shown as the label.
     */
    final void onSizePicked(int currentTime) {
        if (currentWordView != null) {
            double[] sz = sizePicker.select(currentTime);
            currentWordView.setScale((float) sz[0]);
            showSizeLabel(sz[1]);
        }
    }

    /**
     * Two decimals in the default locale, so 1.5 shows as 1.50.
     */
    private void showSizeLabel(double size) {
        timeLine.setLabel(String.format("%.2f", size));
    }

    boolean touchEnabled = false;

    /**
     * The flag changes only while the panel is visible.
     */
    public void setTouchEnabled(boolean flag) {
        if (isPanelVisible()) {
            touchEnabled = flag;
        }

    }

    /**
     * Host hooks. setEnabled is turned off while the style menu is open, onStyleListVisibility
     * follows the fold toggle, and onAddModeChanged is true while the menu is shown in special
     * mode.
     */
    public interface PanelCallback {
        void onHide();

        void setEnabled(boolean enable);

        void onStyleListVisibility(boolean visible);

        void onAddModeChanged(boolean addMode);
    }

    /**
     * "special_downLoaded" (an effect style's zip is unpacked): the grid shows it ready; tapping it
     * applies it to the text being edited.
     */
    public BroadcastReceiver specialReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (styleAdapter != null) {
                styleAdapter.notifyDataSetChanged();
            }
        }
    };
}

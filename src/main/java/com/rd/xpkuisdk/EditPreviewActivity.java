/*
 * Runs the storyboard editing screen: a preview player over the whole sequence, a grid of clips
 * with junctions between them, and per-clip actions that open other screens and wait for their
 * results. Three parallel lists carry the state. mediaList holds the clips in order. addItems
 * holds the junctions, where entry i links clip i-1 to clip i. videoObList holds per-clip edit
 * records, matched to clips by media id. After each change the code runs updateTransitions,
 * syncMediaList and applyMediaToPlayer in that order, so the junctions, the adapter's list and the
 * player are rebuilt from mediaList. When the player starts, updateCallList records each
 * junction's overlap, which the seek helpers use to turn a clip index into a timeline position.
 */
package com.rd.xpkuisdk;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.rd.lib.ui.ExtButton;
import com.rd.lib.ui.PreviewFrameLayout;
import com.rd.lib.utils.CoreUtils;
import com.rd.xpk.editor.EnhancePlaybackView;
import com.rd.xpk.editor.EnhanceVideoEditor;
import com.rd.xpk.editor.modal.ImageObject;
import com.rd.xpk.editor.modal.MediaObject;
import com.rd.xpk.editor.modal.VideoObject;
import com.rd.xpk.editor.util.DeviceUtils;
import com.rd.xpkuisdk.adapter.PreviewCallback;
import com.rd.xpkuisdk.model.ExtPicInfo;
import com.rd.xpkuisdk.model.VideoOb;
import com.rd.xpkuisdk.util.CommonUtils;
import com.rd.xpkuisdk.util.DialogUtils;
import com.rd.xpkuisdk.util.ExportingFlag;
import com.rd.xpkuisdk.util.ProportionDialog;
import com.rd.xpkuisdk.util.TimeFormatter;
import com.rd.xpkuisdk.util.ViewFader;
import com.rd.xpkuisdk.util.ViewHighlighter;
import com.rd.xpkuisdk.ui.AddItem;
import com.rd.xpkuisdk.ui.DraggableAddGridView;
import com.rd.xpkuisdk.ui.DraggableGridView;
import com.rd.xpkuisdk.ui.DraggedTrashLayout;
import com.rd.xpkuisdk.ui.DraggedView;
import com.rd.xpkuisdk.ui.LoadingDialog;
import com.rd.xpkuisdk.ui.PriviewLayout;
import com.rd.xpkuisdk.ui.PriviewLinearLayout;
import com.rd.xpkuisdk.ui.ProgressView;
import com.rd.xpkuisdk.ui.RdSeekBar;

import java.io.File;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

@SuppressLint({ "HandlerLeak" })
public class EditPreviewActivity extends BaseActivity {
    // Width-to-height ratio last reported through updateAspectRatio. It is static, so every
    // instance shares it and it outlives this one.
    public static float previewAspectRatio;
    private LinearLayout addMenus, spAddMenus;
    TextView titleView, durationView;
    ImageView playerStateIcon, landStateIcon, publicSureIcon, menuCancelIcon;
    ImageView sureIcon, cancelIcon;
    private ImageView proportionIcon;
    /** The ratio button's word, shown and hidden with it. */
    private View proportionLabel;
    RdSeekBar seekBar;
    RelativeLayout splitView, addTimeLayout;
    PriviewLinearLayout contentLayout;
    private View viewHint;
    DraggableAddGridView addGridView;
    DraggedView draggedView;
    PriviewLayout priviewRoot;
    DraggedTrashLayout trashLayout;
    View splitLayout, editLayout;
    LinearLayout menusLayout;
    ExtButton leftButton, rightButton;
    private TextView titleText;
    private ExtButton splitButton, speedButton, interceptButton, editButton, durationButton, textButton;
    LoadingDialog loadingDialog;
    private MediaObject currentMedia;
    ProgressView progressView;

    boolean isLandscape;
    EnhancePlaybackView playbackView;
    SplitController splitController;

    // 传递过来的媒体对象
    ArrayList<MediaObject> mediaList;
    // One edit record per clip. Records are found by the clip's media id, so their order need not
    // follow mediaList.
    ArrayList<VideoOb> videoObList;

    private PreviewFrameLayout playerFrame, previewFrame;
    // Path of a recorded video handed in by the launching intent. onDestroy deletes that file when
    // the path is not empty.
    private String recordedPath = null;
    // Output ratio returned in finishWithResult. It is 0 when the launcher sent none, and the
    // smart proportion option also stores 0.
    private float proportion = 0;
    // Junction list parallel to mediaList: entry i joins clip i-1 and clip i, so it is as long as
    // mediaList and entry 0 has no left clip.
    ArrayList<AddItem> addItems;

    // Junction last tapped in the grid. A REQUEST_TRANSITION result writes into it, falling back
    // to addItems.get(retainedPosition) when it is null.
    AddItem transitionItem = null;
    // Overlap in ms of each junction's transition, built by updateCallList. Element i belongs to
    // the junction between clip i and clip i+1, so the list holds one value fewer than mediaList.
    private ArrayList<Integer> missTimes = new ArrayList<Integer>();
    int lastSelected;
    // Set by any accepted change. While it is true, back shows the discard confirmation instead of
    // leaving at once.
    boolean hasChanges = false;
    boolean acceptChanges;
    boolean pendingRefresh;
    private boolean isRetained = false;
    // Player position saved in onPause and restored in onResume: -1 means there is nothing to
    // restore, 0 means seek to the start.
    private int resumePosition;// 播放
    // Index into mediaList of the selected clip. deleteItem can leave it at -1 when the last clip
    // goes, and onPreviewOptionClick then does nothing.
    int currentIndex;// 当前索引
    PreviewCallback mediaListManager;
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Clicks past the last clip are ignored. A clip click pauses playback, selects the
            // clip and moves the preview to its start.
            if (position < mediaList.size()) {
                pausePlayback();
                selectItem(position);
                seekToItemStart(position);
            }
        }
    };

    private ProgressView.ProgressListener progressListener = new ProgressView.ProgressListener() {
        @Override
        public void onProgressChanged(int start) {
            // In split mode the seek bar is hidden, so dragging only pauses; outside split mode
            // the seek bar follows. A negative position is clamped to 0 before the player seeks
            // and the label is set.
            if (isSplitMode) {
                pausePlayback();
            } else {
                seekBar.setProgress(start);
            }
            if (start <= 0) {
                start = 0;
            }
            playbackView.seekTo(start);
            durationView.setText(formatTime(start) + "/" + formatTime(playbackView.getDuration()));
        }

        @Override
        public void onScrollStart() {
            pausePlayback();
        }

        @Override
        public void onScrollEnd() {
        }
    };
    // Proportion option chosen in the dialog. It is returned to the caller and set from
    // applyProportionOption.
    int proportionStatus;// 比例状态
    int pendingIndex = -1;
    private ProportionDialog proportionDialog;

    // Request codes for the screens this activity opens. Code 8 and REQUEST_CROP share one result
    // branch, and the literal 12 is used for text editing.
    private final int REQUEST_CROP = 6;
    private final int REQUEST_SPEED = 7;
    private final int REQUEST_8 = 8;
    private final int REQUEST_ADD = 10;
    private final int REQUEST_DURATION = 11;
    private final int REQUEST_SORT = 13;
    private final int REQUEST_INTERCEPT = 14;
    private final int REQUEST_TRANSITION = 15;
    private final int REQUEST_BACK = 16;
    private final int REQUEST_CAMERA = 17;

    private DraggableGridView.GridDragListener gridDragListener = new DraggableGridView.GridDragListener() {
        @Override
        public void onTouchIndex(int index) {
            // A long press first selects the clip, so currentIndex names the clip the delete
            // confirmation will remove.
            pausePlayback();
            selectItem(index);
            seekToItemStart(index);
            // The long-pressed clip lifts as a delete drag (as in the sort screen): dropped on the
            // trash it asks to be deleted, dropped elsewhere it goes back.
            View cell = addGridView.getChildAt(index);
            if (cell == null) return;
            int[] pos = new int[2], root = new int[2];
            cell.getLocationOnScreen(pos);
            priviewRoot.getLocationOnScreen(root);
            // Cell position relative to priviewRoot, the space draggedView draws in. A cell at
            // screen (300, 900) inside a root at (0, 200) gives left 300 and top 700.
            int left = pos[0] - root[0], top = pos[1] - root[1];
            trashLayout.setVisibility(View.VISIBLE);
            priviewRoot.setDragging(true);
            draggedView.setActive(true);
            draggedView.setDragEndListener(dragEndListener);
            draggedView.setOffsetY(trashLayout.getLayoutParams().height);
            draggedView.showPreview(ViewHighlighter.captureView(cell, cell.getWidth(), cell.getHeight()),
                    left, top, left + cell.getWidth(), top + cell.getHeight());
        }
    };
    DraggedView.DragEndListener dragEndListener = new DraggedView.DragEndListener() {
        @Override
        public void onActionEnd(int startTime, int endTime) {
            // Shows dialog 3, whose confirm button calls deleteItem on currentIndex, which is the
            // clip picked in onTouchIndex.
            onCreateDialog(3).show();
        }

        // Dropped on the trash: the confirmation (the times are not used).
        @Override
        public void onDragEnd() {
            // The trash and drag state are cleared first, as for a cancelled drag, and then the
            // confirmation is asked.
            onDragCancel();
            onActionEnd(0, 0);
        }

        @Override
        public void onDragCancel() {
            trashLayout.setVisibility(View.GONE);
            priviewRoot.setDragging(false);
        }
    };
    private SplitController.SplitListener splitListener = new SplitController.SplitListener() {

        // Only a split into two or more pieces changes anything. The pieces replace the current
        // item in order. The first piece keeps the existing junction at currentIndex; each later
        // piece gets a new empty junction. New VideoObs are appended, since videoObList is matched
        // by media id, not position.
        // The pieces come as clipped copies of the source; each becomes a VideoOb of type 0 over its
        // clip range. The panel then closes as on back.
        @Override
        public void onConfirm(ArrayList<VideoObject> pieces) {
            ArrayList<VideoOb> videoObs = new ArrayList<VideoOb>();
            for (VideoObject mo : pieces) {
                videoObs.add(new VideoOb(mo.getClipStart(), mo.getClipEnd(), mo.getClipStart(), mo.getClipEnd(), mo.getClipStart(), mo.getClipEnd(), mo, mo.getSpeed(), 0, null, 0));
            }
            // The lists change first. Then closeSplit rebuilds the player from the updated adapter
            // list.
            onFinishSplit(videoObs);
            onFinish();
        }

        @Override
        public void onFinish() {
            closeSplit();
        }

        // -1 comes before each split attempt: the preview pauses; other values are times in the
        // clip being split.
        @Override
        public void onSeekTo(int time) {
            if (time < 0) {
                pausePlayback();
            } else {
                playbackView.seekTo(time);
            }
        }

        @Override
        public void onPositionChanged(int second) {
            playbackView.seekTo(second);
        }

        @Override
        public void onDragPosition(int second) {
            playbackView.seekTo(second);
        }

        @Override
        public void onPauseForDrag() {
            pausePlayback();
        }

        @Override
        public void onPlayToggle() {
            if (playbackView.isPlaying()) {
                pausePlayback();
            } else {
                startPlayback();
            }
        }

        @Override
        public void onSplitAdded(ArrayList<VideoObject> edits, int duration) {
            // Moves the preview to the reported position in the clip being split.
            playbackView.seekTo(duration);
        }

        void onFinishSplit(ArrayList<VideoOb> videoObs) {
            // The add panel comes back whether or not the split changed anything.
            setPanelVisible(true);
            // Example: mediaList [A, B, C] with currentIndex 1, split into B1, B2 and B3, becomes
            // [A, B1, B2, B3, C]. addItems gains entries at 2 and 3, while entry 1 still joins A
            // and B1.
            if (videoObs.size() > 1) {
                hasChanges = true;
                // B's record is removed by media id before B leaves mediaList, because findVideoOb
                // needs the media to look the record up.
                videoObList.remove(findVideoOb(mediaList.get(currentIndex)));
                mediaList.remove(currentIndex);
                for (int i = 0; i < videoObs.size(); i++) {
                    VideoOb vob = videoObs.get(i);
                    videoObList.add(vob);
                    mediaList.add(currentIndex + i, vob.media);
                    if (i > 0) {
                        addItems.add(currentIndex + i, isCustomUi ? new AddItem(0) : new AddItem());
                    }
                }
                // The junctions and the adapter list are rebuilt in that order. The player is
                // refilled later, when onConfirm calls closeSplit.
                updateTransitions();
                syncMediaList();
                mediaListManager.notifyDataSetChanged();
            }
        }
    };

    boolean skipToggle = false;
    private Handler handler;
    private EnhanceVideoEditor.StateListener stateListener = new EnhanceVideoEditor.StateListener() {

        // The editor's stop reaches the playback listener's onStop, which resets the icon.
        @Override
        public boolean onStateChanged(EnhanceVideoEditor editor, int id, int state, Object obj) {
            return false;
        }
    };

    private EnhancePlaybackView.PlaybackListener playbackListener = new EnhancePlaybackView.PlaybackListener() {

        @Override
        public void onStart(EnhancePlaybackView v) {
            // On start, the seek bar's range becomes the player's duration. updateCallList then
            // rebuilds missTimes and also carries out any seek held back by transitionPending.
            seekBar.setMax(playbackView.getDuration());
            updateCallList();
        }

        @Override
        public void onProgress(EnhancePlaybackView v, int milliSecond) {
            // In split mode SplitController drives the view, so the storyboard seek bar and time
            // label are left alone.
            if (isSplitMode) {
                return;
            }
            int position = playbackView.getPosition();
            seekBar.setProgress(position);
            durationView.setText(formatTime(position) + "/" + formatTime(playbackView.getDuration()));
        }

        @Override
        public boolean onError(EnhancePlaybackView v, int what, int extra) {
            return false;
        }

        @Override
        public void onStop(EnhancePlaybackView v) {
            // When playback stops, the state icon goes back to play.
            playerStateIcon.setImageResource(R.drawable.btn_play);
        }
    };
    int retainedPosition = -1;
    boolean skipRestore = false;
    private boolean transitionPending = false;

    private SeekBar.OnSeekBarChangeListener seekListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
            // Only drags by the user seek the player. setProgress calls made by this code also
            // arrive here, but with fromUser false, so they do not loop back into the player.
            if (fromUser) {
                playbackView.seekTo(progress);
                durationView.setText(formatTime(progress) + "/" + formatTime(playbackView.getDuration()));
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar bar) {
            // Touching the bar pauses playback, so onProgress stops moving the thumb while the
            // user drags it.
            pausePlayback();
        }

        @Override
        public void onStopTrackingTouch(SeekBar bar) {
        }
    };

    private PreviewCallback.Listener previewListener = new PreviewCallback.Listener() {
        @Override
        public void onItemSelected(int position) {
            // Takes the same path as a grid click: pause, select, then seek to the clip's start.
            pausePlayback();
            selectItem(position);
            seekToItemStart(position);
        }
    };

    private DraggableAddGridView.AddGridListener addGridListener = new DraggableAddGridView.AddGridListener() {
        @Override
        public void onAddItemClick(int index) {
            pausePlayback();
            // index names a junction. Setting retainedPosition to it makes added media insert
            // there and makes transitions apply to it; selectItem later resets it to -1.
            retainedPosition = index;
            transitionItem = addItems.get(index);
            menusLayout.setVisibility(View.GONE);
            setPanelVisible(true);
            // Seeks to the end of the clip left of the junction. For junction 0 the loop in
            // seekToItemEnd does no work and the target is 0.
            seekToItemEnd(index - 1);
        }

        // Only copy of this action (it stood in the older piece EditPreviewActivity$25): type 1
        // adds media at the end, type 2 opens the sort screen with the three parallel lists; the
        // sorted lists come back under REQUEST_SORT.
        @Override
        public void onAddAction(int type) {
            if (type == 1) {
                // retainedPosition -1 makes the picked media append at the end when the
                // REQUEST_ADD result arrives.
                retainedPosition = -1;
                if (ExportingFlag.isBusy()) {
                    Intent intent = new Intent(EditPreviewActivity.this, SelectMediaActivity.class);
                    intent.putExtra("追加资源", true);
                    startActivityForResult(intent, REQUEST_ADD);
                } else {
                    ActivityNavigator.getInstance().openSelectMedia(EditPreviewActivity.this);
                }
            } else if (type == 2) {
                logEvent("enterSort", "调序");
                Intent intent = new Intent();
                intent.setClass(EditPreviewActivity.this, SortMediaActivity.class);
                // The three lists travel as parcelable extras. The REQUEST_SORT branch replaces
                // all three with what comes back, so they must stay the same length and in step.
                intent.putExtra("sort_additem_list", addItems);
                intent.putExtra("sort_media_list", mediaList);
                intent.putExtra("sort_meidaob_list", videoObList);
                startActivityForResult(intent, REQUEST_SORT);
                overridePendingTransition(0, 0);
            }
        }
    };

    private BroadcastReceiver screenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts sent under the custom action registered in onCreate bring file paths of
            // media to add.
            addMediaFromPaths(intent);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
            }
        };

        super.onCreate(savedInstanceState);
        pageName = getString(R.string.editvideopriview);
        setContentView(R.layout.activity_edit_preview);
        // 2 is Configuration.ORIENTATION_LANDSCAPE. The flag picks which layout's views initViews
        // wires up.
        if (getResources().getConfiguration().orientation == 2) {
            isLandscape = true;
        } else {
            isLandscape = false;
        }
        Intent intent = getIntent();
        // After a configuration change the retained SavedState restores the selection. The lists
        // come from the intent extras written in onRetainCustomNonConfigurationInstance.
        if (getLastCustomNonConfigurationInstance() != null) {
            SavedState savedState = (SavedState) getLastCustomNonConfigurationInstance();
            retainedPosition = savedState.retainedPosition;
            currentIndex = savedState.currentIndex;
        }
        mediaList = intent.getParcelableArrayListExtra("extra_media_list");
        addItems = intent.getParcelableArrayListExtra("extra_additem_list");
        videoObList = intent.getParcelableArrayListExtra("extra_mediaob_list");
        // Custom UI fixes the output ratio at 16:9 (1.7777778). Otherwise the launcher's ratio is
        // used, or 0 when it sent none.
        isCustomUi = XpkSdk.getCustomUI() == 1;
        if (isCustomUi) {
            proportion = 1.7777778F;
        } else {
            proportion = intent.getFloatExtra("extra_media_proportion", 0);
        }
        proportionStatus = intent.getIntExtra("edit_proportion_status", 0);
        resumePosition = 0;

        // Without records from the caller, each clip gets a type-0 record spanning its current
        // clip range, appended in mediaList order.
        if (videoObList == null) {
            videoObList = new ArrayList<VideoOb>();
            for (int i = 0; i < mediaList.size(); i++) {
                addVideoOb(mediaList.get(i), 0, null);
            }
        }
        mediaListManager = new PreviewCallback(this, getLayoutInflater());
        mediaListManager.setListener(previewListener);
        mediaListManager.setCustomUi(isCustomUi);
        IntentFilter filter_dynamic = new IntentFilter();
        filter_dynamic.addAction("自定义相册");
        // From Android 13 (TIRAMISU), a dynamically registered receiver must state whether it is
        // exported. This one is registered as not exported, so broadcasts from other apps do not
        // reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(screenReceiver, filter_dynamic, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(screenReceiver, filter_dynamic);
        }
        // The adapter gets the clips here. syncMediaList below clears it and refills it with the
        // transitions appended.
        for (int i = 0; i < mediaList.size(); i++) {
            MediaObject mo = mediaList.get(i);
            mediaListManager.addMedia(mo);
        }

        recordedPath = intent.getStringExtra("录制的地址视频");
        // initViews must run before the dialog listener and grid calls below, which use the views
        // it looks up.
        initViews();
        proportionDialog = new ProportionDialog(this);
        proportionDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                // Dismissing the ratio dialog shows the play icons again, which were hidden when
                // it opened, and applies the picked option.
                playerStateIcon.setVisibility(View.VISIBLE);
                if (isLandscape) {
                    landStateIcon.setVisibility(View.VISIBLE);
                }
                applyProportionOption();
            }
        });

        // Startup order matters: junctions are linked before syncMediaList collects their
        // transitions, and the player is filled from the adapter list that syncMediaList builds.
        addGridView.setItems(addItems);
        addGridView.setCustomUi(isCustomUi);
        scrollToItem(currentIndex);
        updateTransitions();
        syncMediaList();
        applyMediaToPlayer();
        startPlayback();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // A new intent carries an export result. Its action and exported path are rebroadcast, and
        // then this screen closes.
        super.onNewIntent(intent);
        Intent uIntent = new Intent();
        uIntent.setAction(intent.getStringExtra("action"));
        uIntent.putExtra("导出的视频的地址", intent.getStringExtra("导出的视频的地址"));
        sendBroadcast(uIntent);
        SelectMediaActivity.inEditPreview = false;
        finish();
    }

    private void seekToItemStart(int index) {
        // Sums the durations of the clips before index and subtracts the overlaps of all junctions
        // before index except the one directly in front of it. Example: durations 3000 and 4000,
        // missTimes [500] and index 2 give 3000 - 500 + 4000 = 6500. The player is sent 100 ms
        // past that point, while the bar and label show 6500. A negative total becomes 0.
        int newPosition = 0;
        for (int i = 0; i < index; i++) {
            int duration = mediaList.get(i).getClipDuration();
            newPosition += duration;
            if (i != index - 1) {
                newPosition -= missTimes.get(i);
            }
        }
        if (newPosition < 0) newPosition = 0;
        playbackView.seekTo(newPosition + 100);
        seekBar.setProgress(newPosition);
        durationView.setText(formatTime(newPosition) + "/"
                        + formatTime(playbackView.getDuration())
        );
    }

    final void seekToItemEnd(int index) {
        // Sums the durations of clips 0..index minus the overlap after each, then seeks 100 ms
        // before that point. Example: durations 3000 and 4000, missTimes [500] and index 0 give
        // 3000 - 500 = 2500, and the player seeks to 2400. missTimes.get(index) needs index below
        // mediaList.size() - 1 and missTimes already built by updateCallList.
        int newPosition = 0;
        for (int i = 0; i <= index; i++) {
            int duration = mediaList.get(i).getClipDuration();
            newPosition += duration;
            newPosition -= missTimes.get(i);
        }
        if (newPosition < 0) newPosition = 0;
        playbackView.seekTo(newPosition - 100);
        seekBar.setProgress(newPosition);
        durationView.setText(formatTime(newPosition) + "/"
                        + formatTime(playbackView.getDuration())
        );
    }

    final void selectItem(int index) {
        // Selecting a clip clears any junction choice: retainedPosition becomes -1 and the grid's
        // junction highlight is cleared. The menu and header then follow the new clip.
        currentIndex = index;
        retainedPosition = -1;
        addGridView.clearSelection();
        mediaListManager.setSelected(currentIndex);

        updateEditButtons();
        updateHeader();
    }

    private void updateHeader() {
        if (!isLandscape) {
            titleText.setText(R.string.partedit);
        }
        if (isCustomUi) {
            proportionIcon.setVisibility(View.GONE);
        } else {
            proportionIcon.setVisibility(View.VISIBLE);
        }
        // The label copies the icon's visibility, so both hide together in custom UI.
        proportionLabel.setVisibility(proportionIcon.getVisibility());
    }

    private VideoOb findVideoOb(MediaObject mo) {
        // Linear search by media id. The first match wins, and null comes back when no record has
        // that id.
        int count = videoObList.size();
        for (int i = 0; i < count; i++) {
            VideoOb d = videoObList.get(i);
            if (d.media.getId() == mo.getId()) {
                return d;
            }
        }
        return null;
    }

    public void replaceVideoOb(VideoOb old, VideoOb obj) {
        // Replaces the first record whose media id equals old's. It does nothing when none
        // matches, so obj is then not added.
        int count = videoObList.size();
        for (int i = 0; i < count; i++) {
            VideoOb dob = videoObList.get(i);
            if (dob.media.getId() == old.media.getId()) {
                videoObList.set(i, obj);
                break;
            }
        }
    }

    private void updateEditButtons() {
        // Shows the clip menu and hides the add panel. Videos get split, speed, intercept and
        // edit; for images the buttons depend on their record's type.
        currentMedia = mediaListManager.getItem(currentIndex);
        menusLayout.setVisibility(View.VISIBLE);
        setPanelVisible(false);
        if (currentMedia instanceof VideoObject) {
            splitButton.setVisibility(View.VISIBLE);
            speedButton.setVisibility(View.VISIBLE);
            interceptButton.setVisibility(View.VISIBLE);
            editButton.setVisibility(View.VISIBLE);
            textButton.setVisibility(View.GONE);
            durationButton.setVisibility(View.GONE);
            // -1 and -2 are LayoutParams.MATCH_PARENT and WRAP_CONTENT.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-1, -2);
            lp.gravity = Gravity.LEFT;
            menusLayout.setLayoutParams(lp);

        } else {
            splitButton.setVisibility(View.GONE);
            speedButton.setVisibility(View.GONE);
            // Image clips need a record here. Type 1, the records made with picture info, shows
            // only the text button.
            int type = findVideoOb(currentMedia).type;
            if (type == 1) {
                textButton.setVisibility(View.VISIBLE);
                interceptButton.setVisibility(View.GONE);
                editButton.setVisibility(View.GONE);
                durationButton.setVisibility(View.GONE);
                // Equal side margins centre the visible buttons: (screen width - buttons' width) /
                // 2 on each side, also minus 65dp in landscape. Example, landscape at density 2 on
                // a 1920 px wide screen: 240 * 2 = 480 and 65dp = 130, so each margin is (1920 -
                // 480 - 130) / 2 = 655.
                int Width = getWindowManager().getDefaultDisplay().getWidth();
                LinearLayout.LayoutParams lpParams;
                int cuttingTimeWidth;
                if (isLandscape) {
                    int buttonWidth = (int) (240 * CoreUtils.getPixelDensity());
                    cuttingTimeWidth = (Width - buttonWidth - CoreUtils.dpToPixel(65.0F)) / 2;
                    lpParams = new LinearLayout.LayoutParams(-1, -2);
                    lpParams.setMargins(cuttingTimeWidth, 0, cuttingTimeWidth, 0);
                } else {
                    int buttonWidth = (int) (180 * CoreUtils.getPixelDensity());
                    cuttingTimeWidth = (Width - buttonWidth) / 2;
                    lpParams = new LinearLayout.LayoutParams(-1, -2);
                    lpParams.setMargins(cuttingTimeWidth, 0, cuttingTimeWidth, 0);
                }
                menusLayout.setLayoutParams(lpParams);
            } else {
                textButton.setVisibility(View.GONE);
                interceptButton.setVisibility(View.GONE);
                editButton.setVisibility(View.VISIBLE);
                if (isCustomUi) {
                    durationButton.setVisibility(View.GONE);
                } else {
                    durationButton.setVisibility(View.VISIBLE);
                }
                // Ordinary images show edit and, outside custom UI, duration. The assumed button
                // width is therefore 320 in landscape and 240 or 180 in portrait. Example,
                // portrait at density 3, width 1080: 240 * 3 = 720, so each margin is (1080 - 720)
                // / 2 = 180.
                int Width = getWindowManager().getDefaultDisplay().getWidth();
                LinearLayout.LayoutParams lpParams;
                if (isLandscape) {
                    int buttonWidth = (int) (320 * CoreUtils.getPixelDensity());
                    int cuttingTimeWidth = (Width - buttonWidth - CoreUtils.dpToPixel(65.0F)) / 2;
                    lpParams = new LinearLayout.LayoutParams(-1, -2);
                    lpParams.setMargins(cuttingTimeWidth, 0, cuttingTimeWidth, 0);
                } else {
                    int buttonWidth;
                    if (isCustomUi) {
                        buttonWidth = (int) (180 * CoreUtils.getPixelDensity());
                    } else {
                        buttonWidth = (int) (240 * CoreUtils.getPixelDensity());
                    }
                    int cuttingTimeWidth = (Width - buttonWidth) / 2;
                    lpParams = new LinearLayout.LayoutParams(-1, -2);
                    lpParams.setMargins(cuttingTimeWidth, 0, cuttingTimeWidth, 0);
                }
                menusLayout.setLayoutParams(lpParams);
            }
        }
    }


    private void findPriviewViews() {
        // These views sit inside priviewRoot, the layout that hosts the delete drag.
        contentLayout = (PriviewLinearLayout) priviewRoot.findViewById(R.id.the_priview_layout_content);
        trashLayout = (DraggedTrashLayout) priviewRoot.findViewById(R.id.thelinearDraggedLayout);
        draggedView = (DraggedView) priviewRoot.findViewById(R.id.dragged_info_trash_View);
    }

    private void initViews() {
        previewFrame = (PreviewFrameLayout) findViewById(R.id.rlPreview);
        previewFrame.setClickable(true);

        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Point size = new Point();
        wm.getDefaultDisplay().getSize(size);
        int width = size.x;
        int height = size.y;
        // Landscape preview ratio from the screen size less fixed margins. At 1920x1080 and
        // density 2 it gives (1920 - 260) / (1080 - 140) = 1660 / 940, about 1.77. This local
        // hides the output ratio field, which the player receives below.
        float proportion = (float) (width - CoreUtils.dpToPixel(130.0F)) / (height - CoreUtils.dpToPixel(70.0F));
        addMenus = (LinearLayout) findViewById(R.id.addmenus);
        // Only the views of the current orientation's layout are looked up. The others stay null,
        // so code that touches them checks isLandscape or null first.
        if (isLandscape) {
            titleView = (TextView) findViewById(R.id.tvLandTitle);
            landStateIcon = (ImageView) findViewById(R.id.split_PlayerState);
            previewFrame.setAspectRatio(proportion);
            sureIcon = (ImageView) findViewById(R.id.ivSure);
            cancelIcon = (ImageView) findViewById(R.id.ivCancel);
            publicSureIcon = (ImageView) findViewById(R.id.public_menu_sure);
            menuCancelIcon = (ImageView) findViewById(R.id.public_menu_cancel);
            sureIcon.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    finishWithResult();
                }
            });
            cancelIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        } else {
            spAddMenus = (LinearLayout) findViewById(R.id.sp_addmenus);
            previewFrame.setAspectRatio(1.149999976158142);
            // 竖屏显示标题按钮
            leftButton = (ExtButton) findViewById(R.id.left);
            leftButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
            leftButton.setPadding(25, 0, 0, 0);
            titleText = (TextView) findViewById(R.id.title);
            titleText.setText(R.string.partedit);
            leftButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.public_menu_cancel, 0, 0, 0);
            rightButton = (ExtButton) findViewById(R.id.right);
            rightButton.setVisibility(View.VISIBLE);
            rightButton.setText("");
            rightButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.public_menu_sure, 0, 0, 0);
            rightButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finishWithResult();
                }
            });
        }

        priviewRoot = (PriviewLayout) findViewById(R.id.mroot_priview_layout);
        progressView = (ProgressView) findViewById(R.id.progressView);
        progressView.setInteractive(true);
        progressView.setProgressListener(progressListener);
        splitButton = (ExtButton) findViewById(R.id.preview_spilt);
        interceptButton = (ExtButton) findViewById(R.id.preview_intercept);
        editButton = (ExtButton) findViewById(R.id.preview_edit);
        speedButton = (ExtButton) findViewById(R.id.preview_speed);
        durationButton = (ExtButton) findViewById(R.id.preview_duration);
        textButton = (ExtButton) findViewById(R.id.preview_text);
        // Custom UI swaps only icons and the edit label. Which buttons show is decided in
        // updateEditButtons.
        if (isCustomUi) {
            splitButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.sp_preview_split, 0, 0);
            editButton.setText(R.string.preview_crop);
            speedButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.sp_preview_speed, 0, 0);
            durationButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.sp_preview_speed, 0, 0);
        }
        splitView = (RelativeLayout) findViewById(R.id.rlSplitView);
        // Tapping the split-mode surface toggles playback.
        splitView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (playbackView.isPlaying()) {
                    pausePlayback();
                } else {
                    startPlayback();
                }
            }
        });
        editLayout = findViewById(R.id.preview_edit_layout);
        splitLayout = findViewById(R.id.split_layout);
        seekBar = (RdSeekBar) findViewById(R.id.sbPreview);
        seekBar.setOnSeekBarChangeListener(seekListener);
        // The range is replaced with the full duration when the player's onStart runs.
        seekBar.setMax(100);
        addTimeLayout = (RelativeLayout) findViewById(R.id.rlAddTime);
        proportionIcon = (ImageView) findViewById(R.id.ivProportion);
        proportionLabel = findViewById(R.id.tvProportion);
        if (isCustomUi) {
            proportionIcon.setVisibility(View.GONE);
        } else {
            proportionIcon.setVisibility(View.VISIBLE);
        }
        proportionLabel.setVisibility(proportionIcon.getVisibility());
        proportionIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opening the ratio dialog pauses playback and hides the play icons. The dismiss
                // listener set in onCreate brings them back.
                pausePlayback();
                proportionDialog.show();
                playerStateIcon.setVisibility(View.INVISIBLE);
                if (isLandscape) {
                    landStateIcon.setVisibility(View.INVISIBLE);
                }
            }
        });

        splitController = new SplitController(this, priviewRoot, splitListener);

        playerFrame = (PreviewFrameLayout) findViewById(R.id.rlPreview_player);
        playerStateIcon = (ImageView) findViewById(R.id.ivPlayerState);
        durationView = (TextView) findViewById(R.id.tvEditorDuration);
        durationView.setVisibility(View.VISIBLE);

        // -1 means there is nothing to restore yet. onPause fills in the real position.
        resumePosition = -1;
        playbackView = (EnhancePlaybackView) findViewById(R.id.epvPreview);
        playbackView.setPlaybackListener(playbackListener);
        playbackView.setStateListener(stateListener);
        // The player gets the output ratio field, not the local frame ratio computed above.
        playbackView.setAspectRatio(this.proportion);

        addGridView = (DraggableAddGridView) findViewById(R.id.gridVideosDstArray);
        addGridView.setDragListener(gridDragListener);
        addGridView.setItemClickListener(itemClickListener);
        addGridView.setAddGridListener(addGridListener);
        addGridView.setItemSize(R.dimen.priview_item_width_plus, R.dimen.priview_item_height_plus);

        viewHint = findViewById(R.id.viewhint);
        menusLayout = (LinearLayout) findViewById(R.id.menus);

        findPriviewViews();
    }

    final void resetPreview() {
        // Leaves split mode in the player: the full list is reloaded and the preview seeks to the
        // selected clip. skipRestore keeps the next onResume from moving it elsewhere.
        draggedView.setActive(false);
        seekBar.setVisibility(View.VISIBLE);
        splitView.setVisibility(View.GONE);
        isSplitMode = false;
        applyMediaToPlayer();
        skipRestore = true;
        seekToItemStart(currentIndex);
    }

    final void finishWithResult() {
        Intent intent = new Intent();
        // Sort weights are reset on each clip before the list is returned. The five values then go
        // back under the same keys onCreate reads.
        for (MediaObject m : mediaList) {
            m.resetSortWeight();
        }
        intent.putExtra("extra_media_list", mediaList);
        intent.putExtra("extra_media_proportion", proportion);
        intent.putExtra("extra_additem_list", addItems);
        intent.putExtra("extra_mediaob_list", videoObList);
        intent.putExtra("edit_proportion_status", proportionStatus);
        // setResult comes before finish so the caller receives the result.
        setResult(RESULT_OK, intent);
        finish();
        overridePendingTransition(0, 0);
    }

    // Carried across a configuration change by onRetainCustomNonConfigurationInstance. It holds
    // the selected junction and clip indexes, which onCreate reads back.
    private class SavedState {

        public SavedState(int retainedPosition, int currentIndex) {
            this.retainedPosition = retainedPosition;
            this.currentIndex = currentIndex;
        }

        int retainedPosition;
        int currentIndex;
    }

    public void onPreviewOptionClick(View v) {
        // Handles the clip and add menu buttons, chosen by view id. Nothing happens while
        // currentIndex is negative; otherwise playback stops before any action.
        int menu_id = v.getId();
        boolean cando = false;
        if (currentIndex >= 0) {
            cando = true;
        }
        if (cando) {
            stopPlayback();
            MediaObject object = mediaListManager.getItem(currentIndex);
            if (menu_id == R.id.preview_spilt) {
                if (object instanceof VideoObject) {
                    currentMedia = mediaListManager.getItem(currentIndex);
                    // Clips of 500 ms or less cannot be split. A toast explains and nothing
                    // changes.
                    if (currentMedia.getClipDuration() <= 500) {
                        CommonUtils.showToast(this, "视频小于0.5秒，不能分割");
                        return;
                    }
                    object = (VideoObject) mediaListManager.getItem(currentIndex);
                    logEvent("enterComminute", "分割");
                    progressView.setInteractive(false);
                    draggedView.setActive(true);
                    // The controller gets a new VideoOb built from the clip's record. The list's
                    // entry is replaced only when onFinishSplit runs.
                    VideoOb type = new VideoOb(findVideoOb(object));
                    seekBar.setVisibility(View.INVISIBLE);
                    // The player is emptied and refilled with this one clip, so positions in split
                    // mode are times within that clip.
                    playbackView.stop();
                    playbackView.clearMedia();
                    playbackView.addMedia(currentMedia);
                    splitController.show(type);
                    playerStateIcon.setVisibility(View.INVISIBLE);
                    if (isLandscape) {
                        landStateIcon.setImageResource(R.drawable.edit_music_play);
                    }
                    splitView.setVisibility(View.VISIBLE);
                    progressView.setVisibility(View.INVISIBLE);
                    editLayout.setVisibility(View.INVISIBLE);
                    splitLayout.setVisibility(View.VISIBLE);
                    if (isLandscape) {
                        setViewVisible(R.id.llGridView, false);
                        titleView.setText(R.string.preview_spilt);
                        titleView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.land_edit_split, 0, 0);
                        sureIcon.setVisibility(View.GONE);
                        cancelIcon.setVisibility(View.GONE);
                        publicSureIcon.setVisibility(View.VISIBLE);
                        menuCancelIcon.setVisibility(View.VISIBLE);
                    } else {
                        titleText.setText(R.string.preview_spilt);
                        titleText.setVisibility(View.VISIBLE);
                        leftButton.setVisibility(View.INVISIBLE);
                        rightButton.setVisibility(View.INVISIBLE);
                    }
                    // The ratio controls are hidden during the split. updateHeader shows them
                    // again when closeSplit runs.
                    proportionIcon.setVisibility(View.GONE);
                    proportionLabel.setVisibility(View.GONE);
                    playbackView.play();
                } else {
                    return;
                }
            } else if (menu_id == R.id.preview_edit) {
                logEvent("enterEdit", "编辑");
                Intent intent = new Intent();
                intent.setClass(EditPreviewActivity.this, CropRotateMirrorActivity.class);
                if (object instanceof VideoObject) {
                    VideoObject video = (VideoObject) object;
                    intent.putExtra("video_info_key", video);
                } else {
                    intent.putExtra("video_info_key", object);
                }
                // The crop screen gets the media and its record. Its answer comes back under
                // REQUEST_CROP.
                intent.putExtra("extra_media_ob", findVideoOb(object));
                startActivityForResult(intent, REQUEST_CROP);
                overridePendingTransition(0, 0);
            } else if (menu_id == R.id.preview_speed) {
                VideoOb videoOb = findVideoOb(object);
                // Speed needs a video record. An image, or a missing record, gets a dialog and the
                // method returns.
                if (videoOb == null || !(videoOb.media instanceof VideoObject)) {
                    DialogUtils.show(this, "", this.getString(R.string.fix_video), 0);
                    return;
                }
                logEvent("enterChangeSpeed", "变速");
                Intent intent = new Intent(this, SpeedPreviewActivity.class);
                intent.putExtra("video_info_key", videoOb);
                // The mute flag from the launching intent is passed on to the speed screen.
                intent.putExtra("xpk_all_media_mute", getIntent().getBooleanExtra("xpk_all_media_mute", false));
                startActivityForResult(intent, REQUEST_SPEED);
            } else if (menu_id == R.id.preview_addimage || menu_id == R.id.sp_preview_addimage) {
                Log.e("addimage", this.toString());
                // While ExportingFlag is enabled, picking goes through SelectMediaActivity and
                // returns a REQUEST_ADD result. Otherwise ActivityNavigator opens the picker.
                if (ExportingFlag.isEnabled()) {
                    Intent intent = new Intent(this, SelectMediaActivity.class);
                    intent.putExtra("追加资源", true);
                    intent.putExtra("edit.addmenu.addimage", true);
                    startActivityForResult(intent, REQUEST_ADD);
                } else {
                    ActivityNavigator.getInstance().openImagePicker(this);
                }
            } else if (menu_id == R.id.preview_addvideo || menu_id == R.id.sp_preview_addvideo) {
                if (ExportingFlag.isEnabled()) {
                    Intent intent = new Intent(this, SelectMediaActivity.class);
                    intent.putExtra("追加资源", true);
                    startActivityForResult(intent, REQUEST_ADD);
                } else {
                    ActivityNavigator.getInstance().openVideoPicker(this);
                }
            } else if (menu_id == R.id.preview_addtext || menu_id == R.id.sp_preview_addtext) {
                Intent intent = new Intent(this, ExtPhotoActivity.class);
                startActivityForResult(intent, REQUEST_ADD);
            } else if (menu_id == R.id.preview_duration) {
                logEvent("enterDuration", "图片时长");
                object = mediaListManager.getItem(currentIndex);
                if (object instanceof ImageObject) {
                    Intent intent = new Intent(this, ImageDurationActivity.class);
                    VideoOb type = findVideoOb(object);
                    intent.putExtra("video_info_key", type);
                    startActivityForResult(intent, REQUEST_DURATION);
                }
            } else if (menu_id == R.id.preview_transition || menu_id == R.id.sp_preview_transition) {
                // The check uses the junction in retainedPosition. The transition screen gets that
                // junction's current type and duration.
                if (canAddTransition()) {
                    Intent intent = new Intent(EditPreviewActivity.this, TransitionActivity.class);
                    intent.putExtra("transition_type", transitionItem.type);
                    intent.putExtra("transition_time", transitionItem.duration);
                    startActivityForResult(intent, REQUEST_TRANSITION);
                } else {
                    CommonUtils.showToast(this, "视频小于0.5秒，无法添加转场");
                    return;
                }
            } else if (menu_id == R.id.preview_copy) {
                logEvent("enterReproduce", "复制");
                hasChanges = true;
                // Copy: the duplicate is placed at currentIndex, pushing the source to
                // currentIndex + 1, and a new junction at currentIndex + 1 joins them. Example:
                // [A, B, C] with B selected becomes [A, B', B, C]. The new record starts from the
                // source's and gets the duplicate media and the source's speed.
                MediaObject newObj = mediaListManager.getItem(currentIndex).copy();
                ArrayList<MediaObject> allImgVideo = mediaListManager.getItems();
                ArrayList<MediaObject> tmpList = new ArrayList<MediaObject>();
                for (int i = 0; i < currentIndex; i++) {
                    tmpList.add(allImgVideo.get(i));
                }
                MediaObject sourceMo = allImgVideo.get(currentIndex);
                VideoOb sourceVo = findVideoOb(sourceMo);
                VideoOb newVo = new VideoOb(sourceVo);
                newVo.media = newObj;
                newVo.setSpeed(sourceVo.getSpeed());
                videoObList.add(newVo);
                tmpList.add(newObj);
                for (int i = currentIndex; i < mediaList.size(); i++) {
                    tmpList.add(allImgVideo.get(i));
                }
                // The adapter list is rebuilt in place as clips followed by the transitions of
                // junctions 1 onward. syncMediaList below rebuilds it again from mediaList.
                allImgVideo.clear();
                allImgVideo.addAll(tmpList);

                if (isCustomUi) {
                    addItems.add(currentIndex + 1, new AddItem(0));
                } else {
                    addItems.add(currentIndex + 1, new AddItem());
                }
                ArrayList<MediaObject> transitionList = new ArrayList<MediaObject>();
                for (int i = 1; i < addItems.size(); i++) {
                    if (addItems.get(i).transition != null) {
                        transitionList.add(addItems.get(i).transition);
                    }
                }
                allImgVideo.addAll(transitionList);
                mediaList.clear();
                mediaList.addAll(tmpList);
                tmpList.clear();
                mediaListManager.refresh();
                updateTransitions();
                syncMediaList();
                scrollToItem(currentIndex);

                applyMediaToPlayer();
                // skipRestore keeps the next onResume from overriding this seek.
                skipRestore = true;
                seekToItemStart(currentIndex);
                updateHeader();
            } else if (menu_id == R.id.preview_text) {
                // Text editing uses the record's picture info in edit mode. The result comes back
                // under code 12.
                VideoOb videoOb = findVideoOb(currentMedia);
                Intent intent = new Intent(this, ExtPhotoActivity.class);
                intent.putExtra("extra_ext_pic_info", videoOb.getPicInfo());
                intent.putExtra("extra_media_objects_ext_isedit", true);
                startActivityForResult(intent, 12);
                updateHeader();
                return;
            } else if (menu_id == R.id.preview_intercept) {
                // Clips shorter than 1000 ms cannot be intercepted. A toast explains and the
                // method returns.
                if (currentMedia.getClipDuration() < 1000) {
                    CommonUtils.showToast(this, "视频小于1秒，无法截取");
                    return;
                }
                VideoOb videoOb = findVideoOb(currentMedia);
                Intent intent = new Intent();
                intent.setClass(EditPreviewActivity.this, InterceptMediaActivity.class);
                intent.putExtra("intercept_media_objects", currentMedia);
                intent.putExtra("intercept_mediaob_objects", videoOb);
                startActivityForResult(intent, REQUEST_INTERCEPT);
                overridePendingTransition(0, 0);
            }
        }
    }

    private boolean canAddTransition() {
        // Junction retainedPosition needs a clip of at least 500 ms on each side, the same limit
        // updateTransitions uses to decide linking. retainedPosition must be at least 1 and below
        // mediaList.size().
        MediaObject soure1 = mediaList.get(retainedPosition - 1);
        MediaObject soure2 = mediaList.get(retainedPosition);
        if (soure1.getClipDuration() < 500 || soure2.getClipDuration() < 500) {
            return false;
        }
        return true;
    }

    final void deleteItem() {
        logEvent("enterDeleted", "删除");
        hasChanges = true;
        // Removes the selected clip from all three lists and the adapter; addItems loses the
        // junction in front of the clip. Example: [A, B, C] with B selected leaves [A, C], and C's
        // own junction now joins A and C.
        MediaObject object = mediaListManager.getItem(currentIndex);

        VideoOb videoOb = findVideoOb(object);
        stopPlayback();
        videoObList.remove(videoOb);
        mediaListManager.removeMedia(object);
        mediaList.remove(currentIndex);
        addItems.remove(currentIndex);

        updateTransitions();
        syncMediaList();

        // The selection clamps to the last clip, or to -1 when the list is empty. Custom UI resets
        // it to the first clip.
        int count = mediaList.size();
        if (currentIndex >= count) {
            currentIndex = count - 1;
        }
        if (isCustomUi) {// 自定义特殊处理
            currentIndex = 0;
        }
        scrollToItem(currentIndex);
        updateHeader();
        applyMediaToPlayer();
        startPlayback();
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        // Dialog 1 confirms discarding after back. Its confirm button leaves with RESULT_CANCELED.
        if (id == 1) {
            dialog = DialogUtils.showConfirm(this, "", "您确定要放弃片段编辑吗？", "取消", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }, "确定", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    acceptChanges = true;
                    setResult(RESULT_CANCELED);
                    finish();
                    overridePendingTransition(0, 0);
                }
            });

        } else if (id == 3) {
            // Dialog 3 confirms deleting the clip at currentIndex.
            dialog = DialogUtils.showConfirm(this, "", "是否删除此媒体项？", "否", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }, "是", new DialogInterface.OnClickListener() { // 是否删除媒体项

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    deleteItem();
                }
            });
        }
        // Any other id gives null.
        return dialog;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        seekBar.setSeekListener(null);
        if (resultCode == RESULT_OK) {
            // Each accepted result marks the storyboard changed and sets skipRestore, so onResume
            // keeps the position set at the end of this method.
            hasChanges = true;
            skipRestore = true;
            if (requestCode == REQUEST_SPEED) {// 变速

                VideoOb vobb = data.getParcelableExtra("video_info_key");
                VideoOb videoOb = findVideoOb(vobb.media);// 根据id查找视频对象
                VideoOb newVideoOb = new VideoOb(videoOb);
                newVideoOb.media = vobb.media;
                newVideoOb.setSpeed(vobb.getSpeed());// 重新获取速度比率
                // Trims are scaled by old speed / new speed. Example: trimStart 2000 at speed 1,
                // changed to speed 2, becomes 1000.
                newVideoOb.trimStart = (int) (videoOb.trimStart * videoOb.getSpeed() / newVideoOb.getSpeed());
                newVideoOb.trimEnd = (int) (videoOb.trimEnd * videoOb.getSpeed() / newVideoOb.getSpeed());
                mediaListManager.getItems().set(currentIndex, newVideoOb.media);
                mediaListManager.notifyDataSetChanged();
                mediaList.set(currentIndex, newVideoOb.media);
                replaceVideoOb(videoOb, newVideoOb);
                updateEditButtons();
                updateTransitions();
                syncMediaList();
                applyMediaToPlayer();
            } else if (requestCode == REQUEST_CROP || 8 == requestCode) {
                // For a video, a record is built from the current one, and only the speed is taken
                // from the returned record. For an image, the returned record replaces the old one
                // outright.
                MediaObject orig = data.getParcelableExtra("video_info_key");
                if (orig instanceof VideoObject) {
                    VideoObject videoObject = data.getParcelableExtra("video_info_key");
                    VideoOb newObject = data.getParcelableExtra("extra_media_ob");
                    VideoOb videoOb = findVideoOb(videoObject);
                    VideoOb newVideoOb = new VideoOb(videoOb);
                    newVideoOb.media = videoObject;
                    newVideoOb.setSpeed(newObject.getSpeed());
                    mediaList.set(currentIndex, videoObject);
                    replaceVideoOb(videoOb, newVideoOb);
                } else {
                    mediaList.set(currentIndex, orig);
                    VideoOb newObject = data.getParcelableExtra("extra_media_ob");
                    replaceVideoOb(findVideoOb(orig), newObject);
                }
                // Posted so it runs after this method. It leaves split-style player state and
                // seeks to the selected clip.
                addGridView.post(new Runnable() {

                    @Override
                    public void run() {
                        resetPreview();
                        mediaListManager.notifyDataSetChanged();
                    }
                });
                updateTransitions();
                syncMediaList();
                applyMediaToPlayer();
            } else if (requestCode == REQUEST_ADD) {// 添加
                // Added clips insert in order at the chosen junction, or append when none is
                // chosen. Example: retainedPosition 2 with two picks puts them at 2 and 3. Each
                // clip gets a new junction and a record at the same index.
                ArrayList<MediaObject> mediaArr = data.getParcelableArrayListExtra("extra_media_list");
                int isextpic = data.getIntExtra("extra_media_objects_ext_isextpic", 0);
                int size = mediaArr.size();
                for (int i = 0; i < size; i++) {
                    MediaObject object = mediaArr.get(i);
                    int insertIndex = 0;
                    if (retainedPosition != -1) {
                        insertIndex = retainedPosition + i;
                    } else {
                        insertIndex = mediaList.size();
                    }
                    mediaListManager.insertMedia(insertIndex, object);
                    mediaList.add(insertIndex, object);
                    if (isCustomUi) {
                        addItems.add(insertIndex, new AddItem(0));
                    } else {
                        addItems.add(insertIndex, new AddItem());
                    }
                    // isextpic 1 marks picture clips whose ExtPicInfo is stored on the record.
                    if (isextpic == 1) {
                        insertVideoOb(insertIndex, object, isextpic, (ExtPicInfo) data.getParcelableExtra("extra_ext_pic_info"));

                    } else {
                        insertVideoOb(insertIndex, object, isextpic, null);
                    }
                }
                updateTransitions();
                syncMediaList();
                applyMediaToPlayer();
                addGridView.post(new Runnable() {
                    @Override
                    public void run() {
                        mediaListManager.notifyDataSetChanged();
                    }
                });
            } else if (requestCode == REQUEST_DURATION) {
                // A nonzero applytoall value is a duration in ms for every image with a type-0
                // record, and all six range fields are reset to 0..duration. Zero means only the
                // current clip's record and media are replaced.
                int result = data.getIntExtra("extra_media_objects_ext_applytoall", 0);
                if (result != 0) {// 全部操作
                    for (int i = 0; i < mediaList.size(); i++) {
                        MediaObject media = mediaList.get(i);
                        if (media instanceof VideoObject) {
                            continue;
                        } else {
                            VideoOb obj = findVideoOb(media);
                            if (obj.type == 0) {
                                media.setClipRange(0, result);// 时长
                                ((ImageObject) media).setTotalDuration(result);// 总时长
                                obj.trimStart = media.getClipStart();
                                obj.trimEnd = media.getClipEnd();
                                obj.sourceStart = obj.trimStart;
                                obj.sourceEnd = obj.trimEnd;
                                obj.timelineStart = obj.trimStart;
                                obj.timelineEnd = obj.trimEnd;
                                mediaListManager.getItems().set(i, obj.media);
                                mediaList.set(i, obj.media);
                            }
                        }
                    }
                } else {// 单个操作
                    VideoOb newVideoOb = data.getParcelableExtra("extra_media_objects");
                    this.replaceVideoOb(findVideoOb(mediaListManager.getItem(currentIndex)), newVideoOb);
                    mediaListManager.getItems().set(currentIndex, newVideoOb.media);
                    mediaList.set(currentIndex, newVideoOb.media);
                }
                updateTransitions();
                syncMediaList();
                applyMediaToPlayer();
                mediaListManager.notifyDataSetChanged();
                updateEditButtons();
            } else if (requestCode == 12) {// 文字编辑
                ImageObject mo = (ImageObject) data.getParcelableExtra("extra_media_objects");
                ExtPicInfo picInfo = (ExtPicInfo) data.getParcelableExtra("extra_ext_pic_info");
                // The edited picture gets a new type-1 record over its clip range, with speed 1
                // and the returned picture info.
                VideoOb newVideoOb = new VideoOb(mo.getClipStart(), mo.getClipEnd(), mo.getClipStart(), mo.getClipEnd(), mo.getClipStart(), mo.getClipEnd(), mo, 1f, 1, picInfo, 0);
                mediaListManager.getItems().set(currentIndex, mo);
                mediaList.set(currentIndex, mo);
                replaceVideoOb(findVideoOb(currentMedia), newVideoOb);
                currentMedia = mediaListManager.getItem(currentIndex);
                addGridView.post(new Runnable() {
                    @Override
                    public void run() {
                        mediaListManager.notifyDataSetChanged();
                    }
                });
                updateTransitions();
                syncMediaList();
                applyMediaToPlayer();
            } else if (requestCode == REQUEST_BACK) {
                // A returned back request repeats the back action.
                this.onBackPressed();
            } else if (requestCode == REQUEST_SORT) {// 排序
                // Sorting replaces the three lists with the returned ones, refills the adapter and
                // resets the selection to the first clip.
                mediaListManager.clear();
                videoObList = data.getParcelableArrayListExtra("sort_meidaob_list");
                mediaList = data.getParcelableArrayListExtra("sort_media_list");
                addItems = data.getParcelableArrayListExtra("sort_additem_list");
                for (MediaObject media : mediaList) {
                    mediaListManager.addMedia(media);
                }
                addGridView.setItems(addItems);
                updateTransitions();
                syncMediaList();

                currentIndex = 0;
                retainedPosition = -1;
                applyMediaToPlayer();
                addGridView.post(new Runnable() {
                    @Override
                    public void run() {
                        mediaListManager.notifyDataSetChanged();
                    }
                });
            } else if (requestCode == REQUEST_INTERCEPT) {
                // The intercept screen returns both the trimmed media and its record.
                VideoOb orig = data.getParcelableExtra("intercept_mediaob_objects");
                MediaObject media = data.getParcelableExtra("intercept_media_objects");
                this.replaceVideoOb(findVideoOb(currentMedia), orig);
                mediaList.set(currentIndex, media);
                updateTransitions();
                syncMediaList();
                applyMediaToPlayer();
                mediaListManager.notifyDataSetChanged();
                updateEditButtons();
            } else if (requestCode == REQUEST_TRANSITION) {
                // Applies to all junctions or to the chosen one. The seek waits for the player's
                // onStart (transitionPending), since missTimes must first include the new
                // transition length.
                boolean transitionApplyToALl = data.getBooleanExtra("transition_apply_to_all", false);
                if (transitionApplyToALl) {
                    for (int i = 0; i < addItems.size(); i++) {
                        // Without extras, the duration defaults to 1000 ms and the type to -1.
                        addItems.get(i).duration = data.getIntExtra("transition_time", 1 * 1000);
                        addItems.get(i).setType(data.getIntExtra("transition_type", -1));
                    }
                } else {
                    if (transitionItem == null) transitionItem = addItems.get(retainedPosition);
                    transitionItem.duration = data.getIntExtra("transition_time", 1 * 1000);
                    transitionItem.setType(data.getIntExtra("transition_type", -1));
                }
                transitionPending = true;
                updateTransitions();
                syncMediaList();
                applyMediaToPlayer();
            } else if (requestCode == REQUEST_CAMERA) {
                // A camera clip goes in after the selected clip, with a new record. Its junction
                // is appended at the end of addItems.
                VideoObject media = data.getParcelableExtra("edit_camera_media");
                mediaList.add(currentIndex + 1, media);
                addVideoOb(media, 0, null);
                if (isCustomUi) {
                    addItems.add(new AddItem(0));
                } else {
                    addItems.add(new AddItem());
                }
                updateTransitions();
                syncMediaList();
                applyMediaToPlayer();
                addGridView.post(new Runnable() {

                    @Override
                    public void run() {
                        mediaListManager.notifyDataSetChanged();
                    }

                });
            }
            // Outside a pending transition, the preview returns to the selected clip's start, or
            // to the end of the clip before the chosen junction.
            if (!transitionPending) {
                if (retainedPosition == -1) {
                    seekToItemStart(currentIndex);
                } else {
                    seekToItemEnd(retainedPosition - 1);
                }
            }
        } else {
            // Cancelled results also restore the position. A cancelled back request also reloads
            // the player.
            skipRestore = true;
            if (retainedPosition == -1) {
                seekToItemStart(currentIndex);
            } else {
                seekToItemEnd(retainedPosition - 1);
            }
            if (requestCode == REQUEST_BACK) {
                applyMediaToPlayer();
            }
        }
        updateHeader();
    }

    private void addVideoOb(MediaObject mo, int type, ExtPicInfo apicInfo) {
        // Builds a record over the clip's current range in all three start/end pairs. Videos keep
        // their own speed; images use 1.
        float speed = 1;
        if (mo instanceof VideoObject) {
            VideoObject bgVido = (VideoObject) mo;
            speed = bgVido.getSpeed();
        }
        videoObList.add(new VideoOb(mo.getClipStart(), mo.getClipEnd(), mo.getClipStart(), mo.getClipEnd(), mo.getClipStart(), mo.getClipEnd(), mo, speed, type, apicInfo, 0));
    }

    final void insertVideoOb(int index, MediaObject mo, int type, ExtPicInfo apicInfo) {
        // Same as addVideoOb but inserts at index, keeping the record list in step with insertions
        // into mediaList.
        float speed = 1;
        if (mo instanceof VideoObject) {
            VideoObject bgVido = (VideoObject) mo;
            speed = bgVido.getSpeed();
        }
        videoObList.add(index, new VideoOb(mo.getClipStart(), mo.getClipEnd(), mo.getClipStart(), mo.getClipEnd(), mo.getClipStart(), mo.getClipEnd(), mo, speed, type, apicInfo, 0));
    }

    final void scrollToItem(final int index) {
        // Reattaches the adapter, then posts the selection and refresh so they run after the grid
        // has taken the adapter. currentMedia follows currentIndex, not index.
        addGridView.setAdapter(mediaListManager);
        currentMedia = mediaListManager.getItem(currentIndex);
        addGridView.post(new Runnable() {

            @Override
            public void run() {
                if (mediaListManager != null) {
                    mediaListManager.setSelected(index);
                    mediaListManager.notifyDataSetChanged();
                }
            }
        });
    }

    final String formatTime(int currentPosition) {
        // Formats the time for the label through TimeFormatter, with both flags on.
        return TimeFormatter.format(currentPosition, true, true);
    }

    protected void updateAspectRatio(final int width, final int height) {
        if (previewFrame != null) {
            // Width over height in floating point: 1920 x 1080 gives about 1.778. Acts only once
            // previewFrame exists, and also hides the hint view.
            float proportion = (float) (width / (height + 0.0));
            previewAspectRatio = proportion;
            playerFrame.setAspectRatio(previewAspectRatio);
            viewHint.setVisibility(View.GONE);
        }
    }

    /**
     * 手机返回键退出
     **/
    @Override
    public void onBackPressed() {
        // In split mode SplitController decides whether back closes the split. Otherwise unsaved
        // changes need confirmation; with no changes the screen leaves with RESULT_CANCELED.
        SelectMediaActivity.inEditPreview = false;
        stopPlayback();
        if (splitController.isEditing()) {// 从分割里出来
            if (splitController.handleBack()) {
                closeSplit();
            }
        } else if (hasChanges) {// 正常编辑
            onCreateDialog(1).show();
        } else {
            this.setResult(RESULT_CANCELED);
            finish();
            overridePendingTransition(0, 0);
        }

    }

    // Leaves split mode: the full list goes back into the player and the storyboard controls
    // come back.
    final void closeSplit() {
        resetPreview();
        playerStateIcon.setVisibility(View.VISIBLE);
        editLayout.setVisibility(View.VISIBLE);
        progressView.setVisibility(View.VISIBLE);
        updateHeader();
        if (isLandscape) {
            setViewVisible(R.id.llGridView, true);
            titleView.setText(R.string.partedit);
            titleView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.land_edit_partedit, 0, 0);
            sureIcon.setVisibility(View.VISIBLE);
            cancelIcon.setVisibility(View.VISIBLE);
            publicSureIcon.setVisibility(View.GONE);
            menuCancelIcon.setVisibility(View.GONE);
        } else {
            leftButton.setVisibility(View.VISIBLE);
            rightButton.setVisibility(View.VISIBLE);
        }
        isSplitMode = false;
        // The clip menu returns for currentIndex, and the progress view accepts touches again.
        updateEditButtons();
        progressView.setInteractive(true);
    }

    final void setViewVisible(int id, boolean visible) {
        findViewById(id).setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void clickView(View view) {
        // Only a null view is handled; it toggles playback.
        if (view == null) {
            if (playbackView.isPlaying()) {
                pausePlayback();
            } else {
                startPlayback();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        playbackView.onViewPause();
        // Saves the position for onResume and clears skipRestore. Results delivered between this
        // pause and the next resume can set skipRestore again to stop the restore.
        skipRestore = false;
        if (playbackView != null) {
            resumePosition = playbackView.getPosition();
            pausePlayback();
        }
    }

    @Override
    protected void onDestroy() {
        // The player and the adapter are this instance's own (the next one builds its own); only
        // the list handed to the next instance on a configuration change is kept.
        if (playbackView != null) {
            playbackView.release();
            playbackView = null;
        }
        if (!isRetained) {
            videoObList.clear();
        }
        if (mediaListManager != null) {
            mediaListManager.release();
            mediaListManager = null;
        }
        super.onDestroy();
        // The position timer and its task are cancelled, and the receiver registered in onCreate
        // is removed.
        if (playTimer != null) {
            playTimer.cancel();
        }
        if (playTimerTask != null) {
            playTimerTask.cancel();
        }
        unregisterReceiver(screenReceiver);
        // A recorded file handed in is deleted when the screen is destroyed. Failures are printed
        // and ignored.
        if (!TextUtils.isEmpty(recordedPath)) {
            try {
                new File(recordedPath).delete();
            } catch (Exception e) {
                e.printStackTrace();
            }
            recordedPath = null;
        }
    }

    @Override
    public void finish() {
        // Dismisses any dialog shown through DialogUtils before the activity finishes.
        DialogUtils.dismiss();
        super.finish();
    }

    /**
     * 继续
     **/
    @Override
    protected void onResume() {
        super.onResume();
        playbackView.onViewResume();
        // Restores the saved position unless split mode is on or a result already placed the
        // preview. After 800 ms the label and bar are refreshed from the player's position.
        if (!splitController.isEditing() && !skipRestore) {
            if (resumePosition == 0) {
                playbackView.seekTo(0);
            }
            if (resumePosition > 0 && playbackView != null) {
                playbackView.seekTo(resumePosition);
                resumePosition = -1;
                progressView.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        int duration = playbackView.getDuration();
                        durationView.setText(formatTime(playbackView.getPosition()) + "/" + formatTime(duration));
                        seekBar.setProgress(playbackView.getPosition());
                    }
                }, 800);
            }
        }
        // In split mode the player seeks to resumePosition and resumes play after 800 ms.
        if (splitController.isEditing()) {
            playbackView.seekTo(resumePosition);
            progressView.postDelayed(new Runnable() {

                @Override
                public void run() {
                    startPlayback();
                }
            }, 800);
        }
    }


    final void startPlayback() {
        if (playbackView != null) {
            // Plays and shows the pause icon. In split mode the landscape control gets the
            // matching image. The state icon then fades out.
            playbackView.play();
            playerStateIcon.setImageResource(R.drawable.btn_pause);
            if (splitController.isEditing()) {
                playerStateIcon.setImageResource(R.drawable.btn_pause);
                if (isLandscape) {
                    landStateIcon.setImageResource(R.drawable.edit_music_pause);
                }
            }
            ViewFader.fadeOut(this, playerStateIcon);
        }
    }

    final void pausePlayback() {
        // One-shot suppression: when skipToggle is set, this call only clears it and leaves
        // playback running.
        if (skipToggle) {
            skipToggle = false;
            return;
        }
        if (playbackView != null) {
            playbackView.stop();
            playerStateIcon.setImageResource(R.drawable.btn_play);
            if (splitController.isEditing()) {
                playerStateIcon.setVisibility(View.VISIBLE);
                if (isLandscape) {
                    landStateIcon.setImageResource(R.drawable.edit_music_play);
                }
            } else {
                playerStateIcon.setVisibility(View.VISIBLE);
            }
        }
    }

    final void stopPlayback() {
        if (playbackView != null) {
            // Unlike pausePlayback, this ignores skipToggle and stops the player only when it is
            // playing. The icons reset either way.
            if (playbackView.isPlaying()) {
                playbackView.stop();
            }
            playerStateIcon.setImageResource(R.drawable.btn_play);
            if (splitController.isEditing()) {
                if (isLandscape) {
                    landStateIcon.setImageResource(R.drawable.edit_music_play);
                }
                playerStateIcon.setVisibility(View.VISIBLE);
            } else {
                playerStateIcon.setVisibility(View.VISIBLE);
            }
        }
    }


    final void applyMediaToPlayer() {
        // With the launcher's mute flag, every video in the adapter list and in the records is
        // muted before loading.
        if (getIntent().getBooleanExtra("xpk_all_media_mute", false)) {
            for (MediaObject media : mediaListManager.getItems()) {
                if (media instanceof VideoObject) {
                    ((VideoObject) media).setMuted(true);
                }
            }
            if (videoObList != null) {
                for (VideoOb vob : videoObList) {
                    if (vob.media instanceof VideoObject) {
                        ((VideoObject) vob.media).setMuted(true);
                    }
                }
            }
        }
        // The player is emptied and refilled from the adapter list (clips, then transitions, as
        // syncMediaList left it). Then the current music from MusicManager is added as audio.
        playbackView.clearMedia();
        seekBar.setSeekListener(null);
        for (MediaObject mediaObject : mediaListManager.getItems()) {
            playbackView.addMedia(mediaObject);
        }
        playbackView.addAudio(MusicManager.getInstance().getCurrentMusic(), true);
    }

    boolean isSplitMode = false;

    boolean isCustomUi;

    final void applyProportionOption() {
        // -1 means no option was picked. Otherwise the ratio is applied, the storyboard is rebuilt
        // and replayed, and the option is stored in proportionStatus before the dialog resets.
        if (proportionDialog.selectedRatio != -1) {
            if (proportionDialog.selectedRatio == 0) {// 正方形
                // Options 0 and 1 pass their own value as both the player's ratio and the output
                // ratio.
                playbackView.setAspectRatio(proportionDialog.selectedRatio);
                proportion = proportionDialog.selectedRatio;
            } else if (proportionDialog.selectedRatio == 1) {// 竖屏
                playbackView.setAspectRatio(proportionDialog.selectedRatio);
                proportion = proportionDialog.selectedRatio;
            } else if (proportionDialog.selectedRatio == 2) {// 横屏 如果所有的都是竖屏 保持竖屏
                // The player starts at ratio 0. The first clip whose width/height is below 4/3
                // switches both to 16:9; w holds the unrotated height and h the width. Example:
                // 1080 wide and 1920 tall gives 1080 / 1920 = 0.5625, below 1.333, so 16:9. If no
                // clip qualifies, the output ratio keeps its previous value.
                playbackView.setAspectRatio(0);
                for (int i = 0; i < mediaList.size(); i++) {
                    int w;
                    int h;
                    MediaObject mo = mediaList.get(i);
                    if (mo instanceof VideoObject) {
                        w = ((VideoObject) mo).getUnrotatedHeight();
                        h = ((VideoObject) mo).getUnrotatedWidth();
                    } else {
                        w = ((ImageObject) mo).getUnrotatedHeight();
                        h = ((ImageObject) mo).getUnrotatedWidth();
                    }
                    if ((float) h / w < 4f / 3f) {// 小于4:3
                        playbackView.setAspectRatio(1.7777778F);
                        proportion = 1.7777778F;
                        break;
                    }
                }
            } else if (proportionDialog.selectedRatio == 3) {// 智能
                playbackView.setAspectRatio(0);
                proportion = 0;
                // Ratio 0 is set for both the player and the output. The first clip wider than
                // tall brings up a notice and turns the stored option into 0, which
                // proportionStatus then records.
                for (int i = 0; i < mediaList.size(); i++) {
                    int w;
                    int h;
                    MediaObject mo = mediaList.get(i);
                    if (mo instanceof VideoObject) {
                        w = ((VideoObject) mo).getUnrotatedHeight();
                        h = ((VideoObject) mo).getUnrotatedWidth();
                    } else {
                        w = ((ImageObject) mo).getUnrotatedHeight();
                        h = ((ImageObject) mo).getUnrotatedWidth();
                    }
                    if (h > w) {
                        DialogUtils.show(this, null, "有横屏视频,竖屏画面效果不佳,系统将选择最佳画面.", 1);
                        proportionDialog.selectedRatio = 0;
                        break;
                    }
                }
            }
            updateTransitions();
            syncMediaList();
            applyMediaToPlayer();
            startPlayback();
            proportionStatus = proportionDialog.selectedRatio;
            proportionDialog.reset();
        }
    }

    private void setPanelVisible(boolean visible) {
        // Shows or hides the add panel for the current UI: spAddMenus in custom UI, addMenus
        // otherwise. A panel that was not looked up stays null and is skipped.
        if (isCustomUi) {
            if (spAddMenus != null) {
                if (visible) {
                    spAddMenus.setVisibility(View.VISIBLE);
                } else {
                    spAddMenus.setVisibility(View.GONE);
                }
            }
        } else {
            if (addMenus != null) {
                if (visible) {
                    addMenus.setVisibility(View.VISIBLE);
                } else {
                    addMenus.setVisibility(View.GONE);
                }
            }
        }
    }

    final void updateTransitions() {
        // Numbers each junction by its position and passes it its two neighbouring clips. When
        // both are at least 500 ms, link is called; otherwise apply is called with 0. With fewer
        // than two clips, only entry 0 is numbered.
        for (int i = 0; i < addItems.size(); i++) {
            if (i == 0) {
                addItems.get(i).setIndex(i);
            } else {
                if (mediaList.size() < 2) return;
                addItems.get(i).setIndex(i);
                MediaObject media1 = mediaList.get(i - 1);
                MediaObject media2 = mediaList.get(i);
                if (media1.getClipDuration() < 500 || media2.getClipDuration() < 500) {
                    addItems.get(i).apply(0, (ImageObject) media1, (ImageObject) media2, this);


                } else {
                    addItems.get(i).link((ImageObject) media1, (ImageObject) media2, this);
                }
            }
        }
    }

    final void updateCallList() {
        // missTimes[i - 1] gets junction i's overlap. It is 0 for types 8, 9, 0 and -1, or when
        // there is no transition; otherwise it is the transition's clip duration. Example:
        // junction 1 of type 3 holding an 800 ms transition gives missTimes [800, ...].
        missTimes.clear();
        for (int i = 1; i < mediaList.size(); i++) {
            AddItem model = addItems.get(i);
            if (model.type == 8 || model.type == 9 || model.type == 0 || model.type == -1) {
                missTimes.add(0);
            } else {
                if (model.transition != null) {
                    missTimes.add(model.transition.getClipDuration());
                } else {
                    missTimes.add(0);
                }
            }

        }
        // A seek deferred by a transition result is carried out here, now that the overlaps are
        // current, and the flag is cleared.
        if (transitionPending) {
            if (retainedPosition == -1) {
                seekToItemStart(currentIndex);
            } else {
                seekToItemEnd(retainedPosition - 1);
            }
            transitionPending = false;
        }
    }

    // 重建适配器列表：媒体在前，转场在后
    final void syncMediaList() {
        mediaListManager.clear();
        ArrayList<MediaObject> transitionList = new ArrayList<MediaObject>();
        for (int i = 0; i < mediaList.size(); i++) {
            mediaListManager.addMedia(mediaList.get(i));
            // Junction 0 is skipped because it has no left clip, so its transition is not
            // collected.
            if (i == 0) continue;
            AddItem model = addItems.get(i);
            if (model.transition != null) {
                transitionList.add(model.transition);
            }
        }
        mediaListManager.getItems().addAll(transitionList);
    }

    private void addMediaFromPaths(Intent data) {
        // Paths arrive as a string list extra. Without it nothing happens.
        final ArrayList<String> paths = data.getStringArrayListExtra("媒体地址列表");
        if (paths == null) {
            return;
        }
        // This local list hides the field and collects only the new clips.
        final ArrayList<MediaObject> mediaList = new ArrayList<MediaObject>();
        // Posted to the grid's queue, so the work runs on the UI thread after the receiver
        // returns. Each path is typed by its MIME type; unknown types and failed builds are
        // skipped.
        addGridView.post(new Runnable() {
            @Override
            public void run() {
                int count = paths.size();
                for (int i = 0; i < count; i++) {
                    String path = paths.get(i);
                    if (DeviceUtils.getMimeType(path).startsWith("video")) {
                        VideoObject video = MediaObjectFactory.getVideoObject(paths.get(i));
                        if (video != null) {
                            mediaList.add(video);
                            // The clip also goes straight into the player, though the REQUEST_ADD
                            // path below clears and refills it.
                            playbackView.addMedia(video);
                        }
                    } else if (DeviceUtils.getMimeType(path).startsWith("image")) {
                        ImageObject image = MediaObjectFactory.getImageObject(paths.get(i));
                        if (image != null) {
                            mediaList.add(image);
                            playbackView.addMedia(image);
                        }
                    }
                }
                // the app album's picks join the storyboard as the media picker's answer does
                onActivityResult(REQUEST_ADD, RESULT_OK, new Intent().putParcelableArrayListExtra("extra_media_list", mediaList));
            }
        });
    }

    /**
     * 定时器
     **/
    private TimerTask playTimerTask = null;
    private Timer playTimer = null;
    int playTick = 0;

    final void startPlayTimer() {
        // Every 500 ms on the UI thread, the task records the player position in playTick and, in
        // landscape, sets the landscape icon to match the play state. The task and the timer are
        // each created once, and onDestroy cancels them.
        if (playTimerTask == null) {
            playTimerTask = new TimerTask() {
                @Override
                public void run() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The player is nulled in onDestroy, so a late tick stops here.
                            if (playbackView == null) {
                                return;
                            }
                            playTick = playbackView.getPosition();
                            if (isLandscape) {
                                if (playbackView.isPlaying()) {
                                    landStateIcon.setImageResource(R.drawable.edit_music_pause);
                                } else {
                                    landStateIcon.setImageResource(R.drawable.edit_music_play);
                                }
                            }
                        }
                    });
                }
            };

        }
        if (playTimer == null) {
            playTimer = new Timer();
            playTimer.schedule(playTimerTask, 0, 500);
        }
    }

    // Writes the current lists into this activity's own intent so the recreated instance reads the
    // edited state in onCreate. isRetained stops onDestroy from clearing them.
    @Override
    public Object onRetainCustomNonConfigurationInstance() {
        isRetained = true;
        getIntent().putExtra("extra_media_list", mediaList);
        getIntent().putExtra("extra_additem_list", addItems);
        getIntent().putExtra("extra_mediaob_list", videoObList);
        getIntent().putExtra("extra_media_proportion", proportion);
        getIntent().putExtra("edit_proportion_status", proportionStatus);
        // Only the two indexes ride in the retained object. The lists travel in the intent.
        return new SavedState(retainedPosition, currentIndex);
    }

}

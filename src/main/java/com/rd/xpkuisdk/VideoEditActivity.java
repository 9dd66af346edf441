/*
 * Runs the video editing screen. It takes the clips, transition slots and options passed as intent
 * extras, previews them in an EnhancePlaybackView, and hosts editing panels for music, dubbing,
 * subtitles, filters, special effects, doodles, transitions and themes. A second
 * EnhanceVideoEditor renders the export to a file. The data path is: intent extras into
 * mediaObjects and addItems, linkTransitionItems appends the built transitions, then collectMedia
 * adds MusicManager's music, dubbing, subtitle and special effects plus doodle and theme media,
 * and the result feeds either updatePlayer (preview) or startExport (file). Three control schemes
 * share the fields: landscape uses clickView and currentMode, portrait uses the editGroups radio
 * bar and selectMenu, and the custom UI uses the sp_ containers. Nothing is built until loadMedia
 * runs, which may wait for the storage permission, so the lifecycle methods check for nulls and
 * for initialized.
 */
package com.rd.xpkuisdk;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.RectF;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.rd.lib.ui.ExtButton;
import com.rd.lib.ui.PreviewFrameLayout;
import com.rd.lib.ui.RotateRelativeLayout;
import com.rd.lib.utils.CoreUtils;
import com.rd.xpk.editor.EnhancePlaybackView;
import com.rd.xpk.editor.EnhanceVideoEditor;
import com.rd.xpk.editor.modal.AudioObject;
import com.rd.xpk.editor.modal.BlendVideoObject;
import com.rd.xpk.editor.modal.ImageObject;
import com.rd.xpk.editor.modal.MediaObject;
import com.rd.xpk.editor.modal.SubtitleEffectsObject;
import com.rd.xpk.editor.modal.Transition;
import com.rd.xpk.editor.transition.TransitionBlinkBlack;
import com.rd.xpk.editor.transition.TransitionBlinkWhite;
import com.rd.xpk.editor.transition.TransitionDown;
import com.rd.xpk.editor.transition.TransitionLeft;
import com.rd.xpk.editor.transition.TransitionRight;
import com.rd.xpk.editor.transition.TransitionUp;
import com.rd.xpkuisdk.EditorPlayer;
import com.rd.xpkuisdk.core.Loader;
import com.rd.xpkuisdk.WordStyleCache;
import com.rd.xpkuisdk.fragment.AudioEditFragment;
import com.rd.xpkuisdk.fragment.AudioInfo;
import com.rd.xpkuisdk.fragment.BaseFragment;
import com.rd.xpkuisdk.fragment.DoodleFragment;
import com.rd.xpkuisdk.fragment.MoreAudioFragment;
import com.rd.xpkuisdk.fragment.MusicEditFragment;
import com.rd.xpkuisdk.fragment.ThemeFragment;
import com.rd.xpkuisdk.fragment.ThemeTitleEditorFragment;
import com.rd.xpkuisdk.fragment.TransitionFragment;
import com.rd.xpkuisdk.fragment.VideoFilterFragment;
import com.rd.xpkuisdk.manager.DownloadManager;
import com.rd.xpkuisdk.manager.EditorSession;
import com.rd.xpkuisdk.manager.MusicDatabase;
import com.rd.xpkuisdk.manager.ResourceCache;
import com.rd.xpkuisdk.manager.StyleStore;
import com.rd.xpkuisdk.manager.ThemeDownloadStore;
import com.rd.xpkuisdk.model.MusicFileInfo;
import com.rd.xpkuisdk.model.TimeRange;
import com.rd.xpkuisdk.model.TransitionEffect;
import com.rd.xpkuisdk.model.VideoOb;
import com.rd.xpkuisdk.ui.AddItem;
import com.rd.xpkuisdk.ui.DrawingView;
import com.rd.xpkuisdk.ui.ExportProgressDialog;
import com.rd.xpkuisdk.ui.ProgressView;
import com.rd.xpkuisdk.ui.RdSeekBar;
import com.rd.xpkuisdk.ui.SwitchButton;
import com.rd.xpkuisdk.util.AppPaths;
import com.rd.xpkuisdk.AssetUtils;
import com.rd.xpkuisdk.util.CommonUtils;
import com.rd.xpkuisdk.util.DialogUtils;
import com.rd.xpkuisdk.util.ExportingFlag;
import com.rd.xpkuisdk.util.TimeFormatter;
import com.rd.xpkuisdk.util.ViewFader;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class VideoEditActivity extends BaseActivity implements EditorActivity, EditorActivity.ThemeTouchHandler {
    /**
     * The committed filter id, read by every preview rebuild and by the export. The confirm paths
     * copy VideoFilterFragment.currentEffect into it and the back paths put the preview back on
     * it. It is static, so it outlives this instance and is shared by any other.
     */
    public static int filterEffectId = 0;
    /**
     * Overwritten in onCreate from the "orientation_type" extra each time the screen is created;
     * being static, it holds the last screen's value.
     */
    public static int orientationType = 0; // 1:竖版 2:横版
    /**
     * Bound to the main looper, so the delayed first refresh (loadMediaTask) runs on the UI
     * thread.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Filled by initTransitionItems with one TransitionEffect per id from 0 to 10, keyed by that
     * id. It is static and cleared before each fill, so a recreated screen does not keep entries
     * from an earlier instance.
     */
    public static final SparseArray<TransitionEffect> transitionItems = new SparseArray<TransitionEffect>();
    TextView curTimeText;
    private ImageView fullScreenButton;
    private ArrayList<ImageObject> imageObjects;
    ImageView menuBackButton;
    ImageView menuSureButton;
    ImageView menuCancelButton;
    RelativeLayout titlebarLayout;
    /**
     * Toggled only by setFullScreen; onBackPressed checks it first and leaves full screen instead
     * of handling the press any other way.
     */
    private boolean fullScreen;
    /**
     * Set just before setFullScreen requests a new orientation, so the next onConfigurationChanged
     * skips postPreviewSize, which would overwrite the ratio that setFullScreen has just chosen;
     * it is cleared on every configuration change.
     */
    private boolean orientationChanging;
    SubtitleEditor subtitleEditor;
    SpecialPanel specialController;
    /**
     * Landscape preview ratio from initViews: screen width less 130dp over screen height less
     * 70dp.
     */
    private float previewAspect;
    private FrameLayout wordsContainer;
    TextView releaseText;
    TextView centerTimeText;
    private RadioGroup spBottomMenu;
    private ArrayList<MusicFileInfo> musicItems;
    private SwitchButton originVoiceSwitch;
    /**
     * Screen width over the real screen height, measured in initViews; setFullScreen and
     * setFullScreenPost size the full-screen preview from it.
     */
    private float screenRatio;
    /**
     * Read from the intent, passed to EditPreviewActivity, and replaced by the value it returns.
     */
    private int editProportionStatus;
    private IntentFilter subFilter;
    View rootView;
    protected String tempPath;
    MoreAudioFragment moreAudioFragment;
    protected String outputPath;
    ThemeFragment themeFragment;
    XpkSdk.VideoTrailer trailer;
    EnhanceVideoEditor exportEditor;
    /**
     * Upper limit in ms for the exported length; 0 or below means no limit (see startExport).
     */
    private int exportMaxDuration;
    Dialog loadingDialog;
    AudioObject backgroundMusic;
    protected boolean animateSwitch;
    RelativeLayout filterContainer;
    RelativeLayout musicContainer;
    RelativeLayout watermarkContainer;
    int currentIndex;
    ProgressView progressView;
    /**
     * The clips from the intent followed by the Transition objects that linkTransitionItems
     * appends. Every path that hands the list to another screen or to the retained intent first
     * strips those transitions, because linkTransitionItems appends them again on the way back.
     */
    ArrayList<MediaObject> mediaObjects;
    private IntentFilter ttfIntentFilter;
    BaseFragment currentFragment;
    /**
     * Window y of the root view after layout, updated in landscape from the top menu's position
     * when the subtitle or special panel opens.
     */
    int subtitleTopY;
    boolean exportWithAudio;
    private RelativeLayout musicLayout;
    RdSeekBar seekBar;
    /**
     * True between onPause and onResume.
     */
    boolean paused;
    /**
     * 是否保持进度
     */
    boolean keepPosition;
    private DrawingView drawingView;
    private PreviewFrameLayout previewLayout;
    MusicEditFragment musicFragment;
    TextView titleView;
    private ExtButton leftButton;
    EnhanceVideoEditor.Size editorSize;
    /**
     * Handles only configChangedWhat, which reapplies the preview ratio after a configuration
     * change.
     */
    Handler configHandler;
    ImageView playerStateIcon;
    ExtButton rightButton;
    /**
     * One item per clip. Item i (i ≥ 1) holds the transition between clip i-1 and clip i, and item
     * 0 has no predecessor, so its transition is never built or exported.
     */
    private ArrayList<AddItem> addItems;
    private VideoFilterFragment filterFragment;
    RotateRelativeLayout bottomMenuLayout;
    private TimerTask progressTask;
    /**
     * The radio id that resetGroup returns to. selectMenu sets it only for the music and theme
     * groups, because every other branch sets selectId to -1 first.
     */
    private int defaultGroupId;
    AudioEditFragment audioFragment;
    private IntentFilter specialFilter;
    private RadioGroup editGroups;
    EnhancePlaybackView playbackView;
    PreviewFrameLayout previewFrame;
    private TimerTask updateTask;
    private Timer progressTimer;
    private Timer updateTimer;
    private DoodleFragment doodleFragment;
    private TransitionFragment transitionFragment;
    /**
     * Reset to 0 on full-screen changes and preview taps.
     */
    int idleCount;
    /**
     * -1 means there is no position to restore. 0 (set after EditPreviewActivity returns) makes
     * onResume seek to the start. A positive value is restored and played once by onResume and
     * then set back to -1.
     */
    int resumePosition;
    TextView totalTimeText;
    private final String logTag = "VideoEditActivity";
    private final int defaultOption = 1;
    boolean audioMode = false;
    boolean moreAudioChanged = false;
    ArrayList<VideoOb> videoObjects = null;
    /**
     * Keyed by the listener's hashCode, so adding the same listener twice keeps a single entry and
     * removePlaybackListener finds it by the same key.
     */
    SparseArray<EditorActivity.PlaybackListener> playbackListeners = new SparseArray<EditorActivity.PlaybackListener>();
    /**
     * True while no edit panel is open. handleBackNavigation starts an export only in this state;
     * otherwise it commits the open panel.
     */
    boolean defaultMode = true;
    /**
     * Whether the play-state icon and the progress view may be shown; the subtitle, special,
     * dubbing and doodle panels clear it.
     */
    boolean menuVisible = true;
    boolean fromRecorder = false;
    boolean resultChanged = true;
    /**
     * Output aspect ratio. It stays 0 unless retained state, the custom UI (16:9) or
     * EditPreviewActivity supplies one, and it is passed to computeOutputSize, the preview and the
     * export.
     */
    private float mediaProportion = 0.0F;
    private final int defaultFlag = 1;
    private String recordPath = null;
    private boolean initialized = false;
    /**
     * 10 while a panel, full screen or the discard dialog is active, 0 when the screen is back at
     * its default state.
     */
    int pendingState = 0;
    private String savePath = null;
    boolean muteAll = false;
    /**
     * Set when state is handed over for a configuration change, so onDestroy keeps MusicManager's
     * data and the recorded file for the new instance.
     */
    private boolean configRetained = false;
    /**
     * Whether the default background music is used. It is carried across configuration changes and
     * setMusicEnabled clears it while a theme supplies its own music.
     */
    boolean useDefaultMusic = true;
    /**
     * True when XpkSdk reports custom UI mode 1; this selects the sp_ panels instead of the radio
     * bar.
     */
    private boolean customUi = false;
    /**
     * Read once in onCreate from the current configuration. It picks which views initViews wires
     * up, and many methods branch on it.
     */
    boolean landscape = false;

    /**
     * Posted by loadMedia 100 ms later to build the first preview; refreshPlayer(false) rebuilds
     * everything through collectMedia.
     */
    private Runnable loadMediaTask = new Runnable() {
        @Override
        public void run() {
            refreshPlayer(false);
        }
    };

    /**
     * Cleared the first time updatePlayer shows its loading dialog, so only the first full rebuild
     * shows it.
     */
    boolean showLoading = true;

    /**
     * Receives the preview's events and fans them out to the panels registered in
     * playbackListeners, also keeping the time labels current.
     */
    EnhancePlaybackView.PlaybackListener playbackListener = new EnhancePlaybackView.PlaybackListener() {
        @Override
        public void onProgress(EnhancePlaybackView view, int position) {
            if (curTimeText != null) {
                curTimeText.setText(formatTime(position));
            }
            // The panels follow the preview through playbackListeners.
            int duration = view.getDuration();
            for (int i = 0; i < playbackListeners.size(); i++) {
                playbackListeners.valueAt(i).onProgress(position, duration);
            }
        }

        @Override
        public void onStart(EnhancePlaybackView view) {
            // Closes the loading dialog that updatePlayer showed, once the preview really starts.
            dismissLoading();
            if (totalTimeText != null) {
                totalTimeText.setText(formatTime(view.getDuration()));
            }
            // Each panel gets onPrepared with the live editor before onStart, so it can read the
            // editor before it reacts to playback.
            for (int i = 0; i < playbackListeners.size(); i++) {
                playbackListeners.valueAt(i).onPrepared(view.getEditor());
                playbackListeners.valueAt(i).onStart();
            }
        }

        @Override
        public boolean onError(EnhancePlaybackView view, int what, int extra) {
            // An error also closes the loading dialog, so the screen is not left behind a spinner.
            dismissLoading();
            return false;
        }

        @Override
        public void onStop(EnhancePlaybackView view) {
            // A stop is reported to each panel as both completion and stop.
            for (int i = 0; i < playbackListeners.size(); i++) {
                playbackListeners.valueAt(i).onComplete();
                playbackListeners.valueAt(i).onStop();
            }
        }
    };

    ProgressView.ProgressListener progressListener = new ProgressView.ProgressListener() {
        @Override
        public void onProgressChanged(int progress, boolean fromUser) {
            // Only drags by the user seek; progress set from code would otherwise seek back into
            // the preview.
            if (fromUser) {
                seekTo(progress);
            }
        }
    };

    /**
     * Seeks the preview to the position the progress view reports.
     */
    private ProgressView.SeekListener progressSeekListener = new ProgressView.SeekListener() {
        @Override
        public void onSeek(int position) {
            seekTo(position);
        }
    };

    /***
     * false:不持续播放
     */
    boolean autoPlay = true;

    /**
     * Each portrait group button goes through selectMenu, which returns at once unless that radio
     * button is checked.
     */
    private View.OnClickListener groupClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            selectMenu(v.getId());
        }
    };

    /***
     * 0:无 1.配乐 2.配音 3.字幕 4.滤镜 5.特效 6.分段编辑
     */
    int currentMode = 0;
    /**
     * Named values for currentMode; clickView, onBackPressed and handleBackNavigation compare
     * currentMode against the same numbers written as literals.
     */
    private final int modeMusic = 1;
    private final int modeAudio = 2;
    private final int modeSubtitle = 3;
    private final int modeFilter = 4;
    private final int modeSpecial = 5;
    private final int modePartEdit = 6;

    /**
     * The seek bar runs 0..100 (setMax in initViews). Progress is scaled by playbackView.getDuration(),
     * the same value the update timers divide by when mapping back. For example, thing() = 60000
     * and progress 25 give 15000. The multiplication comes first because progress / 100 in integer
     * math would be 0 for every value below 100.
     */
    private SeekBar.OnSeekBarChangeListener seekListener = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress,
                                      boolean fromUser) {
            // The fromUser check keeps the update timers' setProgress calls from seeking the
            // preview.
            if (fromUser && playbackView != null) {
                seekTo(playbackView.getDuration() * progress / 100);
            }
        }
    };

    /**
     * Receives the subtitle panel's events; on close, landscape returns to the top menu and shows
     * the preview caption again, while portrait returns to the default group.
     */
    private SubtitleEditor.SubtitleEditorCallback subtitleCallback = new SubtitleEditor.SubtitleEditorCallback() {
        @Override
        public void onEditFinished() {
            if (landscape) {
                showEditMenu();
                releaseText.setVisibility(View.VISIBLE);
            } else {
                resetGroup();
            }
        }

        @Override
        public void setTitle(int titleResId) {
            if (titleView != null) {
                titleView.setText(titleResId);
            }
        }

        /** While a word is edited the title bar's confirm is off (it would close the panel). */
        @Override
        public void setEditorEnabled(boolean enabled) {
            // The null-tolerant helper covers both orientations, since only one of rightButton and
            // menuSureButton exists in each layout.
            setEnabled(enabled, rightButton, menuSureButton);
        }

        @Override
        public void setBackEnabled(boolean enabled) {
            setEnabled(enabled, leftButton, menuBackButton);
        }

        /** Landscape: the preview is covered while the word's menu is open. */
        @Override
        public void setPreviewVisible(boolean visible) {
            if (releaseText != null) {
                releaseText.setVisibility(visible ? View.GONE : View.VISIBLE);
            }
        }
    };

    /**
     * Receives the special-effects panel's events and restores the menu on close in the same way
     * as subtitleCallback.
     */
    private SpecialPanel.PanelCallback specialCallback = new SpecialPanel.PanelCallback() {
        @Override
        public void onHide() {
            if (landscape) {
                showEditMenu();
                releaseText.setVisibility(View.VISIBLE);
            } else {
                resetGroup();
            }
        }

        /** While an effect text is edited the title bar's confirm and back are off. */
        @Override
        public void setEnabled(boolean enable) {
            // Qualified with the class name because the unqualified name would resolve to this
            // callback's own one-argument setEnabled and fail to compile.
            VideoEditActivity.setEnabled(enable, rightButton, leftButton, menuSureButton);
        }

        // The style list's visibility needs no change here.
        @Override
        public void onStyleListVisibility(boolean visible) {
        }

        @Override
        public void onAddModeChanged(boolean addMode) {
        }
    };

    /**
     * Passed to exportEditor.save in startExport: shows the export's progress (cancelling it asks
     * the editor to stop) and hands the saved file to the app (ISdkCallBack.getVideoPath) before
     * the screen closes. A cancelled (-8) or failed export leaves the editor open.
     */
    private EnhanceVideoEditor.OnSaveListener exportCallback = new EnhanceVideoEditor.OnSaveListener() {
        // Created once per export in onSaveStart and cleared on cancel and in onSaveEnd, so the
        // next export shows a fresh dialog.
        ExportProgressDialog exportDialog;

        @Override
        public void onSaveStart(EnhanceVideoEditor editor) {
            if (exportDialog == null) {
                exportDialog = DialogUtils.showExportProgress(VideoEditActivity.this,
                        getString(R.string.exporting), false, true,
                        new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                if (exportEditor != null) {
                                    // Asks the editor to stop; the result then arrives in
                                    // onSaveEnd, which releases the editor and deletes the partial
                                    // file.
                                    exportEditor.cancelSave();
                                }
                                exportDialog = null;
                            }
                        });
            }
            // Keeps the screen on for the whole export; onSaveEnd clears the flag whatever the
            // result.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        @Override
        public void onSaveProgress(EnhanceVideoEditor editor, int progress, int max) {
            if (exportDialog != null) {
                exportDialog.setProgress(progress);
                exportDialog.setMax(max);
            }
        }

        @Override
        public void onSaveEnd(EnhanceVideoEditor editor, int result) {
            if (exportDialog != null) {
                exportDialog.dismiss();
                exportDialog = null;
            }
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            // Releasing and clearing exportEditor lets handleBackNavigation start a new export and
            // lets onResume resume playback again.
            if (exportEditor != null) {
                exportEditor.release();
                exportEditor = null;
            }
            // Cleared here for both outcomes, because startExport set it just before saving.
            ExportingFlag.setExporting(false);
            if (result >= 0) {
                ActivityNavigator.getInstance().onExportFinished(VideoEditActivity.this, outputPath);
                finish();
            } else {
                // A failed or cancelled export leaves no partial file at outputPath.
                new File(outputPath).delete();
                // A cancellation is not reported as a failure, since the user asked for it.
                if (result != -8) {
                    DialogUtils.showMessage(VideoEditActivity.this, null,
                            getString(R.string.export_failed), 0);
                }
            }
        }
    };

    /**
     * Message codes; configHandler reacts only to configChangedWhat.
     */
    private final int whatRefresh = 6;
    private final int whatSave = 55;
    private final int whatPause = 7;
    private final int whatResume = 11;
    int configChangedWhat = 21;
    boolean firstShow = true;

    /**
     * Shows the title bar's right button for "action_show_right_btn"; the other action it is
     * registered for in loadMedia shows the left button.
     */
    private BroadcastReceiver filterReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The comparison is written with the constant first, so an intent without an action
            // goes to the else branch instead of throwing.
            if ("action_show_right_btn".equals(intent.getAction())) {
                if (rightButton != null) {
                    rightButton.setVisibility(View.VISIBLE);
                }
            } else if (leftButton != null) {
                leftButton.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * Does nothing; a volume change needs no action here.
     */
    private SeekBar.OnSeekBarChangeListener volumeSeekListener = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        }
    };

    /**
     * Rebuilds the whole preview when the broadcast registered in loadMedia arrives.
     */
    private BroadcastReceiver factorReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            refreshPlayer(false);
        }
    };

    /**
     * onBackPressed passes the same value as a literal to onCreateDialog.
     */
    private final int confirmDialogId = 1;

    /**
     * Opening the multi-track music panel sets moreAudioChanged. This makes the back paths check
     * moreAudioFragment.isMusicListChanged() and ask before discarding.
     */
    private MusicEditFragment.MusicEditListener musicCallback = new MusicEditFragment.MusicEditListener() {
        /** The music panel shows its list again: the preview pauses. */
        @Override
        public void onPauseMusic() {
            // Pauses only a playing preview, because showPausedState also changes the icons.
            if (isPlaying()) {
                showPausedState();
            }
        }

        @Override
        public void onRefresh() {
            refreshPlayer(true);
        }

        @Override
        public void onClose() {
            resetGroup();
        }

        /** A track was picked (true) or the pick was reset (false). */
        @Override
        public void onApply(boolean flag) {
            if (isPlaying()) {
                showPausedState();
            }
        }

        @Override
        public void onPlay() {
            startPlay();
        }

        // MusicEditListener declares no "more music" callback (MusicEditFragment opens its own
        // more-music screen), so nothing calls this yet.
        public void onMoreMusic() {
            if (moreAudioFragment == null) {
                moreAudioFragment = new MoreAudioFragment();
            }
            moreAudioChanged = true;
            showFragment(moreAudioFragment, false);
        }
    };

    @Override
    @SuppressLint("NewApi")
    protected void onCreate(Bundle savedInstanceState) {
        // Built before the views exist, so it checks progressView for null; initViews assigns that
        // view later in loadMedia.
        hideProgressRunnable = new Runnable() {

            @Override
            public void run() {
                if (progressView != null) {
                    progressView.setVisibility(View.GONE);
                }
            }
        };
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_edit);

        // Locks the orientation as the caller asked (1 portrait, 2 landscape); any other value
        // leaves it free.
        final int orientation = getIntent().getIntExtra("orientation_type", 0);
        orientationType = orientation;
        if (orientation == 1) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else if (orientation == 2) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
        pageName = "高级编辑";
        landscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;

        // From API 23 storage access needs a runtime grant. Without it loadMedia waits for
        // onRequestPermissionsResult (request code 1), and until then the lifecycle methods find
        // their fields null and return early.
        if (Build.VERSION.SDK_INT >= 23) {
            int writePermission = checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            List<String> permissions = new ArrayList<String>();
            if (writePermission != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            if (!permissions.isEmpty()) {
                requestPermissions(permissions.toArray(new String[permissions.size()]), 1);
            } else {
                loadMedia();
            }
        } else {
            loadMedia();
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1:
                // At most one permission is requested, so loadMedia runs once on a grant; a denial
                // shows a toast and closes the screen.
                for (int i = 0; i < permissions.length; ++i) {
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        loadMedia();
                    } else {
                        DialogUtils.showToast(VideoEditActivity.this, null, "未允许读取图片、视频！",
                                0);
                        finish();
                    }
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    /**
     * Main setup, run once the storage permission is held. The order matters: the transition table
     * and retained state come first, then the intent extras, default addItems and their linking,
     * the shared managers, the views, the panels (which need views from initViews), music, the
     * broadcast receivers (which belong to the panels), and finally the delayed first preview.
     */
    private void loadMedia() {

        initTransitionItems();
        // After a configuration change the previous instance returned a RetainedState and rewrote
        // the intent extras, so music, the default-music flag and the proportion come from that
        // state and everything else comes from the intent.
        Object retainedData = getLastCustomNonConfigurationInstance();
        if (retainedData != null) {
            RetainedState r = (RetainedState) retainedData;
            backgroundMusic = r.music;
            useDefaultMusic = r.useDefaultMusic;
            mediaProportion = r.proportion;
        }

        Intent async = getIntent();
        // A new ArrayList is used so that appending transitions and later removals change this
        // screen's list and not the intent's.
        mediaObjects = new ArrayList<MediaObject>(async
                .<MediaObject>getParcelableArrayListExtra("extra_media_list"));
        imageObjects = async
                .<ImageObject>getParcelableArrayListExtra("extra_media_list");


        // When the caller sent no transition slots, one default item per clip is built below.
        addItems = async.getParcelableArrayListExtra("extra_additem_list");
        boolean defaultAlbum = async.getBooleanExtra("use_default_album", true);
        ExportingFlag.setUseDefaultAlbum(defaultAlbum);

        // Custom UI mode is read from XpkSdk; in that mode the proportion is forced to 16:9,
        // overriding any retained value.
        customUi = XpkSdk.getCustomUI() == 1;
        videoObjects = async.getParcelableArrayListExtra("extra_mediaob_list");
        savePath = async.getStringExtra("media_save_path");
        editProportionStatus = async.getIntExtra("edit_proportion_status", 0);
        exportMaxDuration = async.getIntExtra("export_video_duration", 0);
        trailer = (XpkSdk.VideoTrailer) async
                .getSerializableExtra("extra_trailer_object");
        rootView = findViewById(android.R.id.content);
        if (customUi) {
            mediaProportion = 16f / 9;
        }
        // Custom UI builds items of type 0, which the export and the transition loops skip as
        // having no transition.
        if (addItems == null) {
            addItems = new ArrayList<AddItem>();
            for (int i = 0; i < mediaObjects.size(); i++) {
                if (customUi) {
                    addItems.add(new AddItem(0));
                } else {
                    addItems.add(new AddItem());
                }
            }

        }
        // Runs after mediaObjects and addItems are final, because it pairs item i with clips i-1
        // and i and appends the built transitions.
        linkTransitionItems();

        // Set before the receivers are registered; onDestroy unregisters them only when this is
        // true.
        initialized = true;
        initConfigHandler();
        StyleStore.getInstance().init(VideoEditActivity.this);
        ResourceCache.getInstance().init(VideoEditActivity.this);
        EditorSession.getInstance().init(VideoEditActivity.this);
        ThemeDownloadStore.getInstance().init(VideoEditActivity.this);
        DownloadManager.getInstance().init(VideoEditActivity.this);
        // The recorded file path comes from the recorder screen; onDestroy deletes that file
        // unless the state was retained for a configuration change.
        fromRecorder = getIntent().getBooleanExtra("来自录像界面->editpriview->videoedit", false);
        recordPath = getIntent().getStringExtra("录制的地址视频");
        // initViews must come first, because initPlaybackViews passes wordsContainer and
        // centerTimeText, which initViews finds, to the panels.
        initViews();
        initPlaybackViews();

        // Sum over mediaObjects, which by now also holds the appended transitions; MusicManager
        // uses it as both the video and the music length.
        final int duration = getTotalDuration();
        MusicManager.getInstance().setVideoDuration(duration);
        MusicManager.getInstance().setMusicDuration(duration);

        playbackView.setAspectRatio(mediaProportion);


        ArrayList<MediaObject> medias = getIntent().getParcelableArrayListExtra("extra_media_list");
        // computeOutputSize fills editorSize from the intent's clip list and the proportion chosen
        // above.
        editorSize = new EnhanceVideoEditor.Size(0, 0);
        EnhanceVideoEditor.computeOutputSize(medias, mediaProportion, editorSize);


        // Custom UI loads the built-in track list and gives the group bar a fixed 75dp height;
        // otherwise a default track is picked at random.
        if (customUi) {
            // 添加内置音乐
            initMusicItems();
            findViewById(R.id.llEditorGroups).setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, CoreUtils.dpToPixel(75.0F)));
        } else {
            initDefaultMusic();
        }

        // The panels' receivers are registered here and unregistered in onDestroy, so the two
        // lists must be kept in step.
        ttfIntentFilter = new IntentFilter("TTF_downLoaded");
        specialFilter = new IntentFilter("special_downLoaded");
        subFilter = new IntentFilter("sub_downLoaded");
        this.registerReceiver(subtitleEditor.subReceiver, this.subFilter);
        this.registerReceiver(subtitleEditor.ttfReceiver, this.ttfIntentFilter);
        this.registerReceiver(specialController.specialReceiver, this.specialFilter);

        IntentFilter factorsFilter = new IntentFilter();
        factorsFilter.addAction("是否显示标题栏的返回导出按钮");
        factorsFilter.addAction("action_show_right_btn");
        registerReceiver(this.filterReceiver, factorsFilter);
        registerReceiver(this.factorReceiver, new IntentFilter("actionfactorview_Action"));


        // The preview frame is shown only after the preview layout's pending work has run, through
        // post.
        previewLayout.post(new Runnable() {

            @Override
            public void run() {
                previewFrame.setVisibility(View.VISIBLE);
            }
        });


        // Removing first leaves at most one pending first refresh if loadMedia runs again; the
        // build then runs after this setup returns.
        mainHandler.removeCallbacks(loadMediaTask);
        mainHandler.postDelayed(loadMediaTask, 100);
    }

    /**
     * Pauses the panels and the preview and records the position; the early return covers a screen
     * still waiting for the storage permission.
     */
    @Override
    protected void onPause() {
        super.onPause();
        paused = true;
        if (subtitleEditor == null || specialController == null || playbackView == null) {
            return;
        }
        subtitleEditor.pause();
        specialController.pausePlayback();
        playbackView.onPause();
        // Saved so onResume can come back to the same place.
        resumePosition = playbackView.getPosition();
        showPausedState();

    }

    @Override
    protected void onResume() {
        super.onResume();
        paused = false;
        if (subtitleEditor == null || specialController == null || playbackView == null) {
            return;
        }
        subtitleEditor.resume();
        specialController.resumePlayback();
        playbackView.onResume();
        // A position of 0 (set after EditPreviewActivity returns) restarts the preview from the
        // beginning.
        if (resumePosition == 0) {
            playbackView.seekTo(0);
        }
        // The saved position is restored only when no subtitle or special panel is open, no
        // multi-track change is pending and no export is running. It is then set to -1 so it is
        // used once, and the theme tab does not start playing on its own.
        if (!subtitleEditor.isPanelShowing()
                && !specialController.isPanelVisible() && resumePosition > 0
                && !moreAudioChanged && exportEditor == null
                && playbackView != null) {
            playbackView.seekTo(resumePosition);
            resumePosition = -1;
            if (!isThemeTab()) {
                startPlay();
            }
        }

    }

    /**
     * Reapplies the preview ratio through configHandler after a rotation, except once after
     * setFullScreen changed the orientation itself and set the ratio already.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (!orientationChanging) {
            configHandler.sendEmptyMessage(configChangedWhat);
        }
        orientationChanging = false;
        super.onConfigurationChanged(newConfig);
    }

    /**
     * The same helper backs both discard prompts: okListener goes with the save label and
     * cancelListener with the discard label.
     */
    private void showConfirmDialog(String message,
                                   DialogInterface.OnClickListener cancelListener,
                                   DialogInterface.OnClickListener okListener) {
        DialogUtils.showDialog(VideoEditActivity.this,
                "提示", message, "保存", okListener, "放弃", cancelListener);

    }

    /**
     * Asks before leaving dubbing with unsaved recordings. Discarding clears them and saving
     * stores them through saveAudioInfos; both then leave dubbing mode, hide its controls and
     * return to the menu of the current orientation.
     */
    protected void confirmDiscardAudio() {

        showConfirmDialog("您尚未保存配音，确定要放弃吗？",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        audioFragment.clearAudio();
                        audioMode = false;
                        audioFragment.setShowControls(false);
                        findViewById(R.id.llAudioFactor)
                                .setVisibility(View.GONE);
                        if (landscape) {
                            showEditMenu();
                        } else {
                            resetGroup();
                        }
                    }
                }, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        audioFragment.saveAudioInfos();
                        audioMode = false;
                        audioFragment.setShowControls(false);
                        findViewById(R.id.llAudioFactor)
                                .setVisibility(View.GONE);
                        if (landscape) {
                            showEditMenu();
                        } else {
                            resetGroup();
                        }
                    }
                });

    }

    /**
     * Asks before dropping a changed multi-track music list. Saving applies it with
     * refreshMusicList(true); both choices clear moreAudioChanged and return to the default group.
     */
    protected void confirmDiscardMusic() {
        showConfirmDialog("多段配乐有变,是否放弃保存?",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        moreAudioChanged = false;
                        resetGroup();
                    }
                }, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        moreAudioFragment.refreshMusicList(true);
                        moreAudioChanged = false;
                        resetGroup();
                    }
                });

    }

    /**
     * The dialog is dismissed even when setup never ran, then the method returns before touching
     * receivers and panels that do not exist.
     */
    @Override
    protected void onDestroy() {
        DialogUtils.dismiss();
        if (!initialized) {
            super.onDestroy();
            return;
        }
        // Unregisters the five receivers registered in loadMedia.
        unregisterReceiver(subtitleEditor.ttfReceiver);
        unregisterReceiver(specialController.specialReceiver);
        unregisterReceiver(subtitleEditor.subReceiver);
        unregisterReceiver(filterReceiver);
        unregisterReceiver(factorReceiver);
        if (playbackView != null) {
            playbackView.release();
            playbackView = null;
        }
        EditorPlayer.getInstance().release();
        WordStyleCache.getInstance().release();

        // 丢弃缓存
        if (!configRetained) {
            // With retained state the recreated screen still needs MusicManager's tracks and the
            // recorded file, so both are dropped only on a real exit.
            if (MusicManager.getInstance() != null) {
                MusicManager.getInstance().release();
            }
            if (!TextUtils.isEmpty(recordPath)) {
                try {
                    File f = new File(recordPath);
                    f.delete();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                recordPath = null;
            }
        }
        // The timers are cancelled so their tasks stop posting work to this finished screen.
        if (updateTimer != null) {
            updateTimer.cancel();
        }
        if (updateTask != null) {
            updateTask.cancel();
        }
        if (progressTimer != null) {
            progressTimer.cancel();
            progressTimer = null;
        }

        specialController.onDestroy();
        subtitleEditor.release();
        Loader.release();
        StyleStore.getInstance().release();
        ResourceCache.getInstance().release();
        EditorSession.getInstance().release();
        ThemeDownloadStore.getInstance().release();
        MusicDatabase.getInstance().release();
        DownloadManager.getInstance().release();

        // The temporary folder is removed last, after the players that might use it are released.
        CommonUtils.deletePath(tempPath);

        super.onDestroy();
    }

    /***
     * 更新主界面
     */
    @Override
    public void reloadMedia(boolean clearOldAudio, List<MediaObject> newList) {
        // The clearOldAudio argument becomes keepPosition, which decides whether the rebuilt
        // preview seeks back to where it was.
        updatePlayer(false, clearOldAudio, newList);

    }

    /**
     * Two paths. With updateMusic only the audio tracks are replaced and the video stays loaded.
     * Otherwise all media is cleared and rebuilt from newList or from collectMedia, then the
     * background music and the committed filter are applied again.
     */
    private void updatePlayer(boolean updateMusic, boolean clearOldAudio,
                              List<MediaObject> newList) {
        // Stored so the rebuild below knows whether to seek back to the old position after
        // clearing.
        this.keepPosition = clearOldAudio;
        if (updateMusic) {
            if (playbackView.isPlaying()) {
                playbackView.stop();
            }
            // The call with null and true is used as the clear step; only when it reports success
            // are the tracks added again, otherwise the failure is logged and the preview keeps
            // its old audio.
            if (playbackView.addAudio(null, true)) {
                AudioObject m = MusicManager.getInstance().getBackgroundMusic();
                if (m != null) {
                    // 添加背景音乐
                    if (trailer != null) {
                        m.setFadeDurations(trailer.fadeDuration,
                                trailer.fadeDuration);
                    }
                    playbackView.addAudio(m,
                            false);
                }
                // While dubbing is open the panel's unsaved recordings are played; otherwise the
                // saved recordings from MusicManager.
                if (audioMode) {
                    if (audioFragment != null) {
                        List<MediaObject> list = audioFragment.getMediaObjects();
                        for (MediaObject ob : list) {
                            playbackView.addAudio((AudioObject) ob,
                                    false);
                        }
                    }

                } else {
                    // 配音
                    ArrayList<AudioInfo> list = MusicManager.getInstance().getAudioInfos();
                    for (int i = 0, len = list.size(); i < len; i++) {
                        playbackView.addAudio(
                                list.get(i).getAudioObject(), false);
                    }
                }
                // The multi-track music and the theme's music are added on top of the background
                // music and dubbing.
                if (moreAudioFragment != null) {
                    List<MediaObject> list = moreAudioFragment
                            .getMediaObjects();
                    for (MediaObject ob : list) {
                        playbackView.addAudio((AudioObject) ob,
                                false);
                    }
                }
                if (themeFragment != null) {
                    List<MediaObject> themeAudios = themeFragment
                            .getMusicMedia();
                    if (themeAudios != null) {
                        for (MediaObject ob : themeAudios) {
                            playbackView.addAudio(
                                    (AudioObject) ob, false);
                        }
                    }
                }
            } else {
                com.rd.xpk.editor.util.Logger.error("VideoEditActivity",
                        "Clear audio failed");
            }
        } else if (playbackView != null) {
            // Read before clearMedia, since the position is lost once the media is cleared.
            int curPosition = playbackView.getPosition();
            int duration = playbackView.getDuration();
            float fp = curPosition / (float) duration;
            playbackView.clearMedia();
            if (keepPosition) {
                playbackView.seekTo(curPosition);
            }
            ArrayList<MediaObject> newMediaObs = new ArrayList<MediaObject>();
            // A non-empty newList replaces just those media; otherwise everything is collected
            // again.
            if (newList != null && newList.size() > 0) {
                // 单独更新指定的新媒体
                newMediaObs.addAll(newList);
            } else {
                // The loading dialog appears only on the first full rebuild and never over an open
                // subtitle or special panel; onStart and onError close it.
                if (!specialController.isPanelVisible() && !subtitleEditor.isPanelShowing()
                        && showLoading) {
                    showLoading = false;
                    DialogUtils.showLoadingDialog(VideoEditActivity.this,
                            "加载中...", false, null);
                }
                collectMedia(newMediaObs);
            }
            // The seek bar's marks are cleared, the media added, then the background music field
            // and the committed filterEffectId are applied, so a filter that was only previewed is
            // undone by a rebuild.
            seekBar.setMarks(null);
            // 添加新媒体
            for (MediaObject ob : newMediaObs) {
                playbackView.addMedia(ob);
            }
            // 更新背景音乐
            playbackView.addAudio(backgroundMusic, true);
            // 更新滤镜
            playbackView.setFilter(filterEffectId);

        }

    }

    /**
     * A pending reloadAll is consumed once and turns a music-only refresh into a full rebuild. For
     * example, setReloadFlag(true) followed by refreshPlayer(true) calls updatePlayer(false,
     * false, null) and leaves reloadAll false for the next call.
     */
    @Override
    public void refreshPlayer(boolean updateMusic) {
        boolean reload = reloadAll;
        reloadAll = false;
        updatePlayer(updateMusic && !reload, false, null);
    }

    /**
     * Starts the preview and swaps the right play icon: the subtitle and special panels have their
     * own, otherwise the centre icon fades out when the menu shows. It also stops the music
     * panel's own track preview so two sounds do not overlap.
     */
    @Override
    public void startPlay() {
        if (playbackView == null) {
            return;
        }
        playbackView.play();
        playerStateIcon.setImageResource(R.drawable.btn_pause);
        // In landscape or custom UI there is no radio bar, so 0 is used, which matches none of the
        // radio ids and falls through to the centre icon.
        final int checkedId = (landscape || customUi) ? 0 : editGroups
                .getCheckedRadioButtonId();
        if (checkedId == R.id.rb_word) {
            subtitleEditor.setPlayerIcon(R.drawable.btn_pause);
        } else if (checkedId == R.id.rb_special) {
            specialController.setPlayIcon(R.drawable.btn_pause);
        } else {
            if (menuVisible) {
                ViewFader.fadeOut(VideoEditActivity.this, playerStateIcon);
            }
        }
        if (musicFragment != null && musicFragment.isPlaying()) {
            musicFragment.stop();
        }
    }

    /**
     * Stops the preview and shows a play icon on whichever control is active, mirroring startPlay.
     */
    @Override
    public void showPausedState() {
        if (playbackView.isPlaying()) {
            playbackView.stop();
        }
        final int checkedId = landscape ? 0 : (customUi ? 0
                : editGroups.getCheckedRadioButtonId());
        if (checkedId == R.id.rb_word) {
            subtitleEditor
                    .setPlayerIcon(R.drawable.edit_music_play);
        } else if (checkedId == R.id.rb_special) {

            specialController
                    .setPlayIcon(R.drawable.edit_music_play);
        } else {
            playerStateIcon.clearAnimation();
            playerStateIcon.setImageResource(R.drawable.btn_play);
            if (menuVisible) {
                playerStateIcon.setVisibility(View.VISIBLE);
            }

        }
    }

    /**
     * Positions are in ms on the preview's timeline.
     */
    @Override
    public void seekTo(int position) {
        playbackView.seekTo(position);
    }

    @Override
    public int getPlaybackPosition() {
        return playbackView != null ? playbackView.getPosition() : 0;
    }

    /**
     * Toggles the preview, rewinds the seek bar and clears resumePosition so onResume will not
     * restore an old position. The icons are updated only in the portrait radio layout.
     */
    @Override
    public void stopPlayback() {
        playbackView.toggle();
        seekBar.setProgress(0);
        resumePosition = -1;
        if (!landscape && !customUi) {
            if (editGroups.getCheckedRadioButtonId() == R.id.rb_word) {
                subtitleEditor
                        .setPlayerIcon(R.drawable.edit_music_play);
            }
            if (editGroups.getCheckedRadioButtonId() == R.id.rb_special) {
                specialController
                        .setPlayIcon(R.drawable.edit_music_play);
            } else {
                playerStateIcon.clearAnimation();
                playerStateIcon.setImageResource(R.drawable.btn_play);
                if (menuVisible) {
                    playerStateIcon.setVisibility(View.VISIBLE);
                }
            }
        }

    }

    /**
     * False also before the preview exists.
     */
    @Override
    public boolean isPlaying() {
        return playbackView != null && playbackView.isPlaying();
    }

    /**
     * Starts playback first if it is stopped, so the new filter is seen at once. filterEffectId is
     * not changed here; the confirm paths commit VideoFilterFragment.currentEffect.
     */
    @Override
    public void setFilter(int filterId) {
        // No-op before the preview exists.
        if (playbackView != null) {
            if (!playbackView.isPlaying()) {
                startPlay();
            }
            playbackView.setFilter(filterId);
        }
    }

    @Override
    public int getDuration() {
        return playbackView.getDuration();
    }

    @Override
    public void addPlaybackListener(EditorActivity.PlaybackListener listener) {
        // Keyed by hashCode, matching removePlaybackListener.
        playbackListeners.append(listener.hashCode(), listener);
        // A panel opened on a preview that has already started is told at once (onStart told the
        // others).
        if (getEditor() != null) {
            listener.onPrepared(getEditor());
        }
    }

    @Override
    public void removePlaybackListener(EditorActivity.PlaybackListener listener) {
        playbackListeners.remove(listener.hashCode());
    }

    @Override
    public List<ImageObject> getImageObjects() {
        return imageObjects;
    }

    // 获取所有媒体的总时长
    private int getTotalDuration() {
        // Adds each entry's total duration in ms; for example entries of 4000 and 6000 give 10000.
        // An empty list gives 0.
        int duration = 0;
        for (int i = 0; i < mediaObjects.size(); i++) {
            duration += mediaObjects.get(i).getTotalDuration();
        }
        return duration;
    }

    /**
     * Stops the preview and holds the screen awake while a panel saves. Each listener below is
     * called directly after its save step, so the dialog is dismissed, the flag cleared and
     * autoPlay restored before this method returns.
     */
    private void startSaving(boolean subtitle) {
        // Turned off while saving so openMusicPanel does not start playback meanwhile.
        autoPlay = false;
        this.stopPlayback();
        DialogUtils.showLoadingDialog(VideoEditActivity.this, "加载中...",
                false, null).show();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (subtitle) {
            // The panels save at once (the words into MusicManager) and close.
            subtitleEditor.hidePanel();
            new ValueAsyncListener() {

                        @Override
                        public void onFinished() {
                            autoPlay = true;
                            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                            DialogUtils.dismiss();
                        }
                    }.onFinished();

        } else {
            // The special-effects words are saved into MusicManager, where collectMedia reads
            // them.
            specialController.saveWordList();
            new ValueAsyncListener() {

                        @Override
                        public void onFinished() {
                            autoPlay = true;
                            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                            DialogUtils.dismiss();
                        }
                    }.onFinished();

        }

    }

    /**
     * Returns landscape to its top menu: shows the progress view and preview caption, swaps
     * confirm and cancel for the back button, and slides the panel area out.
     */
    final void showEditMenu() {
        menuVisible = true;
        defaultMode = true;
        progressView.setActive(true);
        progressView.setVisibility(View.VISIBLE);
        releaseText.setVisibility(View.VISIBLE);
        showBackButton();
        hideEditPanel();
    }

    /**
     * Checks in order: full screen, then the open landscape mode or portrait panel. Each branch
     * that handles the press returns; anything that falls through reaches the discard-edit dialog.
     */
    @Override
    public void onBackPressed() {
        // Leaving full screen consumes the press by itself.
        if (fullScreen) {
            setFullScreen(false);
            return;
        }

        // Landscape music mode returns in every case, so it never reaches the discard dialog.
        if (landscape) {
            if (currentMode == 1) {
                currentMode = 0;
                if (moreAudioChanged && moreAudioFragment != null) {
                    this.stopPlayback();
                    if (moreAudioFragment.isMusicListChanged()) {
                        confirmDiscardMusic();
                    } else {
                        moreAudioChanged = false;
                        resetGroup();
                    }
                } else {
                    // The panel's applyEdit(false) reports whether it handled the press; only then
                    // is the menu shown again.
                    if (musicFragment != null
                            && musicFragment.applyEdit(false)) {
                        showEditMenu();
                        releaseText.setVisibility(View.VISIBLE);
                    }
                }
                return;
            } else {
                // Dubbing with unsaved recordings asks first; with none they are cleared and the
                // landscape controls are hidden directly.
                if (audioMode) {
                    if (audioFragment != null
                            && audioFragment.hasChanges()) {
                        confirmDiscardAudio();
                    } else {
                        audioFragment.clearAudio();
                        audioMode = false;
                        showEditMenu();
                        centerTimeText.setVisibility(View.GONE);
                        hideView(R.id.rightViewAudio);
                        audioFragment.setShowControls(false);
                        findViewById(R.id.llAudioFactor).setVisibility(
                                View.GONE);
                    }
                    return;
                }
                // 字幕模式右侧返回
                if (subtitleEditor != null
                        && subtitleEditor.isPanelShowing()) {
                    // Only a result of 1 means the editor closed, so the side view is hidden; any
                    // other result leaves the editor handling the press itself.
                    if (subtitleEditor.handleBack() == 1) {
                        subtitleCallback.onEditFinished();
                        hideView(R.id.rightViewSubtitle);
                    }
                    return;
                }
                if (specialController != null
                        && specialController.isPanelVisible()) {
                    if (specialController.onBackPressed() == 1) {
                        specialCallback.onHide();
                        hideView(R.id.rightViewSpecial);
                    }
                    return;
                }
                // Leaving the filter mode drops the previewed filter: the preview and the list go
                // back to the committed filterEffectId.
                if (currentMode == 4) {
                    currentMode = 0;
                    showEditMenu();
                    animateView(R.id.hsvFliter, false);

                    // 滤镜
                    playbackView.setFilter(filterEffectId);
                    filterFragment.markSelected(filterEffectId);
                    return;
                }
            }
        } else {
            // Custom UI has no panels to close here and goes straight to the discard dialog.
            if (!customUi) {
                // A fragment on the back stack (such as the theme title editor) is closed first.
                if (getSupportFragmentManager().popBackStackImmediate()) {
                    return;
                }
                // An unfinished doodle is cancelled before anything else is closed.
                if (doodleFragment != null && doodleFragment.isDrawing()) {
                    doodleFragment.cancelDoodle();
                    return;
                }
                // 字幕模式右侧返回
                if (subtitleEditor != null
                        && subtitleEditor.isPanelShowing()) {
                    if (subtitleEditor.handleBack() == 1) {
                        subtitleCallback.onEditFinished();
                    }
                    return;
                }
                if (specialController != null
                        && specialController.isPanelVisible()) {
                    if (specialController.onBackPressed() == 1) {
                        specialCallback.onHide();
                    }
                    return;
                }

                // Without the radio bar there is nothing more to close, and the press does
                // nothing.
                if (editGroups == null) {
                    return;
                }
                final int checkedId = editGroups.getCheckedRadioButtonId();
                if (checkedId == R.id.rb_filter) {
                    // 重置滤镜
                    resetGroup();
                    playbackView.setFilter(filterEffectId);
                    filterFragment.markSelected(filterEffectId);
                    return;
                } else if (checkedId == R.id.rb_music) {
                    if (moreAudioChanged && moreAudioFragment != null) {
                        this.stopPlayback();
                        if (moreAudioFragment.isMusicListChanged()) {
                            confirmDiscardMusic();
                        } else {
                            moreAudioChanged = false;
                            resetGroup();
                        }
                        return;
                    }
                    // musicFragment.applyEdit(false) returning true means the music panel consumed the
                    // back press. Otherwise the checks continue down to the dialog.
                    if (musicFragment != null
                            && musicFragment.applyEdit(false)) {
                        return;
                    }
                } else if (checkedId == R.id.rb_transition) {
                    if (transitionFragment != null) {
                        // The unsaved picks are dropped: the preview is rebuilt from the saved
                        // transitions (getMediaObjects), and the panel reopens on them.
                        refreshPlayer(false);
                    }
                    resetGroup();
                    return;
                }

                // The same dubbing handling as in landscape, ending on the default group instead
                // of the top menu.
                if (audioMode) {
                    if (audioFragment != null
                            && audioFragment.hasChanges()) {
                        confirmDiscardAudio();
                    } else {
                        audioFragment.clearAudio();
                        audioMode = false;
                        audioFragment.setShowControls(false);
                        findViewById(R.id.llAudioFactor).setVisibility(
                                View.GONE);
                        resetGroup();
                    }
                    return;
                }
                // The transition group has already returned above, so only doodle reaches this
                // reset.
                if (checkedId == R.id.rb_doodle
                        || editGroups.getCheckedRadioButtonId() == R.id.rb_transition) {
                    resetGroup();
                    return;
                }
            }

        }
        // Reapplies the ratio that setPreviewSize last stored in MusicManager.aspectRatio.
        MusicManager.getInstance().setAspectRatio(MusicManager.aspectRatio);
        // A new dialog is built on each press rather than through the managed showDialog.
        onCreateDialog(1).show();

    }

    /**
     * 获取真实的屏幕高度
     */
    private int getRealScreenHeight() {
        // Reads the full display height, including system bars, through reflection; any failure
        // leaves 0, and initViews then falls back to the height from getSize.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        Class<?> c;
        int realHeight = 0;
        try {
            // getRealMetrics is looked up by name, so a platform without it ends in the catch and
            // returns 0.
            c = Class.forName("android.view.Display");
            Method method = c.getMethod("getRealMetrics", DisplayMetrics.class);
            method.invoke(display, dm);
            realHeight = dm.heightPixels;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return realHeight;

    }

    /**
     * Measures the screen, then wires the views of whichever layout is active: landscape top menu,
     * custom UI sp_ panels, or the portrait radio bar; the preview, seek bar and progress view are
     * common to all three.
     */
    private void initViews() {
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Point size = new Point();
        wm.getDefaultDisplay().getSize(size);
        int w = size.x;
        // The real height (with bars) is preferred, and the bar-less height is used only when it
        // is unavailable.
        int h = getRealScreenHeight();
        if (h == 0) {
            h = size.y;
        }
        // For example a 1080 by 2340 px screen gives 1080 / 2340 ≈ 0.46.
        screenRatio = (float) w / h;
        // At 3 px per dp on a 2340 by 1080 landscape screen: (2340 − 390) / (1080 − 210) = 1950 /
        // 870 ≈ 2.24.
        previewAspect = (float) (w - CoreUtils.dpToPixel(130.0F))
                / (size.y - CoreUtils.dpToPixel(70.0F));
        previewLayout = (PreviewFrameLayout) findViewById(R.id.rlPreviewLayout);
        if (landscape) {
            centerTimeText = (TextView) findViewById(R.id.tvCenterTime);
            centerTimeText.setText("00:00");
            releaseText = (TextView) findViewById(R.id.tvRelease);
            releaseText.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // A tap on the caption is ignored while music mode is open; otherwise it opens
                    // the part editor.
                    if (currentMode == 1) {
                        return;
                    }
                    openEditPreview();

                }
            });
            previewLayout.setAspectRatio(previewAspect);
            menuBackButton = (ImageView) findViewById(R.id.public_menu_back);
            menuCancelButton = (ImageView) findViewById(R.id.public_menu_cancel);
            menuSureButton = (ImageView) findViewById(R.id.public_menu_sure);
            menuBackButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
            // Confirm commits the open mode through handleBackNavigation, while back and cancel go
            // through onBackPressed.
            menuSureButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    handleBackNavigation();
                }
            });
            menuCancelButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });

        } else {
            titleView = (TextView) findViewById(R.id.title);

            // Custom UI hides the radio bar, opens the music panel first and wires the four sp_
            // buttons to their panels.
            if (customUi) {// 添加了自定义UI设置
                titleView.setText(R.string.editvideopriview);
                filterContainer = (RelativeLayout) findViewById(R.id.sp_rl_filter_container);
                musicContainer = (RelativeLayout) findViewById(R.id.sp_rl_music_container);
                watermarkContainer = (RelativeLayout) findViewById(R.id.sp_rl_watermark_container);
                spBottomMenu = (RadioGroup) findViewById(R.id.sp_rg_bottom_menu);
                spBottomMenu.setVisibility(View.VISIBLE);
                findViewById(R.id.hsvBottomMenu).setVisibility(View.GONE);
                // 默认引导配乐界面
                spBottomMenu.check(R.id.sp_rb_music);
                showMusicPanel();
                RadioButton musicButton = (RadioButton) findViewById(R.id.sp_rb_music);
                RadioButton filterButton = (RadioButton) findViewById(R.id.sp_rb_filter);
                RadioButton watermarkButton = (RadioButton) findViewById(R.id.sp_rb_watermark);
                RadioButton partEditButton = (RadioButton) findViewById(R.id.sp_rb_partedit);
                musicButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        showMusicPanel();

                    }
                });
                filterButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        showFilterPanel();

                    }
                });
                watermarkButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        showWatermarkPanel();

                    }
                });
                partEditButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        openEditPreview();

                    }
                });

                // The original-sound switch starts checked; turning it off sets muteAll, which
                // EditPreviewActivity receives as an extra, and it starts playback so the change
                // is heard.
                originVoiceSwitch = (SwitchButton) findViewById(R.id.sp_sbOriginVoice);
                originVoiceSwitch.setChecked(true);
                originVoiceSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
                        // Stored inverted: checked means the clips keep their sound.
                        muteAll = !isChecked;
                        if (!isPlaying()) {
                            startPlay();
                        }

                    }
                });

            } else {
                titleView.setText(R.string.priview_title);
                // Every group radio goes through groupClickListener into selectMenu.
                editGroups = (RadioGroup) findViewById(R.id.edit_groups);
                findViewById(R.id.rb_theme).setOnClickListener(
                        groupClickListener);
                findViewById(R.id.rb_music).setOnClickListener(
                        groupClickListener);
                findViewById(R.id.rb_audio).setOnClickListener(
                        groupClickListener);
                findViewById(R.id.rb_word).setOnClickListener(
                        groupClickListener);
                findViewById(R.id.rb_filter).setOnClickListener(
                        groupClickListener);
                findViewById(R.id.rb_special).setOnClickListener(
                        groupClickListener);
                findViewById(R.id.rb_doodle).setOnClickListener(
                        groupClickListener);
                findViewById(R.id.rb_transition).setOnClickListener(
                        groupClickListener);
                findViewById(R.id.rb_partedit).setOnClickListener(
                        groupClickListener);
            }

            titlebarLayout = (RelativeLayout) findViewById(R.id.titlebar_layout);
            leftButton = (ExtButton) findViewById(R.id.left);
            leftButton.setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.public_menu_cancel, 0, 0, 0);
            leftButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
            leftButton.setPadding(25, 0, 0, 0);
            rightButton = (ExtButton) findViewById(R.id.right);
            rightButton.setVisibility(View.VISIBLE);
            rightButton.setText(R.string.release);
            rightButton.setTextColor(getResources().getColor(
                    R.color.main_orange));
            // The right button confirms an open panel or, with none open, starts the export (see
            // handleBackNavigation).
            rightButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    handleBackNavigation();
                }
            });

            // 1.15 is the portrait preview ratio, used again by setFullScreen(false),
            // postPreviewSize and setFullScreenPost.
            previewLayout.setAspectRatio(1.15f);
            bottomMenuLayout = (RotateRelativeLayout) findViewById(R.id.rlPlayerBottomMenu);
            curTimeText = (TextView) findViewById(R.id.tvCurTime);
            totalTimeText = (TextView) findViewById(R.id.tvTotalTime);
            fullScreenButton = (ImageView) findViewById(R.id.ivFullScreen);
            fullScreenButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setFullScreen(!fullScreen);
                }
            });
        }
        previewFrame = (PreviewFrameLayout) findViewById(R.id.rlPreview);

        wordsContainer = (FrameLayout) findViewById(R.id.linear_words);
        musicLayout = (RelativeLayout) findViewById(R.id.rl_music_soundtrack_layout);

        // The progress view drives seeking through both listeners, and selectMenu and clickView
        // hide it while a panel takes the screen.
        progressView = (ProgressView) findViewById(R.id.progressView);
        progressView.setActive(true);
        progressView.setProgressListener(progressListener);
        progressView.setSeekListener(progressSeekListener);

        setTitleButtonStyle();
        playerStateIcon = (ImageView) findViewById(R.id.ivPlayerState1);
        seekBar = (RdSeekBar) findViewById(R.id.sbEditor);
        seekBar.setOnSeekBarChangeListener(seekListener);
        // 0..100 matches the percentage that the update timers compute and that seekListener
        // scales back.
        seekBar.setMax(100);
        // Nothing to restore on the first resume.
        resumePosition = -1;

        playbackView = (EnhancePlaybackView) findViewById(R.id.epvPreview);
        playbackView.setPlaybackListener(playbackListener);
        // A tap on the preview toggles playback, or in portrait first brings back the hidden
        // bottom menu.
        playbackView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startPreviewUpdate();

            }
        });
        // Redraws the progress view once the preview has been laid out.
        playbackView.post(() -> progressView.invalidate());

        drawingView = (DrawingView) findViewById(R.id.pv_video_edit_drawing_view);

        // The portrait radio bar opens on music; selectMenu does nothing unless that radio is
        // checked.
        if (!landscape && !customUi) {
            selectMenu(R.id.rb_music);
        }
    }

    /**
     * Opens the part editor with request code 1. Transitions are stripped from mediaObjects first,
     * because the editor receives addItems and onActivityResult rebuilds the transitions with
     * linkTransitionItems.
     */
    final void openEditPreview() {
        stopPlayback();
        Intent it = new Intent(this, EditPreviewActivity.class);
        ArrayList<MediaObject> media = new ArrayList<MediaObject>();
        MediaObject s;
        // Every non-null entry has its sort weight reset; transition entries are also collected
        // for removal.
        for (int i = 0, len = mediaObjects.size(); i < len; i++) {
            s = mediaObjects.get(i);
            if (s != null) {
                if (s instanceof Transition) {
                    media.add(s);
                }
                s.resetSortWeight();
            }
        }
        // Removal happens after the loop, so the list is not changed while it is indexed.
        for (MediaObject remove : media) {
            mediaObjects.remove(remove);
        }
        it.putExtra("extra_additem_list", addItems);
        it.putExtra("extra_media_list", mediaObjects);
        it.putExtra("extra_media_proportion", mediaProportion);
        it.putExtra("extra_mediaob_list", videoObjects);
        it.putExtra("edit_proportion_status", editProportionStatus);
        it.putExtra("xpk_all_media_mute", muteAll);
        // onActivityResult handles request code 1 by reloading the returned clips.
        startActivityForResult(it, 1);
        overridePendingTransition(0, 0);
    }

    /**
     * Slides out whichever custom UI container is visible, and the animation's end hides the
     * others and shows the watermark panel. With none visible the panel is shown at once and the
     * listener never runs.
     */
    final void showWatermarkPanel() {
        Animation anim = AnimationUtils.loadAnimation(this,
                R.anim.editor_preview_slide_out);
        // Only one container is animated, the first visible one found.
        if (musicContainer.getVisibility() == View.VISIBLE) {
            musicContainer.startAnimation(anim);
        } else if (filterContainer.getVisibility() == View.VISIBLE) {
            filterContainer.startAnimation(anim);
        } else {
            watermarkContainer.setVisibility(View.VISIBLE);
        }
        // The listener is set after startAnimation, which still works because the animation starts
        // on the next frame.
        anim.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationEnd(Animation animation) {
                musicContainer.setVisibility(View.GONE);
                filterContainer.setVisibility(View.GONE);
                watermarkContainer.setVisibility(View.VISIBLE);

            }
        });

    }

    /**
     * Same switch as showWatermarkPanel, ending on the filter container.
     */
    final void showFilterPanel() {
        Animation anim = AnimationUtils.loadAnimation(this,
                R.anim.editor_preview_slide_out);
        if (musicContainer.getVisibility() == View.VISIBLE) {
            musicContainer.startAnimation(anim);
        } else if (watermarkContainer.getVisibility() == View.VISIBLE) {
            watermarkContainer.startAnimation(anim);
        } else {
            filterContainer.setVisibility(View.VISIBLE);
        }
        anim.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationEnd(Animation animation) {
                musicContainer.setVisibility(View.GONE);
                watermarkContainer.setVisibility(View.GONE);
                filterContainer.setVisibility(View.VISIBLE);

            }
        });
    }

    /**
     * Same switch as showWatermarkPanel, ending on the music container.
     */
    final void showMusicPanel() {
        Animation anim = AnimationUtils.loadAnimation(this,
                R.anim.editor_preview_slide_out);
        if (filterContainer.getVisibility() == View.VISIBLE) {
            filterContainer.startAnimation(anim);
        } else if (watermarkContainer.getVisibility() == View.VISIBLE) {
            watermarkContainer.startAnimation(anim);
        } else {
            musicContainer.setVisibility(View.VISIBLE);
        }
        anim.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationEnd(Animation animation) {
                filterContainer.setVisibility(View.GONE);
                watermarkContainer.setVisibility(View.GONE);
                musicContainer.setVisibility(View.VISIBLE);

            }
        });
    }

    /**
     * Enters or leaves full screen: hides or shows the title bar and menus, sets the system UI
     * flags, picks the preview ratio and orientation, and swaps the button image.
     */
    @SuppressWarnings("deprecation")
    @SuppressLint({"NewApi", "SourceLockedOrientationActivity"})
    private void setFullScreen(boolean fullscreen) {
        if (fullscreen) {
            titlebarLayout.setVisibility(View.GONE);
            if (CoreUtils.hasIceCreamSandwich()) {
                rootView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            }
            findViewById(R.id.rlEditorMenuAndSubLayout).setVisibility(View.GONE);
            idleCount = 0;
            pendingState = 10;
            fullScreen = true;

            // A wider-than-tall preview goes landscape with the inverted screen ratio; for example
            // a measured ratio of 0.46 gives about 2.17.
            if (playbackView.getWidth() > playbackView.getHeight()) {
                previewLayout.setAspectRatio(1 / screenRatio);
                // orientationChanging is set only when the orientation will really change, so
                // onConfigurationChanged skips a change that actually happens.
                if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                    orientationChanging = true;
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
            } else {
                // A tall preview keeps portrait and uses the screen ratio itself.
                previewLayout.setAspectRatio(screenRatio);
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
            fullScreenButton
                    .setBackgroundResource(R.drawable.edit_intercept_revert);
        } else {
            // Leaving full screen restores the 1.15 ratio and portrait and restarts the seek bar
            // updates.
            titlebarLayout.setVisibility(View.VISIBLE);
            if (CoreUtils.hasIceCreamSandwich()) {
                rootView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            }
            findViewById(R.id.rlEditorMenuAndSubLayout).setVisibility(View.VISIBLE);
            idleCount = 0;
            pendingState = 0;
            fullScreen = false;
            previewLayout.setAspectRatio(1.15f);
            if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                orientationChanging = true;
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }

            startUpdateTimer();
            fullScreenButton
                    .setBackgroundResource(R.drawable.edit_intercept_fullscreen);
        }
    }

    /**
     * Creates one task and one timer the first time and reuses them afterwards. Every 500 ms it
     * sets the seek bar to the position as a percentage, for example 15000 of 60000 ms gives 25.
     */
    final void startUpdateTimer() {
        if (updateTask == null) {
            updateTask = new TimerTask() {
                @Override
                public void run() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (playbackView != null && playbackView.isPlaying()) {
                                int curPosition = playbackView.getPosition();
                                int duration = playbackView.getDuration();
                                // The duration check avoids dividing by zero before media is
                                // loaded.
                                if (duration > 0) {
                                    seekBar.setProgress((int) (curPosition * (100.0f / duration)));
                                }
                            }

                        }
                    });

                }
            };

        }

        // The timer is created and scheduled only once; later calls find it and do nothing.
        if (updateTimer == null) {
            updateTimer = new Timer();
            updateTimer.schedule(updateTask, 0, 500);
        }
    }

    /**
     * Custom UI filter picker: clears all ten selection marks and labels, highlights the tapped
     * one and maps it to an engine filter id. Unlike the portrait panel it commits filterEffectId
     * at once and starts playback so the change is visible.
     */
    public void spFilterClickView(View v) {
        int filterId = v.getId();
        findViewById(R.id.sp_iv_filter1).setVisibility(View.INVISIBLE);
        findViewById(R.id.sp_iv_filter2).setVisibility(View.INVISIBLE);
        findViewById(R.id.sp_iv_filter3).setVisibility(View.INVISIBLE);
        findViewById(R.id.sp_iv_filter4).setVisibility(View.INVISIBLE);
        findViewById(R.id.sp_iv_filter5).setVisibility(View.INVISIBLE);
        findViewById(R.id.sp_iv_filter6).setVisibility(View.INVISIBLE);
        findViewById(R.id.sp_iv_filter7).setVisibility(View.INVISIBLE);
        findViewById(R.id.sp_iv_filter8).setVisibility(View.INVISIBLE);
        findViewById(R.id.sp_iv_filter9).setVisibility(View.INVISIBLE);
        findViewById(R.id.sp_iv_filter10).setVisibility(View.INVISIBLE);
        int whiteColor = getResources().getColor(R.color.transparent80_white);
        int orangeColor = getResources().getColor(R.color.main_orange);
        ((TextView) findViewById(R.id.sp_tv_filter1)).setTextColor(whiteColor);
        ((TextView) findViewById(R.id.sp_tv_filter2)).setTextColor(whiteColor);
        ((TextView) findViewById(R.id.sp_tv_filter3)).setTextColor(whiteColor);
        ((TextView) findViewById(R.id.sp_tv_filter4)).setTextColor(whiteColor);
        ((TextView) findViewById(R.id.sp_tv_filter5)).setTextColor(whiteColor);
        ((TextView) findViewById(R.id.sp_tv_filter6)).setTextColor(whiteColor);
        ((TextView) findViewById(R.id.sp_tv_filter7)).setTextColor(whiteColor);
        ((TextView) findViewById(R.id.sp_tv_filter8)).setTextColor(whiteColor);
        ((TextView) findViewById(R.id.sp_tv_filter9)).setTextColor(whiteColor);
        ((TextView) findViewById(R.id.sp_tv_filter10)).setTextColor(whiteColor);
        // A view that matches none of the ten ids leaves -1.
        int filterIndex = -1;
        if (filterId == R.id.sp_rl_filter1) {
            filterIndex = 40;
            findViewById(R.id.sp_iv_filter1).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.sp_tv_filter1))
                    .setTextColor(orangeColor);
        } else if (filterId == R.id.sp_rl_filter2) {
            filterIndex = 41;
            findViewById(R.id.sp_iv_filter2).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.sp_tv_filter2))
                    .setTextColor(orangeColor);
        } else if (filterId == R.id.sp_rl_filter3) {
            filterIndex = 1;
            findViewById(R.id.sp_iv_filter3).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.sp_tv_filter3))
                    .setTextColor(orangeColor);
        } else if (filterId == R.id.sp_rl_filter4) {
            filterIndex = 43;
            findViewById(R.id.sp_iv_filter4).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.sp_tv_filter4))
                    .setTextColor(orangeColor);
        } else if (filterId == R.id.sp_rl_filter5) {
            filterIndex = 44;
            findViewById(R.id.sp_iv_filter5).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.sp_tv_filter5))
                    .setTextColor(orangeColor);
        } else if (filterId == R.id.sp_rl_filter6) {
            filterIndex = 45;
            findViewById(R.id.sp_iv_filter6).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.sp_tv_filter6))
                    .setTextColor(orangeColor);
        } else if (filterId == R.id.sp_rl_filter7) {
            filterIndex = 46;
            findViewById(R.id.sp_iv_filter7).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.sp_tv_filter7))
                    .setTextColor(orangeColor);
        } else if (filterId == R.id.sp_rl_filter8) {
            filterIndex = 47;
            findViewById(R.id.sp_iv_filter8).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.sp_tv_filter8))
                    .setTextColor(orangeColor);
        } else if (filterId == R.id.sp_rl_filter9) {
            filterIndex = 48;
            findViewById(R.id.sp_iv_filter9).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.sp_tv_filter9))
                    .setTextColor(orangeColor);
        } else if (filterId == R.id.sp_rl_filter10) {
            filterIndex = 49;
            findViewById(R.id.sp_iv_filter10).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.sp_tv_filter10))
                    .setTextColor(orangeColor);
        }
        if (playbackView != null) {
            if (!playbackView.isPlaying()) {
                startPlay();
            }
            // Committed immediately, so rebuilds and the export use it without a confirm step.
            filterEffectId = filterIndex;
            playbackView.setFilter(filterIndex);
        }
    }

    /**
     * Custom UI music picker: clears all marks, highlights the tapped track and turns it into an
     * index into musicItems. -1 (none) clears the background music; any other index builds a new
     * AudioObject from that track.
     */
    public void spClickView(View v) {
        int musicId = v.getId();
        findViewById(R.id.sp_iv_music_null).setVisibility(View.INVISIBLE);
        findViewById(R.id.sp_iv_music_chaowan).setVisibility(View.INVISIBLE);
        findViewById(R.id.sp_iv_music_faxian).setVisibility(View.INVISIBLE);
        findViewById(R.id.sp_iv_music_heibai).setVisibility(View.INVISIBLE);
        findViewById(R.id.sp_iv_music_huiyi).setVisibility(View.INVISIBLE);
        findViewById(R.id.sp_iv_music_jietou).setVisibility(View.INVISIBLE);
        findViewById(R.id.sp_iv_music_lvxing).setVisibility(View.INVISIBLE);
        findViewById(R.id.sp_iv_music_qingxin).setVisibility(View.INVISIBLE);
        findViewById(R.id.sp_iv_music_saye).setVisibility(View.INVISIBLE);
        int whiteColor = getResources().getColor(R.color.transparent80_white);
        int orangeColor = getResources().getColor(R.color.main_orange);
        ((TextView) findViewById(R.id.sp_tv_music_null))
                .setTextColor(whiteColor);
        ((TextView) findViewById(R.id.sp_tv_music_chaowan))
                .setTextColor(whiteColor);
        ((TextView) findViewById(R.id.sp_tv_music_faxian))
                .setTextColor(whiteColor);
        ((TextView) findViewById(R.id.sp_tv_music_heibai))
                .setTextColor(whiteColor);
        ((TextView) findViewById(R.id.sp_tv_music_huiyi))
                .setTextColor(whiteColor);
        ((TextView) findViewById(R.id.sp_tv_music_jietou))
                .setTextColor(whiteColor);
        ((TextView) findViewById(R.id.sp_tv_music_lvxing))
                .setTextColor(whiteColor);
        ((TextView) findViewById(R.id.sp_tv_music_qingxin))
                .setTextColor(whiteColor);
        ((TextView) findViewById(R.id.sp_tv_music_saye))
                .setTextColor(whiteColor);
        // -1 means no music; the tracks map to 0 through 7 in list order.
        int musicIndex = -1;
        if (musicId == R.id.sp_rl_music_null) {
            findViewById(R.id.sp_iv_music_null).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.sp_tv_music_null))
                    .setTextColor(orangeColor);
            musicIndex = -1;
        } else if (musicId == R.id.sp_rl_music_chaowan) {
            ((TextView) findViewById(R.id.sp_tv_music_chaowan))
                    .setTextColor(orangeColor);
            findViewById(R.id.sp_iv_music_chaowan).setVisibility(View.VISIBLE);
            musicIndex = 0;
        } else if (musicId == R.id.sp_rl_music_faxian) {
            ((TextView) findViewById(R.id.sp_tv_music_faxian))
                    .setTextColor(orangeColor);
            findViewById(R.id.sp_iv_music_faxian).setVisibility(View.VISIBLE);
            musicIndex = 1;
        } else if (musicId == R.id.sp_rl_music_heibai) {
            ((TextView) findViewById(R.id.sp_tv_music_heibai))
                    .setTextColor(orangeColor);
            findViewById(R.id.sp_iv_music_heibai).setVisibility(View.VISIBLE);
            musicIndex = 2;
        } else if (musicId == R.id.sp_rl_music_huiyi) {
            ((TextView) findViewById(R.id.sp_tv_music_huiyi))
                    .setTextColor(orangeColor);
            findViewById(R.id.sp_iv_music_huiyi).setVisibility(View.VISIBLE);
            musicIndex = 3;
        } else if (musicId == R.id.sp_rl_music_jietou) {
            ((TextView) findViewById(R.id.sp_tv_music_jietou))
                    .setTextColor(orangeColor);
            findViewById(R.id.sp_iv_music_jietou).setVisibility(View.VISIBLE);
            musicIndex = 4;
        } else if (musicId == R.id.sp_rl_music_lvxing) {
            ((TextView) findViewById(R.id.sp_tv_music_lvxing))
                    .setTextColor(orangeColor);
            findViewById(R.id.sp_iv_music_lvxing).setVisibility(View.VISIBLE);
            musicIndex = 5;
        } else if (musicId == R.id.sp_rl_music_qingxin) {
            ((TextView) findViewById(R.id.sp_tv_music_qingxin))
                    .setTextColor(orangeColor);
            findViewById(R.id.sp_iv_music_qingxin).setVisibility(View.VISIBLE);
            musicIndex = 6;
        } else if (musicId == R.id.sp_rl_music_saye) {
            ((TextView) findViewById(R.id.sp_tv_music_saye))
                    .setTextColor(orangeColor);
            findViewById(R.id.sp_iv_music_saye).setVisibility(View.VISIBLE);
            musicIndex = 7;
        }
        // Clearing leaves backgroundMusic unchanged, but refreshPlayer(true) adds audio from
        // MusicManager.
        if (musicIndex == -1) {
            MusicManager.getInstance().clearBackgroundMusic();
        } else {
            try {
                // A missing track or an index past the list ends in the catch, and the previous
                // music stays in MusicManager.
                backgroundMusic = (AudioObject) EnhanceVideoEditor
                        .createMediaObject(musicItems.get(musicIndex).getPath());
                // Volume factor 50, with the trailer's fades or 800 ms in and out by default, the
                // same as initDefaultMusic.
                backgroundMusic.setFactor(50);
                if (trailer != null) {
                    backgroundMusic.setFadeDurations(trailer.fadeDuration,
                            trailer.fadeDuration);
                } else {
                    backgroundMusic.setFadeDurations(800, 800);
                }

                MusicManager.getInstance().setBackgroundMusic(backgroundMusic);
            } catch (Exception e) {
                e.printStackTrace();
                com.rd.xpk.editor.util.Logger.error("onclick", "配音不存在");
            }
        }

        // Only the audio is replaced, then playback restarts from 0 so the new track is heard from
        // its start.
        refreshPlayer(true);
        playbackView.seekTo(0);
        startPlay();

    }

    /**
     * Only the portrait radio layout has a theme tab.
     */
    protected boolean isThemeTab() {
        return !(landscape || customUi)
                && editGroups.getCheckedRadioButtonId() == R.id.rb_theme;
    }

    /**
     * A preview tap. Landscape, or portrait with the bottom menu showing, toggles playback and on
     * pause re-sends the current position to the theme panel. Portrait with the menu hidden starts
     * the progress timer and shows the menu.
     */
    final void startPreviewUpdate() {
        if (landscape) {
            if (isPlaying()) {
                showPausedState();
                // 主题界面直接预览正放
                if (isThemeTab()) {
                    playbackListener.onProgress(
                            playbackView, getPlaybackPosition());
                }
            } else {
                startPlay();
            }

        } else {
            if (bottomMenuLayout.getVisibility() == View.VISIBLE) {
                if (isPlaying()) {
                    showPausedState();
                    // 主题界面直接预览正放
                    if (isThemeTab()) {
                        playbackListener.onProgress(
                                playbackView, getPlaybackPosition());
                    }
                } else {
                    startPlay();
                }

            } else {
                // The task and timer are built once and then reused.
                if (progressTask == null) {
                    progressTask = new TimerTask() {
                        @Override
                        public void run() {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (playbackView != null && playbackView.isPlaying()) {
                                        int curPosition = playbackView.getPosition();
                                        int duration = playbackView.getDuration();
                                        int pos = (int) (curPosition * (100.0f / duration));
                                        seekBar.setProgress(pos);
                                        curTimeText.setText(formatTime(curPosition));
                                    }
                                }
                            });

                        }
                    };

                }

                // Updates the seek bar and the time label every 500 ms while playing.
                if (progressTimer == null) {
                    progressTimer = new Timer();
                    progressTimer.schedule(progressTask, 0, 500);

                }
            }
            // The bottom menu shows from here on.
            idleCount = 0;
            bottomMenuLayout.setVisibility(View.VISIBLE);

        }

    }

    /**
     * Hides the theme radio and, in portrait when asked, switches to the music panel of whichever
     * layout is active.
     */
    protected void selectMusicGroup(boolean updateMusic) {
        animateView(R.id.rb_theme, false);
        if (updateMusic && !landscape) {
            if (customUi) {
                // 默认引导配乐界面
                spBottomMenu.check(R.id.sp_rb_music);
                showMusicPanel();
            } else {
                editGroups.check(R.id.rb_music);
                selectMenu(R.id.rb_music);
            }

        }
    }

    /**
     * Re-checks and reopens the default group and restarts the seek bar updates; custom UI has no
     * groups, so it does nothing there.
     */
    final void resetGroup() {
        if (!customUi) {
            editGroups.check(defaultGroupId);
            selectMenu(defaultGroupId);
            pendingState = 0;
            startUpdateTimer();
        }
    }

    /**
     * Opens the music panel, building it once with its track and volume views. The old flag is the
     * defaultMode value from before selectMenu: returning from another panel seeks back to 0, and
     * autoPlay suppresses both play and seek while a save runs.
     */
    private void openMusicPanel(boolean old, String pendingState) {
        ensureMediaList();
        setTitleButtonStyle();
        progressView.setActive(true);
        String title = getString(R.string.music);
        logEvent("enterMusic", title);
        titleView.setText(title);
        // The panel is created and wired once and reused on later visits.
        if (musicFragment == null) {
            musicFragment = new MusicEditFragment(true);
            musicFragment.setTrackView((View) musicLayout);
            LinearLayout factorsLayout = (LinearLayout) findViewById(R.id.llMusicFactor);
            musicFragment.setVolumeView(factorsLayout);
            musicFragment.setEditListener(musicCallback);
        }
        showFragment(musicFragment, true);
        // Starts the preview so the music can be heard while choosing.
        if (!isPlaying() && autoPlay) {
            startPlay();

        }

        // Coming back from an edit panel restarts the preview at 0.
        if (!old && autoPlay) {
            seekTo(0);
        }
    }

    /**
     * Same steps as openMusicPanel for the theme panel, except that it plays regardless of
     * autoPlay.
     */
    private void openThemePanel(boolean old, String pendingState) {
        setTitleButtonStyle();
        String title = getString(R.string.theme);
        logEvent("enterTheme", title);
        if (themeFragment == null) {
            themeFragment = new ThemeFragment();
        }

        showFragment(themeFragment, true);
        if (!isPlaying()) {
            startPlay();

        }
        if (!old) {
            seekTo(0);
        }
        titleView.setText(title);

    }

    /**
     * Opens the portrait group with the given radio id. It returns at once unless that radio is
     * checked, resets the shared state, and runs the branch for the group. Branches that open a
     * panel set selectId to -1, so only music and theme become defaultGroupId.
     */
    private void selectMenu(int selectId) {
        // The mode before this call, used by the panels to decide whether to seek to 0.
        final boolean old = defaultMode;
        boolean enabled;
        // -1 is accepted without a radio and leaves enabled false.
        if (selectId != -1) {
            RadioButton rb = (RadioButton) findViewById(selectId);
            enabled = rb != null ? rb.isChecked() : false;
            if (!enabled) {
                return;
            }
        } else {
            enabled = false;
        }
        // Marks a panel as active; the music branch resets it to 0.
        pendingState = 10;
        defaultMode = true;
        audioMode = false;
        menuVisible = true;
        progressView.setActive(true);
        progressView.setVisibility(View.VISIBLE);
        rightButton.setVisibility(View.VISIBLE);
        if (selectId == R.id.rb_music) {
            pendingState = 0;
            openMusicPanel(old, "kong");
        } else if (selectId == R.id.rb_theme) {
            openThemePanel(old, "kong");
        } else {
            this.setEditButtonStyle();

            String title;
            // Dubbing, subtitles, filters and special effects force portrait and take the screen,
            // which is why they clear menuVisible or defaultMode.
            if (selectId == R.id.rb_audio) {
                title = getString(R.string.audio);
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                this.logEvent("enterDubbing", title);
                bottomMenuLayout.setVisibility(View.INVISIBLE);
                menuVisible = false;
                audioMode = true;
                this.stopPlayback();
                if (audioFragment == null) {
                    audioFragment = new AudioEditFragment();
                    LinearLayout factorsLayout = (LinearLayout) findViewById(R.id.llAudioFactor);
                    audioFragment.setControlLayout(factorsLayout);
                }
                audioFragment.setShowControls(true);

                showFragment(audioFragment, false);
                titleView.setText(title);
                defaultMode = false;
                selectId = -1;
            } else if (selectId == R.id.rb_word) {
                title = getString(R.string.subtitle);
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                logEvent("enterCaption", title);
                menuVisible = false;
                this.stopPlayback();
                bottomMenuLayout.setVisibility(View.INVISIBLE);
                setViewVisibility(R.id.edit_video_layout,
                        View.GONE, R.anim.alpha_out);
                playerStateIcon.setVisibility(View.GONE);
                subtitleEditor
                        .show((FrameLayout) findViewById(R.id.linear_words));
                titleView.setText(title);
                defaultMode = false;
                animateSwitch = false;
                selectId = -1;
            } else if (selectId == R.id.rb_filter) {
                title = getString(R.string.filter);
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                logEvent("enterFilter", title);
                if (filterFragment == null) {
                    filterFragment = new VideoFilterFragment();
                }
                showFragment(filterFragment, false);
                if (!isPlaying()) {
                    startPlay();

                }
                if (!old) {
                    seekTo(0);
                }
                titleView.setText(title);
                defaultMode = false;
                selectId = -1;
            } else if (selectId == R.id.rb_transition) {
                rightButton.setText("");
                logEvent("enterTransition", getString(R.string.transition));
                // mediaObjects holds at least two entries only with two or more clips, since
                // linkTransitionItems adds no transitions when fewer than two clips exist; a
                // single clip shows a toast instead.
                if (this.mediaObjects.size() >= 2) {

                    this.stopPlayback();
                    if (transitionFragment == null) {
                        transitionFragment = new TransitionFragment();

                    }
                    showFragment(
                            transitionFragment,
                            false);
                    titleView.setText(getText(R.string.transition));
                    defaultMode = false;
                    selectId = -1;

                } else {
                    DialogUtils.showToast(
                            getApplicationContext(), null,
                            "转场至少需要两个图片或视频！", 0);
                    // The default group's radio is re-checked so the bar does not stay on
                    // transitions.
                    animateSwitch = false;
                    ((CompoundButton) editGroups
                            .findViewById(defaultGroupId)).setChecked(true);
                    selectId = -1;
                }
            } else if (selectId == R.id.rb_special) {
                title = getString(R.string.special);
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                logEvent("enterSpecialEfficiency", title);
                menuVisible = false;
                bottomMenuLayout.setVisibility(View.INVISIBLE);
                this.stopPlayback();
                setViewVisibility(R.id.edit_video_layout,
                        View.GONE, R.anim.alpha_out);
                playerStateIcon.setVisibility(View.GONE);
                specialController.showPanel();
                titleView.setText(title);
                defaultMode = false;
                animateSwitch = false;
                selectId = -1;
            } else if (selectId == R.id.rb_doodle && enabled) {
                menuVisible = false;
                this.stopPlayback();
                if (doodleFragment == null) {
                    doodleFragment = new DoodleFragment();
                }
                showFragment(doodleFragment, false);
                titleView.setText(getText(R.string.doodle));
                defaultMode = false;
                doodleFragment.setDrawingView(drawingView);
                selectId = -1;
            } else if (selectId == R.id.rb_partedit) {
                setTitleButtonStyle();
                this.stopPlayback();
                Intent it = new Intent(VideoEditActivity.this, EditPreviewActivity.class);
                ArrayList<MediaObject> media = new ArrayList<MediaObject>();
                MediaObject s;
                for (int i = 0, len = mediaObjects.size(); i < len; i++) {
                    s = mediaObjects.get(i);
                    if (s != null) {
                        if (s instanceof Transition) {
                            media.add(s);
                        }
                        s.resetSortWeight();
                    }
                }
                for (MediaObject remove : media) {
                    mediaObjects.remove(remove);
                }
                it.putExtra("extra_additem_list", addItems);
                it.putExtra("extra_media_list", mediaObjects);
                it.putExtra("extra_media_proportion", mediaProportion);
                it.putExtra("extra_mediaob_list", videoObjects);
                it.putExtra("edit_proportion_status", editProportionStatus);
                it.putExtra("xpk_all_media_mute", muteAll);
                startActivityForResult(it, 1);
                overridePendingTransition(0, 0);
                selectId = -1;
            }
        }

        // Only music and theme reach this point, and they become the group that resetGroup returns
        // to.
        if (selectId != -1) {
            defaultGroupId = !enabled ? R.id.rb_music : selectId;
            animateSwitch = true;
        }

        // A panel that hid the menu also hides the play icon and the progress view.
        if (!menuVisible) {
            playerStateIcon.setVisibility(View.GONE);
            progressView.setActive(false);
            progressView.setVisibility(View.GONE);
        }

    }

    /**
     * Landscape top menu. Taps are ignored while a mode is open; otherwise the tapped button sets
     * currentMode, forces landscape, swaps in the confirm and cancel buttons, hides the preview
     * caption and opens its panel.
     */
    @Override
    public void clickView(View v) {
        // Only one landscape mode can be open at a time.
        if (currentMode != 0) {
            return;
        }

        final boolean old = defaultMode;
        defaultMode = true;
        pendingState = 10;
        int viewId = v.getId();
        // Part edit uses the same strip-and-send steps as openEditPreview, without stopping
        // playback first.
        if (viewId == R.id.extbPartedit) {
            currentMode = 6;
            Intent it = new Intent(VideoEditActivity.this, EditPreviewActivity.class);
            ArrayList<MediaObject> media = new ArrayList<MediaObject>();
            MediaObject s;
            for (int i = 0, len = mediaObjects.size(); i < len; i++) {
                s = mediaObjects.get(i);
                if (s != null) {
                    if (s instanceof Transition) {
                        media.add(s);
                    }
                    s.resetSortWeight();
                }
            }
            for (MediaObject remove : media) {
                mediaObjects.remove(remove);
            }
            it.putExtra("extra_additem_list", addItems);
            it.putExtra("extra_media_list", mediaObjects);
            it.putExtra("extra_media_proportion", mediaProportion);
            it.putExtra("extra_mediaob_list", videoObjects);
            it.putExtra("edit_proportion_status", editProportionStatus);
            it.putExtra("xpk_all_media_mute", muteAll);
            startActivityForResult(it, 1);
            overridePendingTransition(0, 0);
        } else if (viewId == R.id.extbMusic) {
            // Music keeps the preview and menu visible; its panel slides in through hideMenuThen.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            currentMode = 1;
            showConfirmButtons();
            if (musicFragment == null) {
                musicFragment = new MusicEditFragment(true);
                LinearLayout factorsLayout = (LinearLayout) findViewById(R.id.llMusicFactor);
                RelativeLayout musicLandLayout = (RelativeLayout) findViewById(R.id.rlMusicLandName);
                musicFragment.setVolumeView(factorsLayout);
                musicFragment.setLandLayout(musicLandLayout);
                musicFragment.setEditListener(musicCallback);
            }
            releaseText.setVisibility(View.GONE);
            hideMenuThen(musicFragment);
        } else if (viewId == R.id.extbAudio) {
            // Dubbing stops the preview and shows its side view; the panel is built once with the
            // centre time label and the control layout.
            currentMode = 2;
            showConfirmButtons();
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            menuVisible = false;
            audioMode = true;
            this.stopPlayback();
            if (audioFragment == null) {
                audioFragment = new AudioEditFragment(
                        findViewById(R.id.rightViewAudio));
                LinearLayout factorsLayout = (LinearLayout) findViewById(R.id.llAudioFactor);
                // Moved left by half its own width; for example a 120 px wide label moves by −60.
                // The width is 0 before the first layout, which leaves it in place.
                int offset = centerTimeText.getWidth() / 2;
                centerTimeText.setTranslationX(-offset);
                audioFragment.setTitleText(centerTimeText);
                audioFragment.setControlLayout(factorsLayout);
            }
            audioFragment.setShowControls(true);
            releaseText.setVisibility(View.GONE);
            hideMenuThen(audioFragment);
            showView(R.id.rightViewAudio);
            defaultMode = false;
        } else if (viewId == R.id.extbSubtitle) {
            // Subtitles record the top menu's window y before the editor opens over the words
            // container.
            currentMode = 3;
            View topMenuLayout = findViewById(R.id.rlEditorMenuAndSubLayout);
            int[] pos = new int[2];
            // getLocationInWindow fills x and y; only y is kept.
            topMenuLayout.getLocationInWindow(pos);
            subtitleTopY = pos[1];
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            showConfirmButtons();
            int offset = centerTimeText.getWidth() / 2;
            centerTimeText.setTranslationX(-offset);
            releaseText.setVisibility(View.GONE);
            menuVisible = false;
            this.stopPlayback();
            showView(R.id.rightViewSubtitle);
            setViewVisibility(R.id.edit_video_layout,
                    View.GONE, R.anim.alpha_out);
            playerStateIcon.setVisibility(View.GONE);
            subtitleEditor.show((FrameLayout) findViewById(R.id.linear_words));
            defaultMode = false;
            animateSwitch = false;
        } else if (viewId == R.id.extbFilter) {
            // The filter grid is built once for landscape and faded in; playback starts so filters
            // can be seen, rewinding when coming from another panel.
            currentMode = 4;
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            showConfirmButtons();
            if (filterFragment == null) {
                filterFragment = new VideoFilterFragment(
                        (GridView) findViewById(R.id.gvFliter), landscape);
            }
            releaseText.setVisibility(View.GONE);
            hideMenuThen(filterFragment);
            animateView(R.id.hsvFliter, true);
            if (!isPlaying()) {
                startPlay();
            }
            if (!old) {
                seekTo(0);
            }
            defaultMode = false;
        } else if (viewId == R.id.extbSpecial) {
            // Special effects follow the same steps as subtitles, opening specialController's
            // panel.
            currentMode = 5;
            View topMenuLayout = findViewById(R.id.rlEditorMenuAndSubLayout);
            int[] pos = new int[2];
            topMenuLayout.getLocationInWindow(pos);
            subtitleTopY = pos[1];
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            showConfirmButtons();
            int offset = centerTimeText.getWidth() / 2;
            centerTimeText.setTranslationX(-offset);
            menuVisible = false;
            releaseText.setVisibility(View.GONE);
            showView(R.id.rightViewSpecial);
            this.stopPlayback();
            setViewVisibility(R.id.edit_video_layout,
                    View.GONE, R.anim.alpha_out);
            playerStateIcon.setVisibility(View.GONE);
            specialController.showPanel();
            defaultMode = false;
            animateSwitch = false;
        }
        // Same hiding rule as in selectMenu.
        if (!menuVisible) {
            playerStateIcon.setVisibility(View.GONE);
            progressView.setActive(false);
            progressView.setVisibility(View.GONE);
        }

    }

    /**
     * Landscape confirm and cancel replace the back button while a mode is open.
     */
    private void showConfirmButtons() {
        menuSureButton.setVisibility(View.VISIBLE);
        menuCancelButton.setVisibility(View.VISIBLE);
        menuBackButton.setVisibility(View.GONE);
    }

    /**
     * The reverse of showConfirmButtons, used when returning to the menu.
     */
    final void showBackButton() {
        menuSureButton.setVisibility(View.GONE);
        menuCancelButton.setVisibility(View.GONE);
        menuBackButton.setVisibility(View.VISIBLE);
    }

    /**
     * Plays the slide-out animation with no fragment to swap in.
     */
    final void hideEditPanel() {
        hideMenuThen((BaseFragment) null);
    }

    /** Told when a panel's save has ended. */
    interface ValueAsyncListener {
        void onFinished();
    }

    /** The title bar's buttons of this orientation (the others are null). */
    static void setEnabled(boolean enabled, View... views) {
        for (View v : views) {
            if (v != null) {
                v.setEnabled(enabled);
            }
        }
    }

    /** Shows (fading in) or hides (fading out) the view with the id. */
    private void animateView(int viewId, boolean show) {
        // A missing view, or one already in the requested state, is left alone so the animation
        // does not replay.
        View view = findViewById(viewId);
        if (view == null || (view.getVisibility() == View.VISIBLE) == show) {
            return;
        }
        view.startAnimation(AnimationUtils.loadAnimation(this, show ? R.anim.alpha_in : R.anim.alpha_out));
        view.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /** Sets the view's visibility, running the animation first. */
    private void setViewVisibility(int viewId, int visibility, int animId) {
        View view = findViewById(viewId);
        if (view != null) {
            view.startAnimation(AnimationUtils.loadAnimation(this, animId));
            view.setVisibility(visibility);
        }
    }

    private void showView(int viewId) {
        findViewById(viewId).setVisibility(View.VISIBLE);
    }

    private void hideView(int viewId) {
        findViewById(viewId).setVisibility(View.GONE);
    }

    /**
     * Slides the landscape menu area out and, once the animation ends, replaces the fragment
     * container with the given fragment and hides the group bar; with null only the animation
     * runs.
     */
    private void hideMenuThen(final BaseFragment nextFragment) {
        Animation anim = AnimationUtils.loadAnimation(this,
                R.anim.editor_preview_slide_out);
        findViewById(R.id.rlEditorMenuAndSubLayout).startAnimation(anim);
        anim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @SuppressWarnings("deprecation")
            @Override
            public void onAnimationEnd(Animation animation) {
                // The fragment is swapped only after the slide-out, so the old panel stays visible
                // during the animation.
                if (nextFragment != null) {
                    FragmentTransaction ft = getFragmentManager()
                            .beginTransaction();
                    ft.replace(R.id.fl_fragment_container, nextFragment);
                    ft.commit();
                    currentFragment = nextFragment;
                    animateView(R.id.llEditorGroups, false);
                }
            }
        });

    }

    /**
     * Portrait title bar for the default state: back icon on the left and the export label on the
     * right; landscape has no title bar buttons.
     */
    public void setTitleButtonStyle() {
        if (landscape) {
            return;
        }
        leftButton.setCompoundDrawablesWithIntrinsicBounds(
                R.drawable.edit_back_button, 0, 0, 0);
        rightButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        rightButton.setText(R.string.export);
    }

    /**
     * Portrait title bar for an open panel: cancel icon on the left and a confirm icon on the
     * right.
     */
    protected void setEditButtonStyle() {
        if (landscape) {
            return;
        }
        rightButton.setText("");
        leftButton.setCompoundDrawablesWithIntrinsicBounds(
                R.drawable.public_menu_cancel, 0, 0, 0);
        rightButton.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                R.drawable.public_menu_sure, 0);
    }

    /**
     * Uses animateSwitch, which selectMenu sets when a group becomes the default.
     */
    private void showFragment(BaseFragment fragment, boolean hideGroups) {
        switchFragment(fragment, animateSwitch, hideGroups);
    }

    /**
     * Replaces the fragment container with the given fragment, either at once or after the menu
     * slides out. hideGroups goes to animateView as its show argument, so true shows the group bar
     * and false hides it.
     */
    @SuppressWarnings("deprecation")
    @SuppressLint("NewApi")
    private void switchFragment(final BaseFragment fragment,
                                boolean animate, final boolean hideGroups) {
        // Showing the panel that is already current does nothing.
        if (currentFragment == fragment) {
            return;
        }
        // A failure during the transaction is only printed.
        try {

            if (!animate) {
                FragmentTransaction ft = getFragmentManager()
                        .beginTransaction();
                ft.replace(R.id.fl_fragment_container, fragment);
                ft.commit();
                currentFragment = fragment;
                animateView(R.id.llEditorGroups,
                        hideGroups);
            } else {
                Animation anim = AnimationUtils.loadAnimation(this,
                        R.anim.editor_preview_slide_out);
                findViewById(R.id.rlEditorMenuAndSubLayout).startAnimation(anim);
                anim.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        FragmentTransaction ft = getFragmentManager()
                                .beginTransaction();
                        ft.replace(R.id.fl_fragment_container, fragment);
                        ft.commit();
                        currentFragment = fragment;
                        animateView(R.id.llEditorGroups,
                                hideGroups);
                    }
                });
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    protected void setPreviewSize(int videoWidth, int videoHeight) {
        // For example 1920 by 1080 gives about 1.78.
        float ratio = (float) (videoWidth + 0.0) / videoHeight;
        previewFrame.setAspectRatio(ratio);
        // Kept in MusicManager so onBackPressed can apply the same ratio again.
        MusicManager.aspectRatio = (double) videoWidth / videoHeight;
        previewFrame.post(new Runnable() {

            @Override
            public void run() {
                previewFrame.requestLayout();
            }
        });
        previewFrame.setVisibility(View.VISIBLE);

    }

    /**
     * Reapplies the orientation's preview ratio after layout; configHandler calls it on
     * configuration changes, and custom UI keeps its own size.
     */
    final void postPreviewSize() {
        previewLayout.post(new Runnable() {
            @Override
            public void run() {
                if (customUi) {
                    return;
                }
                if (landscape) {
                    previewLayout.setAspectRatio(previewAspect);
                } else {
                    previewLayout.setAspectRatio(1.15f);
                }

            }
        });
    }

    /**
     * Requests a new layout of the preview area once pending work has run.
     */
    final void postPreviewRefresh() {
        previewLayout.post(new Runnable() {

            @Override
            public void run() {
                previewLayout.requestLayout();
            }
        });

    }

    /**
     * Posted version of the full-screen ratio choice, using the screen ratio or the portrait 1.15.
     */
    private void setFullScreenPost(final boolean fullscreen) {
        previewLayout.post(new Runnable() {

            @Override
            public void run() {
                if (fullscreen) {
                    previewLayout.setAspectRatio(screenRatio);
                } else {
                    previewLayout.setAspectRatio(1.15f);
                }
            }
        });

    }

    /**
     * Builds the subtitle and special-effects controllers over the shared words container and
     * their side views, then records the root view's window y after layout.
     */
    private void initPlaybackViews() {
        final View outMostView = findViewById(R.id.roottreeview);
        subtitleEditor = new SubtitleEditor(outMostView, subtitleCallback, this, wordsContainer,
                findViewById(R.id.rightViewSubtitle), centerTimeText);
        subtitleEditor.init(findViewById(R.id.edit_video_subtitle_layout), landscape);
        specialController = new SpecialPanel(
                findViewById(R.id.edit_video_special_layout), this,
                wordsContainer, specialCallback, findViewById(R.id.rightViewSpecial), landscape, centerTimeText);
        // The position is read after layout, because before it the coordinates are not yet known.
        outMostView.post(new Runnable() {
            @Override
            public void run() {
                int[] location = new int[2];
                outMostView.getLocationInWindow(location);
                subtitleTopY = location[1];
            }
        });
    }

    /**
     * Gathers everything the preview or export needs into output: clips with their transitions,
     * background music, saved dubbing, the transition panel's picks, subtitles, special effects,
     * doodles and theme media. Order does not matter to startExport, which sorts the list.
     */
    private void collectMedia(List<MediaObject> output) {
        // mediaObjects already holds the transitions built by linkTransitionItems.
        output.addAll(mediaObjects);
        // The background music gets the trailer's fades, or 800 ms at each end.
        MediaObject m = MusicManager.getInstance().getBackgroundMusic();
        if (m != null) {
            // 添加背景音乐
            if (trailer != null) {
                m.setFadeDurations(trailer.fadeDuration, trailer.fadeDuration);
            } else {
                m.setFadeDurations(800, 800);
            }
            output.add(m);
        }
        // Saved dubbing recordings from MusicManager.
        ArrayList<AudioInfo> audio = MusicManager.getInstance().getAudioInfos();
        for (int i = 0, len = audio.size(); i < len; i++) {
            output.add(audio.get(i).getAudioObject());
        }
        // 添加转场
        if (transitionFragment != null) {
            // The transition panel's current picks are added on top of the linked transitions.
            output.addAll(transitionFragment.getMediaObjects());
        }
        // While a panel is open it shows its own live words, so the stored ones are left out.
        if (!subtitleEditor.isPanelShowing()) {
            List ranges = MusicManager.getInstance().getSubtitleEffects();
            if (ranges != null && ranges.size() > 0) {
                output.addAll(ranges);
            }
        }
        // Each stored TimeRange contributes its list of effects; null ranges and empty lists are
        // skipped.
        if (!specialController.isPanelVisible()) {
            List specialRanges = MusicManager.getInstance()
                    .getSpecialEffects();
            if (specialRanges != null && specialRanges.size() > 0) {
                for (int i = 0, size = specialRanges.size(); i < size; i++) {
                    TimeRange range = (TimeRange) specialRanges.get(i);
                    if (range != null) {
                        ArrayList<SubtitleEffectsObject> list = range
                                .getEffects();
                        if (list != null && list.size() > 0) {
                            output.addAll(list);
                        }
                    }
                }

            }
        }

        // Doodles and the theme's primary media are added last.
        if (doodleFragment != null) {
            List<SubtitleEffectsObject> doodle = doodleFragment.getEffects();
            if (doodle != null && doodle.size() > 0) {
                output.addAll(doodle);
            }
        }
        // getPrimaryMedia is checked for null before its items are added.
        if (themeFragment != null && themeFragment.getPrimaryMedia() != null) {
            output.addAll(themeFragment.getPrimaryMedia());
        }
    }

    /**
     * Confirm button handler. An open back-stack fragment is closed. Otherwise an open landscape
     * mode or portrait panel is committed and closed. Only in the default state does it start an
     * export, and only when none is running.
     */
    protected void handleBackNavigation() {
        // The theme title editor on the back stack takes the confirm first.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            ThemeTitleEditorFragment.hide(true);
            return;
        }
        // In landscape, commit depends on currentMode, and the method returns whenever a mode was
        // open.
        if (landscape) {
            // Each mode clears currentMode and stores its panel's result: music via applyEdit,
            // dubbing via saveAudioInfos, subtitles and effects by closing and saving their
            // panels, and the filter by committing currentEffect.
            if (!defaultMode) {
                if (currentMode == 1) {
                    currentMode = 0;
                    if (musicFragment != null
                            && musicFragment.applyEdit(false)) {
                        showEditMenu();
                        releaseText.setVisibility(View.VISIBLE);
                        return;
                    }
                } else if (currentMode == 2) {
                    currentMode = 0;
                    if (audioFragment != null) {
                        audioFragment.saveAudioInfos();

                        showEditMenu();
                        hideView(R.id.rightViewAudio);
                        audioFragment.setShowControls(false);
                        findViewById(R.id.llAudioFactor).setVisibility(
                                View.GONE);
                        centerTimeText.setVisibility(View.GONE);
                    }
                } else if (currentMode == 3) {
                    currentMode = 0;
                    if (subtitleEditor.isPanelShowing()) {
                        if (subtitleEditor.hidePanel() == 1) {
                            subtitleEditor.handleBack();
                            subtitleCallback.onEditFinished();
                        }
                        return;
                    }
                } else if (currentMode == 5) {
                    currentMode = 0;
                    if (specialController.isPanelVisible()) {
                        specialController.saveWordList();
                        specialCallback.onHide();
                        return;
                    }
                } else if (currentMode == 4) {
                    filterEffectId = VideoFilterFragment.currentEffect;
                    currentMode = 0;
                    showEditMenu();
                    animateView(R.id.hsvFliter, false);
                }
                // The landscape branch always clears the multi-track flag and returns without
                // exporting.
                moreAudioChanged = false;
                return;
            }
        } else if (!customUi && !defaultMode) {
            // Portrait commit follows the checked group; after it the default group is reopened
            // and nothing is exported.
            final int checkedId = editGroups.getCheckedRadioButtonId();
            if (checkedId == R.id.rb_music) {
                if (musicFragment != null && musicFragment.applyEdit(true)) {
                    return;
                }
            } else if (checkedId == R.id.rb_audio) {
                if (audioFragment != null) {
                    audioFragment.saveAudioInfos();
                    audioFragment.setShowControls(false);
                    findViewById(R.id.llAudioFactor).setVisibility(View.GONE);
                }
            } else if (checkedId == R.id.rb_word) {
                if (subtitleEditor.isPanelShowing()) {
                    if (subtitleEditor.hidePanel() == 1) {
                        subtitleEditor.handleBack();
                        subtitleCallback.onEditFinished();
                    }
                    return;
                }
            } else if (checkedId == R.id.rb_special) {
                if (specialController.isPanelVisible()) {
                    specialController.saveWordList();
                    specialCallback.onHide();
                    return;
                }
            } else if (checkedId == R.id.rb_transition) {
                if (transitionFragment != null) {
                    transitionFragment.saveSelections();
                }
            } else if (checkedId == R.id.rb_filter) {
                filterEffectId = VideoFilterFragment.currentEffect;
            } else if (moreAudioFragment != null && moreAudioChanged) {
                moreAudioFragment.refreshMusicList(true);
            } else if (checkedId == R.id.rb_doodle
                    && doodleFragment != null && doodleFragment.isDrawing()) {
                doodleFragment.confirmDoodle();
                return;
            }
            // The default group is reopened only when its radio exists.
            if (editGroups.findViewById(defaultGroupId) != null) {
                resetGroup();
            }
            moreAudioChanged = false;
            return;
        }
        // Only one export runs at a time; exportCallback clears exportEditor when it ends.
        if (exportEditor != null) {
            com.rd.xpk.editor.util.Logger.error("VideoEditActivity",
                    "视频正在导出...." + outputPath);
        } else {
            // The preview is toggled before exporting, and the music panel's own preview is
            // stopped.
            playbackView.toggle();
            if (musicFragment != null && musicFragment.isPlaying()) {
                musicFragment.stop();
            }
            // The audio flag is read now, and startExport may still clear it.
            exportWithAudio = ExportingFlag.isExportWithAudio();
            startExport();
            logEvent("enterDerived", getString(R.string.export));
        }

    }

    /**
     * Builds and starts the export. It collects and sorts all media, adds clips until the running
     * length passes exportMaxDuration, cuts the clip that crosses it, adds the matching
     * transitions, audio and effects that start in range, then the optional trailer, filter,
     * bitrate, size and output path.
     */
    final void startExport() {
        exportEditor = new EnhanceVideoEditor(getApplicationContext());
        List<MediaObject> list = EnhanceVideoEditor.createMediaList();
        // The export gets the same media as the preview, through collectMedia.
        collectMedia(list);

        // Sorted so that, as the loop below relies on, the first addItems.size() entries are the
        // clips in order.
        EnhanceVideoEditor.sortMediaList(list);

        // index ends as the position of the cut clip, or 0 when every clip fits.
        int index = 0;
        int duration = 0;
        while (true) {
            // All clips fit; index 0 tells the code below to add every transition.
            if (index >= addItems.size()) {
                index = 0;
                break;
            }
            // duration is the running total of clip lengths, less each transition's overlap.
            MediaObject media = list.get(index);
            duration = media.getTotalDuration() + duration;
            int transitionDuration;
            // Item index ≥ 1 sits between two clips. Types other than 0, 8 and 9 shorten the total
            // by their duration; for instance two 10000 ms clips joined by a 1000 ms transition
            // run 19000 ms.
            if (index > 0 && index < addItems.size()) {
                AddItem addItem = addItems.get(index);
                if (addItem.type != 8 && addItem.type != 9) {
                    if (addItem.type != 0) {
                        duration -= addItem.duration;
                    }
                } else {
                    int doodleDuration = addItem.duration;
                }
                transitionDuration = addItem.duration;
            } else {
                transitionDuration = 0;
            }
            // Clips are added whole while the total stays within the limit, or always when there
            // is no limit.
            if (duration <= exportMaxDuration || exportMaxDuration <= 0) {
                exportEditor.addMedia(media);
                index++;
                continue;
            }
            // A copy is cut so the preview's clip keeps its range.
            MediaObject mo = media.copy();
            // The part of this clip that still fits. With clips of 10000 ms, a 1000 ms transition
            // and a 15000 ms limit, the total reaches 19000 at the second clip, giving 10000 −
            // 19000 + 15000 = 6000 ms.
            int effectivePos = media.getTotalDuration() - duration + exportMaxDuration;
            // 剪切处于转场时，保留最小的转场时长
            int keepLength = effectivePos >= transitionDuration ? effectivePos : transitionDuration;
            // At least the transition's length is kept, so a cut inside a transition still leaves
            // room for it. In the example the range becomes start to start + 6000.
            mo.setClipRange(mo.getClipStart(), mo.getClipStart() + keepLength);
            exportEditor.addMedia(mo);
            // The transition into the cut clip is rebuilt against the copy, since the original
            // transition is linked to the uncut clip.
            AddItem inItem = this.addItems.get(index);
            if (index > 0 && inItem.type != 0
                    && inItem.type != -1) {
                AddItem inItemCopy = new AddItem(inItem.type,
                        inItem.duration);
                inItemCopy.link((ImageObject) list.get(index - 1), (ImageObject) mo, this);
                exportEditor.addMedia(inItemCopy.transition);
            }
            break;
        }

        // With no cut, transitions 1 through the last are added; with a cut at index k, only 1 to
        // k − 1, since k was rebuilt above. Types 0 and −1 have no transition object.
        if (index == 0) {
            int last = this.addItems.size() - 1;
            for (int i = 1; i <= last; i++) {
                AddItem inItem = this.addItems.get(i);
                if (inItem.type != 0
                        && inItem.type != -1) {
                    exportEditor.addMedia(inItem.transition);
                }
            }
        } else {
            // For example, a cut at index 3 adds transitions 1 and 2 here.
            for (int i = 1; i < index; i++) {
                AddItem inItem = this.addItems.get(i);
                if (inItem.type != 0
                        && inItem.type != -1) {
                    exportEditor.addMedia(inItem.transition);
                }
            }
        }
        // All audio goes in uncut; effects go in only when they start before the limit (or always
        // with no limit).
        for (MediaObject m : list) {
            if (m instanceof AudioObject) {
                exportEditor.addMedia(m);
                continue;
            }
            // Clips already added above are neither audio nor effects and are skipped here.
            if (m instanceof SubtitleEffectsObject
                    && (exportMaxDuration <= 0 || m.getTimelineStart() < exportMaxDuration)) {
                exportEditor.addMedia(m);
            }
        }
        // The trailer is added only when its file exists; its objects use negative starts ending
        // at 0 for their ranges.
        if (trailer != null && AppPaths.fileExists(trailer.trailerPath)) {
            ImageObject media = (ImageObject) EnhanceVideoEditor.createMediaObject(trailer.trailerPath);
            if (media != null) {
                try {
                    // A failure building the blend objects is printed and the trailer image is
                    // still added.
                    BlendVideoObject blurObject = new BlendVideoObject(
                            258,
                            -trailer.blurDuration, 0);
                    blurObject.setFadeDurations(trailer.fadeDuration, 0);
                    exportEditor.addMedia(blurObject);
                    BlendVideoObject backgroundObject = new BlendVideoObject(
                            257,
                            -trailer.trailerDuration, 0);
                    exportEditor.addMedia(backgroundObject);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The trailer image becomes an effect on the same track index and slot as the
                // object read from it.
                SubtitleEffectsObject fxObject = new SubtitleEffectsObject(
                        trailer.trailerPath, media.getTrackIndex(),
                        media.getTrackSlot());
                fxObject.setEffectType(0);
                fxObject.setRange(-trailer.trailerDuration, 0);
                fxObject.setEnabled(true);
                fxObject.setScaleType(1);
                fxObject.setFadeDurations(trailer.fadeDuration, 0);

                exportEditor.addMedia(fxObject);
                // The object read from the trailer was needed only for its track index and slot.
                media.release();
            }
        }
        // The committed filter, not one only previewed.
        exportEditor.setFilter(filterEffectId);

        com.rd.xpk.editor.modal.MediaInfo exportParams = new com.rd.xpk.editor.modal.MediaInfo();
        // −1 means no bitrate was set; otherwise the SDK value is multiplied by 1,000,000, for
        // example 4.0 gives 4000000.
        if (XpkSdk.getVideoBitrate() != -1.0) {
            exportParams.setBitrate((int) (XpkSdk.getVideoBitrate() * 1E06));
        }
        // A pending reset turns the audio off for this export only and clears itself.
        if (ExportingFlag.isPendingReset()) {
            exportWithAudio = false;
            ExportingFlag.setPendingReset(false);
        }
        ExportingFlag.setExporting(true);
        exportParams.setAudioFlag(exportWithAudio);
        exportParams.setAudioFlag(exportWithAudio);
        // Custom UI exports at a fixed 848 by 480 and 30 fps.
        if (customUi) {
            exportParams.setSize(848, 480);
            exportParams.setFps(30);
        }
        // A caller-supplied folder is created if needed and a new file name is made in it;
        // otherwise the default video path is used.
        if (!TextUtils.isEmpty(savePath)) {
            File file = new File(savePath);
            AppPaths.mkdirs(file);
            outputPath = AppPaths.createFilePath(savePath, "VIDEO", "mp4");
        } else {
            outputPath = AppPaths.createVideoPath();
        }
        // exportCallback receives the progress and the result, and deletes the file on failure.
        exportEditor.save(outputPath,
                exportParams, null, exportCallback, mediaProportion);

    }

    /**
     * Runs on the main looper; only configChangedWhat does anything.
     */
    private void initConfigHandler() {
        configHandler = new Handler(getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == configChangedWhat) {
                    postPreviewSize();
                }
            }
        };
    }

    /**
     * Formats a ms value for the time labels.
     */
    final String formatTime(int time) {
        return TimeFormatter.format(time, true, true);
    }

    @Override
    public void dismissLoading() {
        DialogUtils.dismiss();
    }

    @Override
    public EnhanceVideoEditor getEditor() {
        return playbackView != null ? playbackView.getEditor()
                : null;
    }

    /**
     * Request codes other than 1 are forwarded to the panel that started them, if it exists. Code
     * 1 is the part editor: on OK the clip lists, slots and proportion are replaced and the
     * preview rebuilt, and in every case the music group is reselected and playback restarted.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Each forward is skipped when its panel was never created.
        if (requestCode == 119) {
            if (moreAudioFragment != null) {
                moreAudioFragment.onActivityResult(requestCode, resultCode,
                        data);
            }
        } else if (requestCode == 226) {
            if (musicFragment != null) {
                if (resultCode == RESULT_OK) {
                    // A successful pick clears the preview and drops the saved position before the
                    // music panel applies the new track.
                    playbackView.clearMedia();
                    resumePosition = -1;
                }
                musicFragment.onActivityResult(requestCode, resultCode, data);
            }
        } else if (requestCode == 156) {
            if (themeFragment != null) {
                themeFragment.onActivityResult(requestCode, resultCode, data);
            }
        } else if (requestCode == 255) {
            if (transitionFragment != null) {
                transitionFragment.onActivityResult(requestCode, resultCode,
                        data);
            }
        } else if (requestCode == 1) {
            // The part editor is closed, so landscape taps work again.
            currentMode = 0;
            // Makes onResume restart the preview at 0.
            resumePosition = 0;
            if (resultCode == RESULT_OK) {
                resultChanged = true;
                // The old lists are cleared and replaced by the returned ones, which carry no
                // transitions; linkTransitionItems appends them again.
                mediaObjects.clear();
                imageObjects.clear();
                mediaProportion = data.getFloatExtra(
                        "extra_media_proportion", 0);
                mediaObjects = new ArrayList<MediaObject>(data.<MediaObject>getParcelableArrayListExtra("extra_media_list"));
                imageObjects = data.getParcelableArrayListExtra("extra_media_list");
                videoObjects = data
                        .getParcelableArrayListExtra("extra_mediaob_list");
                addItems = data.getParcelableArrayListExtra("extra_additem_list");
                editProportionStatus = data
                        .getIntExtra("edit_proportion_status", 0);
                linkTransitionItems();
                playbackView.setAspectRatio(mediaProportion);
                // Music is reselected before the rebuild, so the panel shows over the new clips.
                selectMusicGroup(true);
                refreshPlayer(false);
            } else {
                selectMusicGroup(true);
            }
            // Playback starts whether or not anything changed.
            startPlay();

        }

    }

    final void ensureMediaList() {
    }

    @Override
    public void updatePreviewRect(boolean crop, RectF sourceRect) {
        progressView.setPreviewRect(crop, sourceRect);

    }

    /**
     * For each slot from 1 it sets the index and links clips i-1 and i, then appends the built
     * transitions after the clips. It needs as many slots as clips and a list without transitions,
     * or the transitions would be appended twice. For example three clips link (0,1) and (1,2),
     * and the list grows to at most five entries.
     */
    private void linkTransitionItems() {
        for (int i = 0; i < addItems.size(); i++) {
            if (i == 0) {
                addItems.get(i).setIndex(i);
            } else {
                // With fewer than two clips only slot 0 gets its index, and no transitions are
                // added.
                if (mediaObjects.size() < 2) {
                    return;
                }
                addItems.get(i).setIndex(i);
                MediaObject prevItem = mediaObjects.get(i - 1);
                MediaObject nextItem = mediaObjects.get(i);
                addItems.get(i).link((ImageObject) prevItem,
                        (ImageObject) nextItem, this);
            }

        }
        // Slots without a built transition (null) add nothing.
        ArrayList<MediaObject> transitionObjects = new ArrayList<MediaObject>();
        for (int i = 1; i < mediaObjects.size(); i++) {
            if (addItems.get(i).transition != null) {
                transitionObjects.add(addItems.get(i).transition);
            }
        }
        mediaObjects.addAll(transitionObjects);
    }

    /**
     * Rebuilds the shared table of eleven effects keyed by id. Ids 4 to 9 create engine
     * transitions; the rest return null.
     */
    private void initTransitionItems() {
        // Cleared first so the static table holds only this fill.
        transitionItems.clear();
        TransitionEffect noneEffect = new TransitionEffect(0, R.drawable.transition_null_normal,
                R.string.show_style_item_null) {
            @Override
            protected Transition createTransition(ImageObject fromImage, ImageObject toImage, int duration) {
                // No transition of this kind in the engine: the clips simply follow each other.
                return null;
            }
        };
        // Each effect is stored under its own id, which is what linkTransitionItems and the panels
        // look up.
        transitionItems.put(noneEffect.getId(), noneEffect);

        TransitionEffect windEffect = new TransitionEffect(1, R.drawable.transition_wind_normal,
                R.string.show_style_item_wind) {
            @Override
            protected Transition createTransition(ImageObject fromImage, ImageObject toImage, int duration) {
                // No transition of this kind in the engine: the clips simply follow each other.
                return null;
            }
        };
        transitionItems.put(windEffect.getId(), windEffect);


        TransitionEffect RecoveryEffect = new TransitionEffect(2, R.drawable.transition_recovery_normal,
                R.string.show_style_item_recovery) {
            @Override
            protected Transition createTransition(ImageObject fromImage, ImageObject toImage, int duration) {
                // No transition of this kind in the engine: the clips simply follow each other.
                return null;
            }
        };
        transitionItems.put(RecoveryEffect.getId(), RecoveryEffect);

        TransitionEffect MosaicEffect = new TransitionEffect(3, R.drawable.transition_mosaic_normal,
                R.string.show_style_item_mosaic) {
            @Override
            protected Transition createTransition(ImageObject fromImage, ImageObject toImage, int duration) {
                // No transition of this kind in the engine: the clips simply follow each other.
                return null;
            }
        };
        transitionItems.put(MosaicEffect.getId(), MosaicEffect);

        TransitionEffect ToUpEffect = new TransitionEffect(4, R.drawable.transition_to_up_normal,
                R.string.show_style_item_to_up) {
            @Override
            protected Transition createTransition(ImageObject fromImage, ImageObject toImage, int duration) {
                return new TransitionUp(fromImage, toImage, duration);
            }
        };
        transitionItems.put(ToUpEffect.getId(), ToUpEffect);


        TransitionEffect ToDownEffect = new TransitionEffect(5, R.drawable.transition_todown_button,
                R.string.show_style_item_to_down) {
            @Override
            protected Transition createTransition(ImageObject fromImage, ImageObject toImage, int duration) {
                return new TransitionDown(fromImage, toImage, duration);
            }
        };
        transitionItems.put(ToDownEffect.getId(), ToDownEffect);

        TransitionEffect ToLeftEffect = new TransitionEffect(6, R.drawable.transition_to_left_normal,
                R.string.show_style_item_to_left) {
            @Override
            protected Transition createTransition(ImageObject fromImage, ImageObject toImage, int duration) {
                return new TransitionLeft(fromImage, toImage, duration);
            }
        };
        transitionItems.put(ToLeftEffect.getId(), ToLeftEffect);

        TransitionEffect ToRightEffect = new TransitionEffect(7, R.drawable.transition_toright_button,
                R.string.show_style_item_to_right) {
            @Override
            protected Transition createTransition(ImageObject fromImage, ImageObject toImage, int duration) {
                return new TransitionRight(fromImage, toImage, duration);
            }
        };
        transitionItems.put(ToRightEffect.getId(), ToRightEffect);

        TransitionEffect FlashwhiteEffect = new TransitionEffect(8, R.drawable.transition_flash_white_normal,
                R.string.show_style_item_flash_white) {
            @Override
            protected Transition createTransition(ImageObject fromImage, ImageObject toImage, int duration) {
                return new TransitionBlinkWhite(fromImage, toImage, duration);
            }
        };
        transitionItems.put(FlashwhiteEffect.getId(), FlashwhiteEffect);

        TransitionEffect FlashBlackEffect = new TransitionEffect(9, R.drawable.transition_flash_black_normal,
                R.string.show_style_item_flash_black) {
            @Override
            protected Transition createTransition(ImageObject fromImage, ImageObject toImage, int duration) {
                return new TransitionBlinkBlack(fromImage, toImage, duration);
            }
        };
        transitionItems.put(FlashBlackEffect.getId(), FlashBlackEffect);

        TransitionEffect WatchEffect = new TransitionEffect(10, R.drawable.transition_watch_normal,
                R.string.show_style_item_watch) {
            @Override
            protected Transition createTransition(ImageObject fromImage, ImageObject toImage, int duration) {
                // No transition of this kind in the engine: the clips simply follow each other.
                return null;
            }
        };
        transitionItems.put(WatchEffect.getId(), WatchEffect);

    }

    /**
     * Picks the default background track. It stops when default music is off, reuses a retained
     * track, otherwise reads the soundtrack list from assets and picks one at random, with a fixed
     * list of eleven tracks when the asset is empty. The pick becomes a 50-volume AudioObject with
     * fades in MusicManager.
     */
    private void initDefaultMusic() {
        if (!useDefaultMusic) {
            return;
        }
        // A track retained across a configuration change is kept instead of a new random pick.
        if (backgroundMusic != null) {
            MusicManager.getInstance().setBackgroundMusic(backgroundMusic);
            return;
        }
        // An empty or missing asset uses the fixed list in the else branch.
        String content = AssetUtils.readAsset(getAssets(), "soundtrack/soundtrack.json");
        MusicFileInfo music = null;
        if (!TextUtils.isEmpty(content)) {
            try {
                JSONArray musics = new JSONArray(content);
                int musicNum = musics.length();
                if (musicNum < 1) {
                    com.rd.xpk.editor.util.Logger.error("VideoEditActivity",
                            "initMusic->至少保留一首内置音乐");
                    finish();
                } else {
                    // Uniform over 0 to n−1: with n = 5, random × 5 + 1 lies in [1, 6), truncates
                    // to 1–5, minus 1 gives 0–4.
                    int musicPos = (int) (Math.random() * musicNum + 1.0) - 1;
                    JSONObject item = musics.getJSONObject(musicPos);
                    music = createMusicInfo("kxp", item.getString("Caption"),
                            "soundtrack/" + item.getString("AssetName"));
                }
            } catch (JSONException e) {

                e.printStackTrace();
                com.rd.xpk.editor.util.Logger.error("VideoEditActivity", "initMusic->Json格式异常");
                finish();

            }
        } else {
            try {
                // random × 11 + 1 lies in [1, 12), so the dice is 1 to 11 and every branch below
                // can be reached.
                int dice = (int) (Math.random() * 11.0 + 1.0);
                if (dice == 1) {
                    music = createMusicInfo("kxp", "悦动", "soundtrack/1.mp3");
                } else if (dice == 2) {
                    music = createMusicInfo("kxp", "励志", "soundtrack/3.mp3");
                } else if (dice == 3) {
                    music = createMusicInfo("kxp", "浪漫", "soundtrack/5.mp3");
                } else if (dice == 4) {
                    music = createMusicInfo("kxp", "旅行", "soundtrack/6.mp3");
                } else if (dice == 5) {
                    music = createMusicInfo("kxp", "小清新", "soundtrack/9.mp3");
                } else if (dice == 6) {
                    music = createMusicInfo("kxp", "小资", "soundtrack/10.mp3");
                } else if (dice == 7) {
                    music = createMusicInfo("kxp", "时尚", "soundtrack/4.mp3");
                } else if (dice == 8) {
                    music = createMusicInfo("kxp", "回忆", "soundtrack/7.mp3");
                } else if (dice == 9) {
                    music = createMusicInfo("kxp", "轻松", "soundtrack/2.mp3");
                } else if (dice == 10) {
                    music = createMusicInfo("kxp", "乡村", "soundtrack/8.mp3");
                } else if (dice == 11) {
                    music = createMusicInfo("kxp", "悠闲", "soundtrack/11.mp3");
                }
            } catch (Exception e) {
            }

        }
        if (music != null) {
            // The chosen track's title and formatted length are stored in the music panel's static
            // fields.
            MusicEditFragment.currentName = music.getDisplayTitle();
            MusicEditFragment.currentDuration = TimeFormatter.format(music.getDuration(),
                    false, true);
            backgroundMusic = (AudioObject) EnhanceVideoEditor
                    .createMediaObject(music.getPath());
            backgroundMusic.setFactor(50);
            if (trailer != null) {
                backgroundMusic.setFadeDurations(trailer.fadeDuration,
                        trailer.fadeDuration);
            } else {
                backgroundMusic.setFadeDurations(800, 800);
            }
            MusicManager.getInstance().setBackgroundMusic(backgroundMusic);
        } else {
            com.rd.xpk.editor.util.Logger.warn("VideoEditActivity", "Not found music.");
        }

    }

    /**
     * Builds the custom UI track list from its asset, or from a fixed list of eight when the asset
     * is empty; spClickView indexes this list.
     */
    private void initMusicItems() {
        musicItems = new ArrayList<MusicFileInfo>();
        // Bad JSON closes the screen, as in initDefaultMusic.
        String content = AssetUtils.readAsset(getAssets(), "JLKtrack/jlktrack.json");
        if (!TextUtils.isEmpty(content)) {
            try {
                JSONArray musics = new JSONArray(content);
                int len = musics.length();
                for (int i = 0; i < len; i++) {
                    JSONObject e = musics.getJSONObject(i);
                    addMusicItem(createMusicInfo("JLK", e.getString("Caption"),
                            "JLKtrack/" + e.getString("AssetName")));
                }

            } catch (JSONException e) {
                finish();
            }

        } else {
            try {
                addMusicItem(createMusicInfo("JLK", "悦动", "JLKtrack/01chaowan.mp3"));
                addMusicItem(createMusicInfo("JLK", "励志", "JLKtrack/02faxian.mp3"));
                addMusicItem(createMusicInfo("JLK", "浪漫", "JLKtrack/03heibai.mp3"));
                addMusicItem(createMusicInfo("JLK", "旅行", "JLKtrack/04huiyi.mp3"));
                addMusicItem(createMusicInfo("JLK", "小清新", "JLKtrack/05jietou.mp3"));
                addMusicItem(createMusicInfo("JLK", "小资", "JLKtrack/06lvxing.mp3"));
                addMusicItem(createMusicInfo("JLK", "时尚", "JLKtrack/07qingxin.mp3"));
                addMusicItem(createMusicInfo("JLK", "回忆", "JLKtrack/08saye.mp3"));
            } catch (Exception e) {
                com.rd.xpk.editor.util.Logger.warn("VideoEditActivity", "Add music failed.");
            }
        }

    }

    /**
     * Tracks that could not be prepared (null) are left out.
     */
    private void addMusicItem(MusicFileInfo item) {
        if (item != null) {
            musicItems.add(item);
        }

    }

    /**
     * Music libary -> Memory card
     */
    private MusicFileInfo createMusicInfo(String targetPath,
                                          String displayTitle, String assetName) {
        // Copies the asset into the cache folder named by targetPath and describes the copy. The
        // copy is redone only when its size differs from the asset's, the duration comes from
        // MediaPlayer with negative values stored as 0, and any exception returns null.
        MusicFileInfo musicInfo = null;
        Resources res = getResources();
        // Only the name after the last slash is kept; for example "JLKtrack/01chaowan.mp3" gives
        // "01chaowan.mp3".
        String fileName = assetName.contains("/") ? assetName.substring(
                assetName.lastIndexOf("/") + 1, assetName.length()) : assetName;
        String path = AppPaths.getAssetCachePath(targetPath, fileName);
        try {
            File dest = new File(path);
            // An existing copy is kept when its length equals the asset's, so later launches skip
            // the copy.
            if (dest.exists()) {
                boolean diff = CoreUtils.getAssetResourceLen(res.getAssets(),
                        assetName) != dest.length();
                if (diff) {
                    CoreUtils.assetRes2File(res.getAssets(), assetName,
                            dest.getAbsolutePath());
                }
            } else {
                CoreUtils.assetRes2File(res.getAssets(), assetName,
                        dest.getAbsolutePath());
            }
            if (dest.exists()) {
                musicInfo = new MusicFileInfo();
                musicInfo.setAssetPath(assetName);
                // 0 when the file cannot be prepared.
                int duration = getAudioDuration(dest.getAbsolutePath());

                musicInfo.setDuration((long) duration);
                // Negative durations from the player are stored as 0.
                if (musicInfo.getDuration() < 0L) {
                    musicInfo.setDuration(0L);
                }
                musicInfo.setPath(dest.getAbsolutePath());

                musicInfo.setTitle(displayTitle);
            }
        } catch (Exception e) {
            // Any failure gives null, which addMusicItem skips.
            e.printStackTrace();
            musicInfo = null;
        }
        return musicInfo;
    }

    /**
     * Prepares the file synchronously to read its length in ms, returning 0 on any failure; the
     * player is released in every case.
     */
    private int getAudioDuration(String path) {
        MediaPlayer player = new MediaPlayer();
        int duration = 0;
        try {
            player.setDataSource(path);
            player.prepare();
            duration = player.getDuration();
        } catch (Exception e) {
        } finally {
            player.release();
        }
        return duration;
    }

    /**
     * Builds the discard-edit dialog for id 1 and returns null for any other id. The orientation
     * is locked to the current layout while it is open, and confirming finishes the screen.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        if (id == 1) {
            // Marked as active until the dialog is dismissed, when the listener sets it back to 0.
            pendingState = 10;
            // Locks the current layout's orientation so the dialog does not rotate the screen.
            if (landscape) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
            dialog = DialogUtils.showDialog(VideoEditActivity.this, "",
                    "确定要放弃编辑吗？", "取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    }, "确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            finish();
                        }
                    });
            // Runs for both buttons, since cancel and dismiss each end in a dismiss.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    pendingState = 0;
                }

            });

        }
        return dialog;
    }

    /**
     * Hands state to the instance recreated after a configuration change. The editing lists are
     * written back into the intent, which loadMedia reads, and music, the default-music flag and
     * the proportion go in a RetainedState.
     */
    @Override
    public Object onRetainCustomNonConfigurationInstance() {
        // Before loadMedia has run there is nothing to keep.
        if (mediaObjects == null) {
            return null;
        }
        // Tells onDestroy to keep MusicManager's data and the recorded file.
        configRetained = true;
        backgroundMusic = MusicManager.getInstance().getBackgroundMusic();
        Intent async = getIntent();
        // The intent is updated in place, so the new instance reads the edited slots and clips.
        async.putExtra("extra_additem_list", addItems);
        ArrayList<MediaObject> media = new ArrayList<MediaObject>();
        MediaObject s;
        // The transitions are stripped for the same reason as in openEditPreview:
        // linkTransitionItems appends them again.
        for (int i = 0, len = mediaObjects.size(); i < len; i++) {
            s = mediaObjects.get(i);
            if (s != null) {
                if (s instanceof Transition) {
                    media.add(s);
                }
                s.resetSortWeight();
            }
        }
        for (MediaObject remove : media) {
            mediaObjects.remove(remove);
        }
        async.putExtra("extra_media_list", mediaObjects);
        async.putExtra("extra_mediaob_list", videoObjects);
        async.putExtra("edit_proportion_status", editProportionStatus);
        async.putExtra("xpk_all_media_mute", muteAll);
        // Carries what the intent does not hold.
        RetainedState state = new RetainedState(
                backgroundMusic, useDefaultMusic, mediaProportion);
        return state;
    }

    /**
     * Values handed from onRetainCustomNonConfigurationInstance to loadMedia.
     */
    private class RetainedState {
        boolean useDefaultMusic;
        AudioObject music;
        float proportion;

        public RetainedState(AudioObject music, boolean useDefaultMusic, float proportion) {
            this.music = music;
            this.useDefaultMusic = useDefaultMusic;
            this.proportion = proportion;
        }
    }

    /**
     * Set in onCreate; hides the progress view.
     */
    Runnable hideProgressRunnable;

    /**
     * The theme title area last touched on the preview (null: none).
     */
    RectF themeFocus;

    /**
     * The area is copied so later changes to the caller's rect do not move it; a miss or a null
     * area clears the focus.
     */
    @Override
    public void onThemeTouch(boolean hit, RectF area) {
        themeFocus = hit && area != null ? new RectF(area) : null;
    }

    /**
     * The theme title editor closed: no title is focused any more.
     */
    public void clearThemeFocus() {
        themeFocus = null;
    }

    /**
     * True only while the music panel is the current fragment.
     */
    @Override
    public boolean isMusicEditing() {
        return musicFragment != null && currentFragment == musicFragment;
    }

    /**
     * Off while a theme brings its own music: the background music is left out of the preview and
     * the export (collectMedia reads it from MusicManager).
     */
    @Override
    public void setMusicEnabled(boolean enabled) {
        useDefaultMusic = enabled;
        // Off removes the background music from MusicManager, where collectMedia reads it; on
        // restores the stored track.
        MusicManager.getInstance().setBackgroundMusic(enabled ? backgroundMusic : null);
    }

    /**
     * The theme changed the music: the preview is built again with the theme's media and music.
     */
    @Override
    public void refreshMusicView() {
        refreshPlayer(false);
    }

    /**
     * Set by the music panel before it refreshes: true rebuilds the whole preview on the next
     * refreshPlayer, false changes only its music.
     */
    boolean reloadAll;

    /**
     * refreshPlayer reads and clears it on its next call.
     */
    @Override
    public void setReloadFlag(boolean reload) {
        reloadAll = reload;
    }

    /** The music panel's track editor opened: the preview pauses while the range is set. */
    @Override
    public void onShowMusicEdit() {
        if (isPlaying()) {
            showPausedState();
        }
    }

    /** The multi-track list was applied: the preview is built again with its tracks. */
    @Override
    public void setMusicMode(boolean applied) {
        if (applied) {
            // Only the audio is rebuilt; when nothing was applied a playing preview pauses.
            refreshPlayer(true);
        } else if (isPlaying()) {
            showPausedState();
        }
    }
}

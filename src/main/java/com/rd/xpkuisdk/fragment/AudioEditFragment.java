/*
 * Lets the user record voice-over clips against the video timeline and manage them. The host
 * EditorActivity drives playback, and the TimelineHorizontalScrollView maps scroll pixels to
 * times. updateTime keeps the time label and the record/delete button in step with the playback
 * position. startRecord places a placeholder segment at the indicator and records to a temp WAV
 * file while playback runs, and stopRecord turns it into an entry in audioInfos. audioInfos is the
 * editable list and savedAudioInfos a snapshot loaded from MusicManager in setupTimeline.
 * setControlLayout must be called before updateRecordState or addRecordedAudio run, since
 * controlLayout and volumeSeekBar come only from it.
 */
package com.rd.xpkuisdk.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rd.lib.utils.CoreUtils;
import com.rd.xpk.editor.EnhanceVideoEditor;
import com.rd.xpk.editor.modal.MediaObject;
import com.rd.xpk.recorder.AudioRecorder;
import com.rd.xpkuisdk.EditorActivity;
import com.rd.xpkuisdk.MusicManager;
import com.rd.xpkuisdk.R;
import com.rd.xpkuisdk.ui.ThumbNailLine;
import com.rd.xpkuisdk.ui.ThumbNailListener;
import com.rd.xpkuisdk.ui.ThumbNailSegment;
import com.rd.xpkuisdk.ui.VerticalSeekBar;
import com.rd.xpkuisdk.util.AppPaths;
import com.rd.xpkuisdk.util.CommonUtils;
import com.rd.xpkuisdk.util.DialogUtils;
import com.rd.xpkuisdk.util.ExportingFlag;
import com.rd.xpkuisdk.util.TimeFormatter;
import com.rd.xpkuisdk.videoeditor.widgets.ScrollListener;
import com.rd.xpkuisdk.videoeditor.widgets.TimelineHorizontalScrollView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AudioEditFragment extends BaseFragment {
    ImageView playButton;

    /**
     * Static, so ids keep rising across fragment instances in the process; startRecord
     * pre-increments it, so the first recording gets id 0.
     */
    static int nextAudioId = -1;

    private ImageView recordButton;

    private TextView tipText;

    private LinearLayout controlLayout;

    private TextView resetButton, auditionButton, recordLabel;

    private AudioRecorder recorder = null;

    private File recordFile = null;

    TextView currentTimeText;

    /**
     * Total duration read once from the host in registerPlaybackListener; it is the time side of
     * every pixel/time conversion.
     */
    int durarion = 0;

    boolean isRecording = false;

    /**
     * Playback position where the current recording began; it becomes the clip's start time.
     */
    int recordStartPos = 0;

    AudioInfo recordingAudio = null;

    /**
     * Holds an audio id, not a list position: findAudioIndex and timeline.removeSegment take it as
     * an id. -1 means nothing is selected.
     */
    int selectedIndex = -1;

    /**
     * Filled by timeline.setup: [0] is the content width in pixels and [1] its height. It is null
     * until setupTimeline runs, and pixelToTime divides by [0].
     */
    private int[] thumbSize = null;

    TimelineHorizontalScrollView scrollView;

    /**
     * Editable clip list for this session; savedAudioInfos holds independent copies taken at load
     * time for change detection and restore.
     */
    ArrayList<AudioInfo> audioInfos = new ArrayList<AudioInfo>();

    private ArrayList<AudioInfo> savedAudioInfos = new ArrayList<AudioInfo>();

    ThumbNailLine timeline;

    private View rootView;

    private boolean showControls = false;

    private ThumbNailListener thumbListener = new ThumbChangeListener(this);

    private ScrollListener onScrollListener = new TimelineScrollListener(this);

    /**
     * True from onResume until onDestroyView; getMediaObjects uses it to pick which list to build
     * from.
     */
    private boolean resumed = false;

    ArrayList<MediaObject> audios = new ArrayList<MediaObject>();

    EditorActivity host;

    private AudioManager audioManager;

    /**
     * Shows the host's playback position, in titleText for landscape and currentTimeText for
     * portrait. While not recording, the record button switches to delete mode when a clip covers
     * the position and to record mode otherwise.
     */
    protected void updateTime() {
        if (host != null) {
            if (landscpae) {
                titleText.setText(TimeFormatter.format(host.getPlaybackPosition()));
            } else {
                currentTimeText.setText(TimeFormatter.format(host.getPlaybackPosition(), true, true));
            }
            if (!isRecording) {
                if (selectAudioAt(host.getPlaybackPosition(), false)) {
                    updateRecordState(false);
                } else {
                    updateRecordState(true);
                }
            }
        }
    }

    private EditorActivity.PlaybackListener musicChangeListener;

    public AudioEditFragment() {}

    /**
     * Landscape layouts look up the reset, audition and record controls in this rootView instead
     * of the fragment's own view, so landscape use needs this constructor.
     */
    public AudioEditFragment(View rootView) {
        this.rootView = rootView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        host = (EditorActivity) activity;
        audioManager = (AudioManager) activity.getSystemService(android.content.Context.AUDIO_SERVICE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tag = getString(R.string.audio);
        // Orientation is sampled once here; initViews, updateRecordState and the layout math all
        // branch on it.
        landscpae = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        registerPlaybackListener();
    }

    /**
     * Needs host from onAttach. The listener is added here in onCreate and removed in onDestroy.
     */
    private void registerPlaybackListener() {
        musicChangeListener = new MusicProgressListener(this);
        host.addPlaybackListener(musicChangeListener);
        durarion = host.getDuration();
    }

    @Override
    @SuppressLint("InflateParams")
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_video_edit_audio, null);
        initViews(v);
        return v;
    }

    final void updateButtonVisibility() {
        // INVISIBLE rather than GONE keeps the layout space of the reset and audition buttons
        // while there are no clips.
        if (audioInfos.size() == 0) {
            auditionButton.setVisibility(View.INVISIBLE);
            resetButton.setVisibility(View.INVISIBLE);
        } else {
            auditionButton.setVisibility(View.VISIBLE);
            resetButton.setVisibility(View.VISIBLE);
        }
    }

    private void initViews(View v) {
        if (landscpae) {
            resetButton = (TextView) rootView.findViewById(R.id.tv_audio_reset);
            auditionButton = (TextView) rootView.findViewById(R.id.tv_audio_audition);
            recordButton = (ImageView) rootView.findViewById(R.id.iv_audio_record);
            recordLabel = (TextView) rootView.findViewById(R.id.tv_audio_record);
            if (titleText != null) {
                titleText.setVisibility(View.VISIBLE);
            }
        } else {
            tipText = (TextView) v.findViewById(R.id.tv_audio_tip);

            // The portrait tip is visible only while ExportingFlag is set; stopRecord clears the
            // flag and hides the tip again.
            if (ExportingFlag.isExporting()) {
                tipText.setVisibility(View.VISIBLE);
            } else {
                tipText.setVisibility(View.INVISIBLE);
            }
            resetButton = (TextView) v.findViewById(R.id.tv_audio_reset);
            auditionButton = (TextView) v.findViewById(R.id.tv_audio_audition);
            recordButton = (ImageView) v.findViewById(R.id.iv_audio_record);
            recordLabel = (TextView) v.findViewById(R.id.tv_audio_record);

            currentTimeText = (TextView) v.findViewById(R.id.tv_audio_current_time);
            currentTimeText.setText("00:00.0");
        }
        playButton = (ImageView) v.findViewById(R.id.ivPlayerState);
        playButton.setOnClickListener(new PlayToggleListener(this));
        resetButton.setOnClickListener(new ClearClickListener(this));
        auditionButton.setOnClickListener(new AuditionClickListener(this));
        recordButton.setOnTouchListener(new RecordTouchListener(this));
        recordButton.setOnClickListener(new AddAudioClickListener(this));
        updateButtonVisibility();
        scrollView = (TimelineHorizontalScrollView) v.findViewById(R.id.audio_horizontal_scrollview);
        scrollView.setScaleEnabled(true);
        scrollView.addScrollListener(onScrollListener);

        subtitleLayout = (LinearLayout) v.findViewById(R.id.audio_subtitleline_media);
        timeline = (ThumbNailLine) v.findViewById(R.id.audio_subline_view);
        timeline.setThumbNailListener(thumbListener);
        timeline.setEditable(false);
        timeline.setInteractive(true);
        // InitRunnable runs 200 ms later, after onCreateView has returned the inflated view.
        scrollView.postDelayed(new InitRunnable(this), 200);
    }

    private LinearLayout subtitleLayout;

    boolean landscpae = false;

    TextView titleText;

    /**
     * 删除
     */
    final void deleteAudio() {
        // The segment and list entry are removed by id. The player is then rebuilt with
        // refreshPlayer, so the playing state and position captured just before are reapplied
        // afterwards.
        if (selectedIndex != -1) {
            timeline.removeSegment(selectedIndex);
            int index = findAudioIndex(selectedIndex);
            if (index != -1) {
                audioInfos.remove(index);
            }
            updateButtonVisibility();
            selectedIndex = -1;
            int t = host.getPlaybackPosition();
            boolean playing = host.isPlaying();
            host.refreshPlayer(true);
            if (playing) { // 尝试维持之前的状态
                startPlayback();
            }
            host.seekTo(t);
            updateRecordState(true);
        }
    }

    /**
     * 开始播放音频
     */
    final void startPlayback() {
        host.startPlay();
        playButton.setImageResource(R.drawable.edit_music_pause);
    }

    /**
     * 暂停播放音频
     */
    final void pausePlayback() {
        host.showPausedState();
        playButton.setImageResource(R.drawable.edit_music_play);
    }

    /**
     * Sizes the timeline so its start sits under the playback indicator and its end can scroll up
     * to it, then loads clips from MusicManager and draws one segment per clip. Example, portrait,
     * 1080 px screen and 120 px play button: half is 540 and the indicator sits at 420. With
     * padding 10 the left margin is 410 and the right margin 530.
     */
    void setupTimeline(EnhanceVideoEditor videoEditor) {
        int width = CoreUtils.getMetrics().widthPixels;
        int half = width / 2;

        if (landscpae) {// 横屏
            width = CoreUtils.getMetrics().widthPixels / 2; // 手机屏幕的宽的一半
            int offset = width - playButton.getWidth() - CoreUtils.dpToPixel(65.0F); 
            scrollView.setIndicatorPosition(offset);
        } else {// 竖屏
            width = CoreUtils.getMetrics().widthPixels / 2; // 手机屏幕的宽的一半
            int offset = width - playButton.getWidth();
            scrollView.setIndicatorPosition(offset);
        }
        thumbSize = timeline.setup(videoEditor, scrollView.getIndicatorPosition());
        scrollView.setContentWidth(thumbSize[0]);
        scrollView.setTotalDuration(videoEditor.getDuration());
        scrollView.setDragListener(new TimelineDragHandler(this));

        // The width adds the padding on both sides, and the left margin pulls the view back by
        // that padding so time 0 lines up with the indicator.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(thumbSize[0] + timeline.getPadding() * 2, thumbSize[1]);
        lp.setMargins(scrollView.getIndicatorPosition() - timeline.getPadding(), 0, half - timeline.getPadding(), 0);
        timeline.setLayoutParams(lp);
        // The container spans the timeline plus both margins, so the scroll view can move all of
        // the content past the indicator.
        FrameLayout.LayoutParams lp2 = new FrameLayout.LayoutParams(lp.width + lp.leftMargin + lp.rightMargin, lp.height);
        lp2.setMargins(0, 0, 0, 0);
        subtitleLayout.setLayoutParams(lp2);

        timeline.setRightEdge(width + scrollView.getIndicatorPosition());
        timeline.setScrollOffset(scrollView.getScrollX());
        timeline.setScrollable(true);
        // Must run before the segments are built, because it refills audioInfos.
        loadAudioInfos();
        // 将每一个AudioInfo对象的开始时间和结束时间分别添加ThumbNailSegment的开始时间和结束时间
        ArrayList<ThumbNailSegment> segments = new ArrayList<ThumbNailSegment>();
        for (int i = 0, size = audioInfos.size(); i < size; i++) {
            AudioInfo audioInfo = audioInfos.get(i);
            segments.add(new ThumbNailSegment(audioInfo.getStartTime(), audioInfo.getEndTime(), audioInfo.getId()));
        }
        timeline.setSegments(segments);
        timeline.postDelayed(new PositionUpdater(this), 150);
    }

    /**
     * true switches to record mode: record icon, press label and controls hidden. false switches
     * to delete mode for a clip and shows controlLayout only if setShowControls(true) was called.
     */
    void updateRecordState(boolean state) {
        if (state) {
            if (!landscpae) {
                tipText.setText(R.string.audio_tip);
            }
            recordButton.setImageResource(R.drawable.audio_record_record);
            controlLayout.setVisibility(View.INVISIBLE);
            recordLabel.setText(R.string.audio_press);
        } else {
            if (!landscpae) {
                tipText.setText(R.string.audio_remove_tip);
            }
            recordLabel.setText(R.string.del);
            recordButton.setImageResource(R.drawable.audio_record_delete);
            if (showControls) {
                controlLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Returns whether any clip covers time t, with both bounds inclusive. With force set and a
     * selection whose id is still in audioInfos, the selection is kept. Otherwise the selection is
     * cleared and the list is scanned from the end, so where clips overlap the one added last
     * wins. The hit is passed to thumbListener.onThumbChanged.
     */
    boolean selectAudioAt(int t, boolean force) {
        if (audioInfos.size() > 0) {
            if (selectedIndex >= 0 && force) {
                // maintain the selection
                if (findAudioIndex(selectedIndex) != -1) {
                    return true;
                }
            }
            selectedIndex = -1;
            timeline.clearSelection();
            for (int i = audioInfos.size() - 1; i >= 0; i--) {
                AudioInfo audio = audioInfos.get(i);
                if (audio != null) {
                    if (t >= audio.getStartTime() && t <= audio.getEndTime()) {
                        if (thumbListener != null) {
                            thumbListener.onThumbChanged(true, audio.getId());
                        }
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Scales a pixel offset by durarion over the content width, using long math so the product
     * cannot overflow int. Example: width 1000, durarion 20000 and x 250 give 5000.
     */
    int pixelToTime(int x) {
        return (int) ((long) x * durarion / thumbSize[0]);
    }

    void scrollToTime(int time) {
        int x = timeToPixel(time);
        scrollToPixel(x);
    }

    private void scrollToPixel(int x) {
        scrollView.scrollToX(x, true);
    }

    /**
     * Inverse of pixelToTime: with the same numbers, time 5000 gives 1000*5000/20000 = 250.
     */
    private int timeToPixel(long l) {
        long t = (thumbSize[0] * l / durarion);
        return (int) t;
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        resumed = false;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Playing state is captured before refreshPlayer rebuilds the player, so playback resumes
        // only if it was running.
        boolean playing = host.isPlaying();
        host.refreshPlayer(true);
        if (playing) { // 尝试维持播放状态
            host.startPlay();
        }
    }

    /**
     * Unregisters the playback listener and drops host and timeline; after the first call both
     * null checks fail, so a second call does nothing.
     */
    @Override
    public void onDestroy() {
        if (host != null && musicChangeListener != null) {
            host.removePlaybackListener(musicChangeListener);
            musicChangeListener = null;
            host = null;
        }
        if (timeline != null) {
            timeline.setActive(false);
            timeline = null;
        }
        super.onDestroy();
    }

    /**
     * Refills the shared audios list on each call: from the live audioInfos while this fragment's
     * view is up, and otherwise from the list stored in MusicManager.
     */
    public List<MediaObject> getMediaObjects() {
        if (resumed) {
            buildMediaObjects(audioInfos);
        } else {
            buildMediaObjects(MusicManager.getInstance().getAudioInfos());
        }
        return audios;
    }

    /**
     * Stores a new list holding the same AudioInfo objects. Later additions to or removals from
     * audioInfos don't reach MusicManager, but changes made to those objects do.
     */
    public void saveAudioInfos() {
        ArrayList<AudioInfo> as = new ArrayList<AudioInfo>();
        as.addAll(audioInfos);
        MusicManager.getInstance().setAudioInfos(as);
    }

    /**
     * Makes two copies of each stored clip, one to edit and one kept unchanged as the baseline for
     * hasChanges, clearAudio and resetEditor.
     */
    private void loadAudioInfos() {
        savedAudioInfos.clear();
        audioInfos.clear();

        ArrayList<AudioInfo> as = MusicManager.getInstance().getAudioInfos(); 

        for (int i = 0, size = as.size(); i < size; i++) {
            AudioInfo a = as.get(i);
            AudioInfo m = new AudioInfo(a);
            AudioInfo s = new AudioInfo(a);
            audioInfos.add(m);
            savedAudioInfos.add(s);
        }
    }

    /**
     * Null entries are skipped; each AudioInfo builds its AudioObject on first use.
     */
    private void buildMediaObjects(ArrayList<AudioInfo> as) {
        if (audios != null) {
            audios.clear();
            for (int i = 0, size = as.size(); i < size; i++) {
                AudioInfo a = as.get(i);
                if (a != null) {
                    audios.add(a.getAudioObject());
                }
            }
        }
    }

    void showError(String e) {
        CommonUtils.showToast(getActivity(), e);
    }

    private void prepareRecorder() {
        recordFile = new File(AppPaths.getTempFilePath("recording", "wav"));
        recorder = new AudioRecorder(getActivity(), recordFile);
    }

    /**
     * 开始录音
     */
    final void startRecord() {
        // Touch scrolling is disabled while recording. The scroll offset under the indicator is
        // turned into a time and playback is moved there, and the music stream is muted.
        scrollView.setTouchEnabled(false);
        int offset = scrollView.getScrollX();
        scrollView.scrollTo(offset, 0);
        int time = pixelToTime(offset);
        host.seekTo(time);
        setMuted(true);
        selectedIndex = -1;
        try {
            prepareRecorder();
            if (recorder != null) {
                recorder.start();
                isRecording = true;
                long startRecordTime = System.currentTimeMillis();
            }
        } catch (Exception e) {
            // On failure the method returns before the id advances or any segment is added.
            DialogUtils.showMessage(getActivity(), null, "录音失败，请重试!", 0);
            return;
        }
        // The start position is read after the seek, and playback starts if it was paused so the
        // video runs under the recording.
        recordStartPos = host.getPlaybackPosition();
        if (!host.isPlaying()) {
            startPlayback();
        }
        // A start within 100 of the end wraps to 0; for example, durarion 20000 and position 19950
        // give 0.
        if (Math.abs(recordStartPos - durarion) < 100) {
            recordStartPos = 0;
        }
        nextAudioId++;
        recordingAudio = new AudioInfo(nextAudioId, recordFile.getAbsolutePath());
        recordingAudio.setStartTime(recordStartPos);
        // Placeholder segment 10 long; addRecordedAudio later stretches it to the real end.
        timeline.addSegment(recordStartPos, recordStartPos + 10, "", nextAudioId);
    }

    /**
     * Linear search by id; returns -1 when the id is absent.
     */
    final int findAudioIndex(int audioId) {
        for (int i = 0, size = audioInfos.size(); i < size; i++) {
            if (audioInfos.get(i).getId() == audioId) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 结束录音
     */
    final void stopRecord(int t) {
        // Clears the exporting flag, hides the portrait tip and pauses playback before finishing
        // the clip at time t.
        ExportingFlag.clear();
        if (!landscpae) {
            tipText.setVisibility(View.INVISIBLE);
        }
        pausePlayback();
        finishRecording(t);
    }

    /**
     * Stop failures are ignored so the file check still runs. A file over 100 bytes becomes a
     * clip; a smaller one removes the placeholder segment and is deleted. Without a recorder, only
     * touch is re-enabled and the stream unmuted.
     */
    private void finishRecording(int time) {
        scrollView.setTouchEnabled(true);
        if (recorder != null) {
            try {
                recorder.stop();
            } catch (Exception e) {
            }
            if (recordFile != null) {
                File f = new File(recordFile.getAbsolutePath());
                if (recordingAudio != null && f.length() > 100) {
                    addRecordedAudio(recordingAudio, time);
                } else {
                    DialogUtils.showMessage(getActivity(), null, "录音时间太短，请重试!", 0);
                    cancelRecording();
                    if (f != null) {
                        f.delete();
                    }
                }
            }
            recorder = null;
            isRecording = false;
        }
        setMuted(false);
    }

    private void cancelRecording() {
        setMuted(false);
        timeline.removeSegment(nextAudioId);
    }

    /**
     * Sets the end time, resizes the placeholder segment, takes the volume seek bar's value and
     * appends the clip, then moves just past it. For example, t 8000 goes to 8025, capped at
     * durarion.
     */
    private void addRecordedAudio(AudioInfo a, int t) {
        if (a != null) {
            a.setEndTime(t);
            timeline.updateSegment(nextAudioId, a.getStartTime(), a.getEndTime());
            a.setVolume(volumeSeekBar.getProgress());
            audioInfos.add(a);
            t = Math.min(durarion, t + 25);
            scrollToTime(t);
            host.seekTo(t);
            updateButtonVisibility();
        }
    }

    private boolean muted;

    /**
     * AudioManager is called only when the state changes, so repeated calls have no effect;
     * synchronized keeps muted and the stream state in step.
     */
    public synchronized void setMuted(boolean flag) {
        if (muted != flag) {
            audioManager.setStreamMute(AudioManager.STREAM_MUSIC, flag);
            muted = flag;
        }
    }

    /**
     * Puts the load-time snapshot list itself back into MusicManager, empties the timeline and the
     * editable list, and rebuilds the player.
     */
    public void clearAudio() {
        MusicManager.getInstance().setAudioInfos(savedAudioInfos);
        if (timeline != null) {
            timeline.clear();
        }
        audioInfos.clear();
        host.refreshPlayer(true);
        selectedIndex = -1;
    }

    /**
     * 设置标题
     * 
     * @param title
     */
    public void setTitleText(TextView title) {
        titleText = title;
    }

    /*
     * 设置显示音乐控制按钮
     */
    public void setShowControls(boolean show) {
        this.showControls = show;
    }

    VerticalSeekBar volumeSeekBar;

    /**
     * 录音控制控件
     * 
     * @param v
     */
    public void setControlLayout(LinearLayout v) {
        // Required before updateRecordState and addRecordedAudio. The seek bar starts at 50,
        // matching AudioInfo's default volume.
        controlLayout = v;
        volumeSeekBar = (VerticalSeekBar) v.findViewById(R.id.vsbAudioFactor);
        volumeSeekBar.setProgress(50);
        volumeSeekBar.setProgressListener(new VolumeProgressListener(this));
    }

    /**
     * Builds the media list from the snapshot, rebuilds the player and restarts playback from 0.
     */
    public void resetEditor() {
        buildMediaObjects(savedAudioInfos);
        if (host != null) {
            host.refreshPlayer(true);
            startPlayback();
            host.seekTo(0);
        }
    }

    /**
     * Order-sensitive comparison using AudioInfo.equals, which ignores ids; a size difference
     * counts as a change on its own.
     */
    public boolean hasChanges() {
        int size = audioInfos.size();
        if (size != savedAudioInfos.size()) {
            return true;
        }
        for (int i = 0; i < size; i++) {
            AudioInfo t = audioInfos.get(i);
            AudioInfo s = savedAudioInfos.get(i);
            if (!t.equals(s)) {
                return true;
            }
        }
        return false;
    }
}

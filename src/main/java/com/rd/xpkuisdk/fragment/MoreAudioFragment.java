/*
 * Lets the user edit the extra music tracks laid over a video on a timeline. onCreateView fills
 * musicList with the tracks held by MusicManager and draws each on the ThumbNailLine at its start
 * time. A music picker result for request 119 then does one of two things: it adds a new
 * AudioObject at selectedPosition, or it swaps the source and clip range of the track found near
 * that position. Tracks in musicList are matched by exact start time, while findMusicAt allows a
 * 5-unit margin around each track. The host EditorActivity's music mode is switched as the view is
 * created, refreshed and destroyed, and a broadcast shows or hides a factor control.
 */
package com.rd.xpkuisdk.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rd.xpk.editor.EnhanceVideoEditor;
import com.rd.xpk.editor.modal.AudioObject;
import com.rd.xpk.editor.modal.MediaObject;
import com.rd.xpkuisdk.EditorActivity;
import com.rd.xpkuisdk.MusicManager;
import com.rd.xpkuisdk.R;
import com.rd.xpkuisdk.VideoEditActivity;
import com.rd.xpkuisdk.model.AudioMusicInfo;
import com.rd.xpkuisdk.model.MoreMusicInfo;
import com.rd.xpkuisdk.model.MultiAudioInfo;
import com.rd.xpkuisdk.ui.ThumbNailLine;
import com.rd.xpkuisdk.ui.ThumbNailListener;
import com.rd.xpkuisdk.util.DialogUtils;
import com.rd.xpkuisdk.videoeditor.widgets.ScrollListener;
import com.rd.xpkuisdk.videoeditor.widgets.TimelineDragListener;
import com.rd.xpkuisdk.videoeditor.widgets.TimelineHorizontalScrollView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * musicList is the working list of tracks: it starts as the entries of MusicManager's list, and
 * isMusicListChanged compares the two.
 */
public class MoreAudioFragment extends BaseFragment {
    private View rootView;
    private LinearLayout mediaLine;
    /**
     * Timeline position a picker result applies to: a new track starts here, and
     * findMusicAt(selectedPosition) picks the track to replace.
     */
    private int selectedPosition;
    private EditorActivity editorHost;
    private View wordHintView;
    private Button addButton, deleteButton;
    private ThumbNailLine thumbNailLine;
    private TimelineHorizontalScrollView timelineScrollView;
    /**
     * modified is set when a picker result replaces an existing track and cleared on cancel or in
     * resetEditing.
     */
    private boolean busy, modified;
    private TimelineDragListener timelineListener;
    private ArrayList<MoreMusicInfo> musicList = new ArrayList<>();
    /**
     * Last factor value from onSeekProgress or from a shown factor broadcast; each new track is
     * created with it.
     */
    private int factorProgress;
    /**
     * Track the current picker result applies to, or null when no track is being edited.
     */
    private MoreMusicInfo editingMusic;
    private ImageView playStateIcon;
    private int audioDuration;
    private TextView progressText;
    /**
     * When true, a picker result shows a loading dialog; onCreateView and onDestroyView both set
     * it back to true.
     */
    private boolean loadingEnabled;
    private ScrollListener scrollListener;
    private ThumbNailListener thumbNailListener;
    private EditorActivity.PlaybackListener musicChangeListener;
    private View.OnClickListener addClickListener, playClickListener;
    /**
     * Set once a picker result has been accepted.
     */
    private boolean resultPending;

    public MoreAudioFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tag = getString(R.string.moreaudio);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Cleared first so tracks from an earlier view are not kept; they are reloaded from
        // MusicManager below.
        musicList.clear();
        loadingEnabled = true;
        rootView = inflater.inflate(R.layout.fragment_video_more_audio, null);
        progressText = (TextView) rootView.findViewById(R.id.tvProgress);
        playStateIcon = (ImageView) rootView.findViewById(R.id.ivPlayerState);
        timelineScrollView = (TimelineHorizontalScrollView) rootView.findViewById(R.id.priview_subtitle_line);
        mediaLine = (LinearLayout) rootView.findViewById(R.id.subtitleline_media);
        thumbNailLine = (ThumbNailLine) rootView.findViewById(R.id.more_music_view);
        addButton = (Button) rootView.findViewById(R.id.add_subtitle);
        addButton.setOnClickListener(addClickListener);
        deleteButton = (Button) rootView.findViewById(R.id.subtitle_del_item);
        deleteButton.setOnClickListener(addClickListener);
        wordHintView = rootView.findViewById(R.id.word_hint_view);
        // Hooks the timeline's touch, scroll and drag events, and the thumbnail line's events, to
        // the fragment's listeners.
        timelineScrollView.setTouchEnabled(true);
        timelineScrollView.addScrollListener(scrollListener);
        timelineScrollView.setDragListener(timelineListener);
        thumbNailLine.setListener(thumbNailListener);
        // The same entries MusicManager holds are added in the same order, so isMusicListChanged
        // returns false until an edit.
        ArrayList<MoreMusicInfo> arraylist = MusicManager.getInstance().getMoreMusicList();
        int len = arraylist.size();

        for (int i = 0; i < len; i++) {
            MoreMusicInfo info = arraylist.get(i);
            musicList.add(info);
            // The line holds the tracks in timeline order for refreshMusicList(true).
            thumbNailLine.addItem(info.getMultiAudioInfo(), info.getStartTime());
        }
        setPlayIcon(R.drawable.btn_play);

        addButton.setText(R.string.add_subtitle);

        // editorHost is null only before onAttach; the playback listener added here is removed in
        // onDestroyView, and the host's music mode is turned off with its music position set to 0.
        if (editorHost != null) {
            editorHost.addPlaybackListener(musicChangeListener);
            editorHost.setMusicMode(false);
            editorHost.setMusicPosition(0);
        }

        thumbNailLine.setScrollable(true);
        thumbNailLine.setSelectable(true);
        playStateIcon.setOnClickListener(playClickListener);
        // Replaces the text set above; the button keeps the add-audio label and icon until a
        // picker result turns it into a confirm button.
        addButton.setText(R.string.addaudio);
        addButton.setCompoundDrawablesWithIntrinsicBounds(0,
                R.drawable.moremusic_add, 0, 0);
        return rootView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 119 is handled here; other results only reach the superclass call
        // above.
        if (requestCode == 119) {
            if (resultCode == Activity.RESULT_OK && data != null) { // 确定
                if (loadingEnabled) {
                    DialogUtils.showProgressDialog(getActivity(),
                            "加载中...", false, null).show();
                }

                addButton.setCompoundDrawablesWithIntrinsicBounds(0,
                        R.drawable.moremusic_save, 0, 0);
                addButton.setText(R.string.sure);

                // A track within 5 units of selectedPosition means the result replaces that track.
                // For example, with a track spanning 1000 to 3000, selectedPosition 3002 finds it,
                // while 3010 does not and adds a new track.
                MoreMusicInfo m = findMusicAt(selectedPosition);
                if (m != null) {
                    editingMusic = new MoreMusicInfo(m);
                } else {
                    editingMusic = null;
                }
                resultPending = true;
                AudioMusicInfo info = (AudioMusicInfo) data.getParcelableExtra("musicinfo.....");
                Log.e("mix.fac....", factorProgress + "...");
                if (editingMusic == null) {// 新添加的音乐
                    // A new track starts at selectedPosition with the current factor. Its source
                    // is clipped to the range picked in the result, and it runs for that range's
                    // length, as its timeline entry (MultiAudioInfo.setInfo) does.
                    AudioObject audioObject = (AudioObject) EnhanceVideoEditor.createMediaObject(info.getPath());
                    audioObject.setFactor(factorProgress);
                    // For a picked range of 2000 to 5000, audioDuration is 3000, so setRange gets
                    // selectedPosition and 3000, and the clip range below is 2000 to 5000.
                    audioDuration = info.getEnd() - info.getStart();
                    audioObject.setRange(selectedPosition, audioDuration);

                    audioObject.setClipRange(info.getStart(), info.getEnd());
                    editingMusic = new MoreMusicInfo(audioObject);
                    MultiAudioInfo multiAudioInfo = new MultiAudioInfo(
                            audioObject.getTimelineStart());
                    multiAudioInfo.setName(new java.io.File(audioObject.getPath()).getName());
                    multiAudioInfo.setInfo(info);
                    editingMusic.setMultiAudioInfo(multiAudioInfo);
                    // If no track in musicList has the same start time, the new track is appended;
                    // if one does, it is replaced.
                    addOrReplaceMusic(editingMusic);
                } else {// 替换音乐文件
                    // Set before the null check, so it stays true even when the track has no
                    // timeline entry and the result is dropped.
                    modified = true;
                    MultiAudioInfo multiAudioInfo = editingMusic.getMultiAudioInfo();
                    if (multiAudioInfo != null) {// 更新信息
                        multiAudioInfo.getEditInfo().setInfo(info);
                        editingMusic.getMediaObject().setPath(info.getPath());
                        editingMusic.getMediaObject().setClipRange(info.getStart(), info.getEnd());
                        // The track keeps its start time, so addOrReplaceMusic finds its old index
                        // and swaps it in place.
                        addOrReplaceMusic(editingMusic);
                    }
                }
            } else if (resultCode == Activity.RESULT_CANCELED) {// 取消
                // A cancelled pick drops the edit and clears the selection on the timeline.
                editingMusic = null;
                thumbNailLine.clearSelection();
                modified = false;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.e("onresume.....", toString());
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.e("onPause.....", toString());
    }

    @Override
    public void onDestroyView() {
        // With sh false the broadcast hides the factor control, and factorProgress keeps its
        // value.
        sendFactorBroadcast(false, 0);
        resetEditing();
        Log.e("ondestoryview....", "..." + toString());
        loadingEnabled = true;
        // Unregisters the listener added in onCreateView; editorHost must be non-null here or this
        // throws.
        editorHost.removePlaybackListener(musicChangeListener);
        super.onDestroyView();
        rootView = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e("ondestory fragment.......", "... ..." + toString() + "..."
                + "medialist." + musicList.hashCode());
        VideoEditActivity activity = (VideoEditActivity) getActivity();
    }

    /**
     * With fromTimeline, MusicManager reconciles musicList against the ThumbNailLine's timeline
     * entries. Otherwise musicList is reset to MusicManager's entries, which drops local edits. In
     * both cases the host is then put back into music mode.
     */
    public void refreshMusicList(boolean fromTimeline) {//根据参数,以时间轴为完整顺序.
        if (fromTimeline) {
            MusicManager.getInstance().syncMusicList(musicList,
                    thumbNailLine.getTimelineInfos());
        } else {
            musicList.clear();
            ArrayList<MoreMusicInfo> musicList_src = MusicManager
                    .getInstance().getMoreMusicList();
            int len = musicList_src.size();

            for (int i = 0; i < len; i++) {
                MoreMusicInfo info = musicList_src.get(i);
                musicList.add(info);
            }
        }
        editorHost.setMusicMode(true);
    }

    /**
     * Order matters: tracks are compared position by position. If the manager holds [A, B], a
     * musicList of [A, B, C] is changed by the size check, and [B, A] is changed at index 0.
     */
    public boolean isMusicListChanged() {
        ArrayList<MoreMusicInfo> copy = MusicManager.getInstance()
                .getMoreMusicList();
        int len = copy.size();
        if (len == musicList.size()) {
            for (int i = 0; i < len; i++) {
                if (!musicList.get(i).getMultiAudioInfo()
                        .equals(copy.get(i).getMultiAudioInfo())) {
                    return true;
                }
            }
        } else {
            return true;
        }
        return false;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        editorHost = (EditorActivity) activity;
        Log.e("onAttach.....", (editorHost != null) + ".....");
    }

    private void resetEditing() {
        editingMusic = null;
        timelineScrollView.setSmoothScrollingEnabled(true);
        busy = false;
        modified = false;
        editorHost.setMusicMode(true);
    }

    /**
     * pro is always sent, but factorProgress only takes it when sh is true.
     */
    private void sendFactorBroadcast(boolean sh, int pro) {
        if (sh)
            factorProgress = pro;
        Intent intent = new Intent("actionfactorview_Action");
        intent.putExtra("canshow", sh);
        intent.putExtra("factor_progress", pro);
        getActivity().sendBroadcast(intent);
    }

    /**
     * The item is added to thumbNailLine in both cases; in musicList the first track with the same
     * start time is replaced, or the track is appended. Null input does nothing.
     */
    private void addOrReplaceMusic(MoreMusicInfo musicInfo) {
        if (musicInfo != null) {
            int index = indexOfMusicAt(musicInfo.getStartTime());
            thumbNailLine.addItem(musicInfo.getMultiAudioInfo(), musicInfo.getStartTime());
            if (isValidIndex(index)) {
                musicList.set(index, musicInfo);
            } else {
                musicList.add(musicInfo);
            }
        }
    }

    private boolean isValidIndex(int index) {
        // Equivalent to 0 <= index < size, so the -1 from indexOfMusicAt fails it.
        return (index >= 0) && (index <= musicList.size() - 1);
    }

    /**
     * Linear scan that returns the first track whose start time equals position, or -1 when none
     * does.
     */
    private int indexOfMusicAt(int position) {
        int len = musicList.size();
        for (int i = 0; i < len; i++) {
            MoreMusicInfo m = musicList.get(i);
            if (position == m.getStartTime()) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Returns the first track in list order whose entry spans [start - 5, end + 5). For a track
     * from 1000 to 3000, position 995 matches and 3004 matches, but 3005 does not. It returns null
     * when nothing is near.
     */
    public MoreMusicInfo findMusicAt(int position) {// 查找时间轴停留点附近的音乐片段
        MoreMusicInfo info = null;
        Iterator<MoreMusicInfo> it = musicList.iterator();
        while (it.hasNext()) {
            MoreMusicInfo item = it.next();
            MultiAudioInfo audioInfo = item.getMultiAudioInfo();
            if (((audioInfo.getStart() - 5) <= position)
                    && (position < (audioInfo.getEnd() + 5))) {
                info = item;
                break;
            }
        }
        return info;
    }

    public void setPlayIcon(int resId) {
        playStateIcon.setImageResource(resId);
    }

    /**
     * Builds a new list in musicList order on each call and skips null entries.
     */
    public List<MediaObject> getMediaObjects() {
        List<MediaObject> mediaObjects = new ArrayList<MediaObject>();
        int count = musicList.size();
        for (int i = 0; i < count; i++) {
            MoreMusicInfo info = musicList.get(i);
            if (info != null) {
                mediaObjects.add(info.getMediaObject());
            }
        }
        return mediaObjects;
    }

    /**
     * The value is kept even with no track in edit, so the next new track from onActivityResult
     * starts with it.
     */
    public void onSeekProgress(int progress) {
        Log.e("onSeekbarChangeListener...", "..progress" + progress);
        factorProgress = progress;
        if (editingMusic != null) {
            editingMusic.getMediaObject().setFactor(factorProgress);
        }
    }
}

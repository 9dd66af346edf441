package com.rd.xpkuisdk;

import android.app.Activity;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.rd.xpk.editor.EnhanceVideoEditor;
import com.rd.xpk.editor.modal.ImageObject;
import com.rd.xpk.editor.modal.MediaObject;
import com.rd.xpkuisdk.fragment.MusicEditFragment;
import com.rd.xpkuisdk.ui.VerticalSeekBar;

import java.util.ArrayList;
import java.util.List;

/**
 * Stands for the editor screen (VideoEditActivity, not in this branch's build) around the music
 * panel: it builds the panel as openMusicPanel does (standalone, with the track view and the
 * volume bar of the screen) and writes down what the panel asks of the preview.
 */
public class MusicPanelHost extends Activity implements EditorActivity {
    final List<String> calls = new ArrayList<String>();
    MusicEditFragment panel;
    View trackView;
    LinearLayout factorLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        FrameLayout container = new FrameLayout(this);
        container.setId(View.generateViewId());
        root.addView(container);
        trackView = LayoutInflater.from(this).inflate(R.layout.fragment_video_edit_music, root, false);
        trackView.setVisibility(View.GONE);
        root.addView(trackView);
        factorLayout = new LinearLayout(this);
        VerticalSeekBar volume = new VerticalSeekBar(this);
        volume.setId(R.id.vsbMusicFactor);
        factorLayout.addView(volume);
        factorLayout.setVisibility(View.GONE);
        root.addView(factorLayout);
        setContentView(root);
        panel = new MusicEditFragment(true);
        panel.setTrackView(trackView);
        panel.setVolumeView(factorLayout);
        getFragmentManager().beginTransaction().add(container.getId(), panel).commitNow();
    }

    @Override
    public void reloadMedia(boolean clearOldAudio, List<MediaObject> newList) {
        calls.add("reloadMedia");
    }

    @Override
    public void refreshPlayer(boolean updateMusic) {
        calls.add("refreshPlayer " + updateMusic);
    }

    @Override
    public void startPlay() {
        calls.add("startPlay");
    }

    @Override
    public void showPausedState() {
        calls.add("showPausedState");
    }

    @Override
    public void seekTo(int position) {
        calls.add("seekTo " + position);
    }

    @Override
    public int getPlaybackPosition() {
        return 0;
    }

    @Override
    public void stopPlayback() {
        calls.add("stopPlayback");
    }

    @Override
    public boolean isPlaying() {
        return false;
    }

    @Override
    public void setFilter(int filterId) {
    }

    @Override
    public int getDuration() {
        return 10000;
    }

    @Override
    public void addPlaybackListener(PlaybackListener listener) {
    }

    @Override
    public void removePlaybackListener(PlaybackListener listener) {
    }

    @Override
    public List<ImageObject> getImageObjects() {
        return new ArrayList<ImageObject>();
    }

    @Override
    public EnhanceVideoEditor getEditor() {
        return null;
    }

    @Override
    public void dismissLoading() {
    }

    @Override
    public void updatePreviewRect(boolean crop, RectF sourceRect) {
    }

    @Override
    public void setReloadFlag(boolean reload) {
        calls.add("setReloadFlag " + reload);
    }

    @Override
    public void onShowMusicEdit() {
        calls.add("onShowMusicEdit");
    }

    @Override
    public boolean isMusicEditing() {
        return false;
    }

    @Override
    public void setMusicEnabled(boolean enabled) {
    }

    @Override
    public void refreshMusicView() {
    }
}

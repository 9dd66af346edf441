package com.rd.xpkuisdk.fragment;

import android.graphics.RectF;
import android.os.Bundle;
import android.app.Activity;
import android.app.Fragment;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.rd.xpk.editor.EnhanceVideoEditor;
import com.rd.xpk.editor.modal.ImageObject;
import com.rd.xpk.editor.modal.MediaObject;
import com.rd.xpkuisdk.EditorActivity;
import com.rd.xpkuisdk.MediaObjectFactory;
import com.rd.xpkuisdk.ui.DrawingView;
import com.rd.xpkuisdk.ui.VerticalSeekBar;

import java.util.ArrayList;
import java.util.List;

import cn.com.galledor.crazy.panda.R;

/**
 * Hosts an editor panel the way VideoEditActivity does (the panel fragment in its container, the
 * doodle canvas over the preview, the voice-over volume bar beside it), over an editor holding
 * one clip. VideoEditActivity itself is not in the build on this branch; the lead reruns these
 * tests through it after the merge.
 */
public class PanelHost extends Activity implements EditorActivity {
    public static String clipPath;
    static final int CONTAINER = 0x00abcdef;

    EnhanceVideoEditor editor;
    int position;
    boolean playing;
    int refreshes;
    final List<PlaybackListener> listeners = new ArrayList<PlaybackListener>();
    DrawingView drawingView;
    LinearLayout factorsLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        editor = new EnhanceVideoEditor(this);
        editor.addMedia(MediaObjectFactory.getVideoObject(clipPath));
        editor.prepare(true);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        drawingView = new DrawingView(this);
        drawingView.setVisibility(View.GONE);
        root.addView(drawingView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 200));
        factorsLayout = new LinearLayout(this);
        VerticalSeekBar bar = new VerticalSeekBar(this);
        bar.setId(R.id.vsbAudioFactor);
        factorsLayout.addView(bar, new LinearLayout.LayoutParams(40, 100));
        root.addView(factorsLayout);
        FrameLayout container = new FrameLayout(this);
        container.setId(CONTAINER);
        root.addView(container, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        setContentView(root);
    }

    void show(Fragment panel) {
        getFragmentManager().beginTransaction().replace(CONTAINER, panel).commitNow();
    }

    /** The player moved on to ms, as the preview reports it while playing. */
    void progress(int ms) {
        position = ms;
        for (PlaybackListener l : new ArrayList<PlaybackListener>(listeners)) {
            l.onProgress(ms, getDuration());
        }
    }

    @Override
    public void reloadMedia(boolean clearOldAudio, List<MediaObject> newList) {
        refreshes++;
    }

    @Override
    public void refreshPlayer(boolean updateMusic) {
        refreshes++;
    }

    @Override
    public void startPlay() {
        playing = true;
    }

    @Override
    public void showPausedState() {
        playing = false;
    }

    @Override
    public void seekTo(int position) {
        this.position = position;
    }

    @Override
    public int getPlaybackPosition() {
        return position;
    }

    @Override
    public void stopPlayback() {
        playing = false;
        position = 0;
    }

    @Override
    public boolean isPlaying() {
        return playing;
    }

    @Override
    public void setFilter(int filterId) {
    }

    @Override
    public int getDuration() {
        return editor.getDuration();
    }

    @Override
    public void addPlaybackListener(PlaybackListener listener) {
        listeners.add(listener);
    }

    @Override
    public void removePlaybackListener(PlaybackListener listener) {
        listeners.remove(listener);
    }

    @Override
    public List<ImageObject> getImageObjects() {
        return new ArrayList<ImageObject>();
    }

    @Override
    public EnhanceVideoEditor getEditor() {
        return editor;
    }

    @Override
    public void dismissLoading() {
    }

    @Override
    public void updatePreviewRect(boolean crop, RectF sourceRect) {
    }

    @Override
    public void setReloadFlag(boolean reload) {
    }

    @Override
    public void onShowMusicEdit() {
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

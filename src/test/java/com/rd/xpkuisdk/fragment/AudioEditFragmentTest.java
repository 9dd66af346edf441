/*
 * Tests a voice-over panel's recording on a Robolectric editor opened from the album or the
 * default UI. Most tests grant or deny the microphone permission, open the editor and panel, then
 * press and release the record button with synthetic touches while the looper runs playback.
 * Results are read three ways: the panel's media list, the WAV file's header and the range the
 * audio line shows. The last test also collects the activity's output media through reflection and
 * checks the total time text.
 */
package com.rd.xpkuisdk.fragment;

import android.Manifest;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.galledor.crazy.panda.AppRunner;
import com.rd.xpk.editor.modal.MediaObject;
import com.rd.xpkuisdk.Clips;
import com.rd.xpkuisdk.EditorFromAlbum;
import com.rd.xpkuisdk.VideoEditActivity;
import com.rd.xpkuisdk.ui.ThumbNailLine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

import cn.com.galledor.crazy.panda.R;

import static com.rd.xpkuisdk.EditorFromAlbum.idle;
import static com.rd.xpkuisdk.EditorFromAlbum.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A voice-over is recorded from the microphone while the record
 * button is held, and lands on the timeline over the time it was held; without the microphone
 * permission nothing is recorded. The app's 16:9 editor UI shows no voice-over tab; the panel is
 * opened through the voice-over tab's handler.
 */
@RunWith(RobolectricTestRunner.class)
public class AudioEditFragmentTest {

    private VideoEditActivity host;
    private AudioEditFragment audio;
    private View record;

    private void openPanel() throws Exception {
        host = EditorFromAlbum.open("a1", 10000);
        EditorFromAlbum.openTab(host, R.id.rb_audio);
        // The panel is whatever fragment the tab handler put into the container, cast to
        // AudioEditFragment.
        audio = (AudioEditFragment) host.getFragmentManager().findFragmentById(R.id.fl_fragment_container);
        // 400 ms of looper time lets the panel lay out before the record button is looked up.
        idle(400);
        record = audio.getView().findViewById(R.id.iv_audio_record);
    }

    @Test
    public void holdingTheRecordButtonRecordsAVoiceOverOverTheHeldTime() throws Exception {
        // The grant must come before the button is pressed, since the recording path checks the
        // permission on press.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        openPanel();

        touch(record, MotionEvent.ACTION_DOWN, 10, 10);
        // Pressing record starts playback at once, so the held time is measured on the playhead.
        assertTrue(host.isPlaying());
        Thread.sleep(300);
        // Recording continues until the playhead reaches at least 1500 ms; that position is then
        // the expected end of the voice-over.
        assertTrue(AppRunner.runUntil(40, () -> host.getPlaybackPosition() >= 1500));
        int heldTo = host.getPlaybackPosition();
        touch(record, MotionEvent.ACTION_UP, 10, 10);
        idle(50);

        List<MediaObject> audios = audio.getMediaObjects();
        assertEquals(1, audios.size());
        File wav = new File(audios.get(0).getPath());
        assertTrue(wav.length() > 100);
        byte[] head = new byte[4];
        FileInputStream in = new FileInputStream(wav);
        in.read(head);
        in.close();
        // A WAV file starts with the four ASCII bytes RIFF, so this shows the recording was
        // written as WAV.
        assertEquals("RIFF", new String(head, "US-ASCII"));
        ThumbNailLine line = audio.getView().findViewById(R.id.audio_subline_view);
        int[] range = line.getRange(AudioEditFragment.nextAudioId);
        assertEquals(0, range[0]);
        // The range runs from 0, where the playhead stood, to the release position, allowing 100
        // ms of drift.
        assertEquals(heldTo, range[1], 100);
    }

    @Test
    public void withoutTheMicrophonePermissionNothingIsRecorded() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.RECORD_AUDIO);
        openPanel();

        touch(record, MotionEvent.ACTION_DOWN, 10, 10);
        Thread.sleep(100);
        touch(record, MotionEvent.ACTION_UP, 10, 10);
        idle(50);

        // Denied permission shows the failure toast, and playback neither starts nor leaves a
        // recording.
        assertEquals("录音失败，请重试!", ShadowToast.getTextOfLatestToast());
        assertFalse(host.isPlaying());
        assertTrue(audio.getMediaObjects().isEmpty());
        ThumbNailLine line = audio.getView().findViewById(R.id.audio_subline_view);
        // No range exists past the current id, so the failed press added no piece to the line.
        assertNull(line.getRange(AudioEditFragment.nextAudioId + 1));
    }

    @Test
    public void draggingTheTimelineWhilePlayingPlaysOnAfterRelease() throws Exception {
        openPanel();
        audio.getView().findViewById(R.id.ivPlayerState).performClick();
        assertTrue(host.isPlaying());

        View strip = audio.getView().findViewById(R.id.audio_horizontal_scrollview);
        touch(strip, MotionEvent.ACTION_DOWN, 10, 10);
        // A touch on the strip pauses the playing preview; the release at 359 must resume it.
        assertFalse(host.isPlaying());
        touch(strip, MotionEvent.ACTION_UP, 10, 10);

        assertTrue(host.isPlaying());
    }

    /**
     * In the default UI (as XpkSdk.onXpkEdit opens it) the
     * voice-over tab opened after the doodle tab records at two places of the clips, both
     * recordings are in the list preview and export get, and audio doesn't change the length.
     */
    @Test
    public void voiceOversRecordedAfterTheDoodleTabReachTheOutputAndKeepTheLength() throws Exception {
        host = Clips.defaultEditor(Clips.startApp(), 2);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        TextView total = (TextView) host.findViewById(R.id.tvTotalTime);
        // Two clips give 8 s before any voice-over; 403 expects the same text after recording.
        assertEquals("00:08.0", total.getText().toString());
        host.findViewById(R.id.rb_doodle).performClick();
        idle(400);
        host.findViewById(R.id.rb_audio).performClick();
        // the panel's switch slides the menu out (300 ms), then the strip is laid out (200 ms)
        idle(600);
        audio = (AudioEditFragment) host.getFragmentManager().findFragmentById(R.id.fl_fragment_container);
        record = audio.getView().findViewById(R.id.iv_audio_record);

        List<String> wavs = new ArrayList<String>();
        for (int at : new int[]{0, 5000}) {
            audio.scrollToTime(at);
            idle(50);
            touch(record, MotionEvent.ACTION_DOWN, 10, 10);
            // Each hold lasts until the playhead is 1 s past its start, giving pieces near 0–1000
            // and 5000–6000 ms.
            assertTrue(AppRunner.runUntil(40, () -> host.getPlaybackPosition() >= at + 1000));
            touch(record, MotionEvent.ACTION_UP, 10, 10);
            idle(50);
            wavs.add(audio.getMediaObjects().get(audio.getMediaObjects().size() - 1).getPath());
        }
        ThumbNailLine line = audio.getView().findViewById(R.id.audio_subline_view);
        // The line's range under nextAudioId starts near 5000, so it holds the second recording.
        assertEquals(5000, line.getRange(AudioEditFragment.nextAudioId)[0], 100);
        host.findViewById(R.id.right).performClick();
        AppRunner.idle();

        List<MediaObject> output = new ArrayList<MediaObject>();
        // collectMedia is private and fills the given list with the media that preview and export
        // use.
        ReflectionHelpers.callInstanceMethod(host, "collectMedia", ReflectionHelpers.ClassParameter.from(List.class, output));
        List<String> paths = new ArrayList<String>();
        for (MediaObject m : output) {
            paths.add(m.getPath());
        }
        // Both WAV paths must be in the output and differ, so the second recording did not
        // overwrite the first.
        assertTrue(paths.toString(), paths.containsAll(wavs) && !wavs.get(0).equals(wavs.get(1)));
        assertTrue(AppRunner.runUntil(5, () -> "00:08.0".equals(total.getText().toString())));
    }
}

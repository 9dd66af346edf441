package com.rd.xpkuisdk.fragment;

import android.Manifest;
import android.view.MotionEvent;
import android.view.View;

import com.rd.xpk.editor.modal.MediaObject;
import com.rd.xpkuisdk.ui.ThumbNailLine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.util.List;

import cn.com.galledor.crazy.panda.R;

import static com.rd.xpkuisdk.fragment.PanelTestSupport.idle;
import static com.rd.xpkuisdk.fragment.PanelTestSupport.touch;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 4 of the editor's part 3: a voice-over is recorded from the microphone while the record
 * button is held, and lands on the timeline over the time it was held; without the microphone
 * permission nothing is recorded.
 */
@RunWith(RobolectricTestRunner.class)
public class AudioEditFragmentTest {

    private PanelHost host;
    private AudioEditFragment audio;
    private View record;

    private void openPanel() throws Exception {
        host = PanelTestSupport.startHost("voice.mp4", 10000);
        audio = new AudioEditFragment();
        audio.setControlLayout(host.factorsLayout);
        host.show(audio);
        idle(400);
        record = audio.getView().findViewById(R.id.iv_audio_record);
    }

    @Test
    public void holdingTheRecordButtonRecordsAVoiceOverOverTheHeldTime() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        openPanel();

        touch(record, MotionEvent.ACTION_DOWN, 10, 10);
        assertTrue(host.isPlaying());
        Thread.sleep(300);
        host.progress(800);
        host.progress(1500);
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
        assertEquals("RIFF", new String(head, "US-ASCII"));
        ThumbNailLine line = audio.getView().findViewById(R.id.audio_subline_view);
        assertArrayEquals(new int[]{0, 1500}, line.getRange(AudioEditFragment.nextAudioId));
    }

    @Test
    public void withoutTheMicrophonePermissionNothingIsRecorded() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.RECORD_AUDIO);
        openPanel();

        touch(record, MotionEvent.ACTION_DOWN, 10, 10);
        Thread.sleep(100);
        touch(record, MotionEvent.ACTION_UP, 10, 10);
        idle(50);

        assertEquals("录音失败，请重试!", ShadowToast.getTextOfLatestToast());
        assertFalse(host.isPlaying());
        assertTrue(audio.getMediaObjects().isEmpty());
        ThumbNailLine line = audio.getView().findViewById(R.id.audio_subline_view);
        assertNull(line.getRange(AudioEditFragment.nextAudioId + 1));
    }
}

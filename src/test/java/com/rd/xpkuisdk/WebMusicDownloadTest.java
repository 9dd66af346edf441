/*
 * Drives the music-picking activity against the local backend. It opens the activity the way the
 * music panel does and reads the HTML of the list and singer pages for the JavaScript calls they
 * offer. It then calls the singer bridge's DowningMusic directly, as a page script would. The
 * success path checks the download history entry, the reloaded singer page and the activity
 * result; the failure path checks that nothing is stored and that the page is told. Every test
 * starts from a freshly launched activity and releases both singleton stores when it ends.
 */
package com.rd.xpkuisdk;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.widget.Button;
import android.widget.TextView;

import com.galledor.crazy.panda.AppRunner;
import com.rd.xpkuisdk.manager.HistoryStore;
import com.rd.xpkuisdk.manager.MusicDatabase;
import com.rd.xpkuisdk.model.AudioMusicInfo;
import com.rd.xpkuisdk.model.DownloadItem;
import com.rd.xpkuisdk.web.IJSSinger;
import com.rd.xpkuisdk.web.IJSWebMusic;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.util.List;

import cn.com.galledor.crazy.panda.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The "more music" screen (WebMusicActivity, opened by the music panel with
 * "type" 1 for request 226): the content server's singer list, a singer's page, a track downloaded
 * into the download history and handed back as the pick; a download that fails is reported to the
 * page and stored nowhere.
 */
@RunWith(RobolectricTestRunner.class)
public class WebMusicDownloadTest {
    /**
     * The launched entry activity; it serves only as the context that builds the intent in open.
     */
    private Activity splash;

    @Before
    public void start() throws Exception {
        // The backend is obtained before launch, and later calls read webUrl from the same
        // AppRunner.backend().
        AppRunner.backend();
        splash = AppRunner.launch();
    }

    @After
    public void close() {
        // Both stores are singletons, so they are released after every test rather than left
        // holding that test's entries.
        HistoryStore.getInstance().release();
        MusicDatabase.getInstance().release();
    }

    @Test
    public void trackFromTheSingerPageIsDownloadedIntoHistoryAndPicked() throws Exception {
        WebMusicActivity music = open();
        IJSSinger singer = openFirstSinger(music);
        // The singer page is fetched from whatever URL the singer web view last loaded.
        String singerUrl = MusicScreens.lastUrl(music.findViewById(R.id.mwebview_singer));
        String singerPage = MusicScreens.get(singerUrl);
        // Arguments of the first DowningMusic call on the page, in order: file URL, id, byte size,
        // artist and title, as the asserts below map them.
        String[] track = MusicScreens.calls(singerPage, "DowningMusic").get(0);
        // The expected save path is the temp dir plus "download_" + id + ".mp3"; an id of 12 gives
        // <tmp>/download_12.mp3.
        String file = new File(System.getProperty("java.io.tmpdir"), "download_" + track[1] + ".mp3").getPath();
        // Robolectric's metadata retriever knows only registered paths; this 3000 ms duration is
        // where both the stored and the picked duration of 3000 come from.
        ShadowMediaMetadataRetriever.addMetadata(file, MediaMetadataRetriever.METADATA_KEY_DURATION, "3000");

        // The size arrives as page text and is parsed to a long before the bridge call.
        singer.DowningMusic(track[0], track[1], Long.parseLong(track[2]), track[3], track[4]);
        // The download finishes off the test thread, so the history is polled until the id appears
        // or runUntil gives up.
        assertTrue(AppRunner.runUntil(10, () -> HistoryStore.getInstance().findItem(track[1]) != null));

        DownloadItem stored = HistoryStore.getInstance().findItem(track[1]);
        assertEquals(file, stored.getPath());
        assertEquals(track[0], stored.getSavePath());
        assertEquals(track[4], stored.getTitle());
        assertEquals(track[3], stored.getArtist());
        assertEquals(3000, stored.getDuration());
        // The file on disk must be exactly the size the page announced, so a short download fails
        // here.
        assertEquals(new File(file).length(), Long.parseLong(track[2]));
        // the page, loaded with the downloaded ids, now offers the track for use instead of a download
        String again = MusicScreens.get(singerUrl.substring(0, singerUrl.indexOf("&midstr="))
                + "&midstr=" + HistoryStore.getInstance().getMidStr());
        // Only the midstr value was swapped; the check looks for the literal SelectedMusic call
        // with this id as its first quoted argument.
        assertTrue(again.contains("android.SelectedMusic('" + track[1] + "'"));

        Button done = (Button) music.findViewById(R.id.right);
        assertEquals("完成", done.getText().toString());
        // Once a track is downloaded, the right-hand button carries the finish label and is
        // enabled; clicking it sets RESULT_OK and finishes the activity.
        assertTrue(done.isEnabled());
        done.performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(music).getResultCode());
        // The pick comes back as a Parcelable extra whose path, name and duration must match the
        // history entry.
        AudioMusicInfo picked = shadowOf(music).getResultIntent().getParcelableExtra("musicinfo.....");
        assertEquals(file, picked.getPath());
        assertEquals(track[4], picked.getName());
        assertEquals(3000, picked.getDuration());
        assertTrue(music.isFinishing());
    }

    @Test
    public void failedDownloadIsReportedToThePageAndNotStored() throws Exception {
        WebMusicActivity music = open();
        IJSSinger singer = openFirstSinger(music);
        // The file URL is built by hand under the backend's music file path with id 999, not taken
        // from the page.
        String url = AppRunner.backend().webUrl() + "xpk/music/file/999.mp3";

        singer.DowningMusic(url, "999", 1000, "Nobody", "Missing");
        TextView done = (TextView) music.findViewById(R.id.right);
        // The wait is on the button label returning to the finish text, because a failed download
        // adds no history item to wait for.
        assertTrue(AppRunner.runUntil(10, () -> "完成".equals(done.getText().toString())));
        // Runs any work still queued before the enabled check.
        AppRunner.idle();
        assertTrue(done.isEnabled());

        assertNull(HistoryStore.getInstance().findItem("999"));
        // The failure reaches the page as a javascript: URL loaded into the singer web view; only
        // that prefix is checked.
        assertTrue(shadowOf(MusicScreens.webView(music.findViewById(R.id.mwebview_singer)))
                .getLastLoadedUrl().startsWith("javascript:"));
        // No partial file is left at the path the successful case would have used.
        assertFalse(new File(System.getProperty("java.io.tmpdir"), "download_999.mp3").exists());
    }

    /** As the music panel opens it (MusicEditFragment.openMoreMusic). */
    private WebMusicActivity open() throws Exception {
        Intent intent = new Intent(splash, WebMusicActivity.class);
        // Type 1 is the value the music panel passes.
        intent.putExtra("type", 1);
        WebMusicActivity music = (WebMusicActivity) AppRunner.start(intent);
        // The list web view must first load exactly the singer list URL, with os=android.
        assertEquals(AppRunner.backend().webUrl() + "xpk/music/singerlist?os=android",
                MusicScreens.lastUrl(music.findViewById(R.id.mwebmusic_view)));
        return music;
    }

    /** The user taps the first singer of the list page. */
    private IJSSinger openFirstSinger(WebMusicActivity music) throws Exception {
        String list = MusicScreens.get(MusicScreens.lastUrl(music.findViewById(R.id.mwebmusic_view)));
        List<String[]> singers = MusicScreens.calls(list, "PersonalMusic");
        // The list page must offer exactly two PersonalMusic calls; the first argument of the
        // first call is that singer's page URL.
        assertEquals(2, singers.size());
        ((IJSWebMusic) MusicScreens.bridge(music.findViewById(R.id.mwebmusic_view))).PersonalMusic(singers.get(0)[0]);
        // The singer web view only shows after the looper runs the work the bridge call posted.
        AppRunner.idle();
        assertEquals(android.view.View.VISIBLE, music.findViewById(R.id.mwebview_singer).getVisibility());
        String url = MusicScreens.lastUrl(music.findViewById(R.id.mwebview_singer));
        // The singer page URL is the singer URL followed by &midstr=, the parameter the first test
        // later replaces.
        assertTrue(url, url.startsWith(singers.get(0)[0] + "&midstr="));
        // Downloads go through this bridge, so a missing one fails here rather than later.
        IJSSinger singer = (IJSSinger) MusicScreens.bridge(music.findViewById(R.id.mwebview_singer));
        assertNotNull(singer);
        return singer;
    }
}

/*
 * Tests publishing an edited clip from the share screen to the backend that AppRunner runs. The
 * video helper writes a clip file and registers the width, height and frame that Robolectric's
 * MediaMetadataRetriever shadow returns for its path; share opens the share screen on that path.
 * Results are checked from outside the screen: successDialog looks for the success alert, and
 * feedItem reads the public square feed over HTTP and finds the item by its description. Upload
 * work runs off the main thread, so each test taps ll_share_now and then polls with
 * AppRunner.runUntil instead of asserting at once.
 */
package com.galledor.crazy.panda.album;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.ConnectivityManager;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.galledor.crazy.panda.R;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.galledor.crazy.panda.AppRunner;
import com.galledor.crazy.panda.ScreenCheck;
import com.galledor.crazy.panda.account.LoginActivity;
import com.galledor.crazy.panda.common.widget.DownloadDialog;
import com.galledor.crazy.panda.publish.AlbumVideoShareActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import stubs.server.Seed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PublishTest {

    @Before
    public void startServer() throws Exception {
        // Calling AppRunner.backend() before each test makes sure the backend is up before any
        // login, upload or feed read.
        AppRunner.backend();
    }

    /** A recorded clip as the editor leaves it, with what the platform's retriever reads from it. */
    private static File video(String name) throws Exception {
        // Clips are written into LocalMedia.dir(), and each test uses its own file name so one
        // test's cover jpg cannot affect another's.
        File f = new File(LocalMedia.dir(), name);
        FileOutputStream out = new FileOutputStream(f);
        // Fills 300 KiB with bytes that follow a fixed pattern: for "edit_1.mp4" (length 10), byte
        // 1 is 1*31+10 = 41. The feed test compares the uploaded file against these bytes.
        byte[] data = new byte[300 * 1024];
        for (int i = 0; i < data.length; i++) data[i] = (byte) (i * 31 + name.length());
        out.write(data);
        out.close();
        // The shadow looks up metadata by data source, so the app has to open this same absolute
        // path for the values below to apply.
        DataSource source = DataSource.toDataSource(f.getAbsolutePath());
        // A 1280x720 clip is the case the feed test expects to be published with resolution
        // "720p".
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "1280");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "720");
        // Supplies a 128x72 bitmap for the frame at one second, because the retriever's time unit
        // is microseconds.
        ShadowMediaMetadataRetriever.addFrame(source, 1000000L, Bitmap.createBitmap(128, 72, Bitmap.Config.ARGB_8888));
        return f;
    }

    private static Activity share(File video) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AlbumVideoShareActivity.class);
        // This extra name must match the key the share screen reads the clip path from.
        intent.putExtra("album_share_video_path", video.getAbsolutePath());
        return AppRunner.start(intent);
    }

    /** The square feed as anyone reads it. */
    private static JSONObject feedItem(String description) throws Exception {
        // Reads one page of up to 20 items with an empty index value. An item that is not on that
        // page is reported as absent.
        JSONObject feed = JSON.parseObject(read(AppRunner.backend().baseUrl() + "square/videos?xieyi=100&type=0&pagesize=20&index="));
        JSONArray list = feed.getJSONObject("data").getJSONArray("videolist");
        for (int i = 0; i < list.size(); i++) {
            // The match is on the description alone, so each test types a description that no
            // other test uses.
            if (description.equals(list.getJSONObject(i).getString("description"))) return list.getJSONObject(i);
        }
        // Null means the description is not in the feed; the cancel and login tests rely on this
        // to show that nothing was published.
        return null;
    }

    private static String read(String url) throws Exception {
        return new String(readBytes(url), "UTF-8");
    }

    private static byte[] readBytes(String url) throws Exception {
        InputStream in = new URL(url).openStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] b = new byte[8192];
        // Copies in 8 KiB chunks until read returns -1 at end of stream.
        for (int n; (n = in.read(b)) != -1; ) out.write(b, 0, n);
        in.close();
        return out.toByteArray();
    }

    /**
     * Returns the latest dialog only when it is a showing AlertDialog titled
     * publish_video_success, and null otherwise, so it can be used directly as a runUntil
     * condition.
     */
    private static AlertDialog successDialog(Activity a) {
        Dialog d = ShadowDialog.getLatestDialog();
        return d instanceof AlertDialog && d.isShowing()
                && a.getString(R.string.publish_video_success).equals(shadowOf(d).getTitle().toString()) ? (AlertDialog) d : null;
    }

    @Test
    public void publishesWithProgressThenSharesAndTheVideoIsInTheSquare() throws Exception {
        // Logs in before sharing, so the tap goes straight to upload instead of to the login
        // screen.
        AppRunner.login(Seed.ALICE_PHONE, Seed.PASSWORD);
        File clip = video("edit_1.mp4");
        Activity a = share(clip);
        ((EditText) a.findViewById(R.id.et_share_discrible)).setText("Morning ride");
        ScreenCheck.assertShown(a, R.id.iv_videoshare_back, R.id.iv_videoshare_videothumb, R.id.et_share_discrible,
                R.id.ll_share_weixin_moments, R.id.ll_share_wexin, R.id.ll_share_qq, R.id.ll_share_weibo, R.id.ll_share_now);
        a.findViewById(R.id.ll_share_wexin).performClick();
        AppRunner.idle();
        a.findViewById(R.id.ll_share_now).performClick();
        // Right after the tap, the newest dialog is the upload progress dialog; the cast fails if
        // anything else opened first.
        DownloadDialog progress = (DownloadDialog) ShadowDialog.getLatestDialog();
        assertEquals(a.getString(R.string.uploading_video),
                ((TextView) progress.findViewById(R.id.tv_dialog_album_media_download_tip)).getText().toString());

        // Polls with a limit of 20 until the success alert shows.
        assertTrue(AppRunner.runUntil(20, () -> successDialog(a) != null));
        // Once the success alert shows, the progress dialog is already dismissed, and its last
        // text reads 100 percent.
        assertFalse(progress.isShowing());
        assertEquals(a.getString(R.string.str_media_download_percent, 100),
                ((TextView) progress.findViewById(R.id.tv_dialog_album_media_download_progress)).getText().toString());
        // the chosen WeChat share went to the share stand-in, which answers with an error
        assertTrue(AppRunner.runUntil(5, () -> a.getString(R.string.ssdk_oks_share_failed).equals(ShadowToast.getTextOfLatestToast())));
        // the cover jpg made beside the clip is gone again
        assertFalse(new File(clip.getPath().replace(".mp4", ".jpg")).exists());

        JSONObject item = feedItem("Morning ride");
        // The item carries the uid of the account that was logged in.
        assertEquals(AppRunner.backend().uidOf(Seed.ALICE_PHONE), item.getString("uid"));
        assertEquals("720p", item.getString("resolution"));
        // The uploaded video must equal the local clip byte for byte.
        assertArrayEquals(Files.readAllBytes(clip.toPath()), readBytes(item.getString("videourl")));
        assertTrue(readBytes(item.getString("pictureurl")).length > 0);

        // The positive button of the success alert closes the share screen.
        successDialog(a).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRunner.idle();
        assertTrue(a.isFinishing());
    }

    @Test
    public void cancelStopsThePublishAndShareStartsAgain() throws Exception {
        AppRunner.login(Seed.ALICE_PHONE, Seed.PASSWORD);
        Activity a = share(video("edit_2.mp4"));
        ((EditText) a.findViewById(R.id.et_share_discrible)).setText("Cancelled ride");
        a.findViewById(R.id.ll_share_now).performClick();
        DownloadDialog progress = (DownloadDialog) ShadowDialog.getLatestDialog();
        Thread.sleep(1500); // token and sign come back on the app's threads; the cover upload waits for the main thread
        AppRunner.idle();   // the cover upload starts
        // Cancel is tapped while the cover upload is running, and it dismisses the progress
        // dialog.
        progress.findViewById(R.id.iv_dialog_album_media_download_cancel).performClick();
        assertFalse(progress.isShowing());
        // The condition is never true, so this just runs work for the full limit of 3, giving any
        // leftover upload a chance to land before the feed is checked.
        AppRunner.runUntil(3, () -> false);
        assertNull(feedItem("Cancelled ride"));

        // A second tap on the same screen publishes the clip fully, so a cancel must leave the
        // screen able to start again.
        a.findViewById(R.id.ll_share_now).performClick();
        assertTrue(AppRunner.runUntil(20, () -> successDialog(a) != null));
        assertTrue(feedItem("Cancelled ride") != null);
    }

    @Test
    public void refusedOfflineAndLoggedOutLogsInThenPublishes() throws Exception {
        Activity a = share(video("edit_3.mp4"));
        ((EditText) a.findViewById(R.id.et_share_discrible)).setText("After login");

        ConnectivityManager cm = (ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo online = cm.getActiveNetworkInfo();
        // A null active network is what the share screen treats as offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        a.findViewById(R.id.ll_share_now).performClick();
        assertEquals(a.getString(R.string.network_error), ShadowToast.getTextOfLatestToast());
        // While offline, the tap only shows a toast and starts no login screen.
        assertNull(shadowOf(a).getNextStartedActivity());
        shadowOf(cm).setActiveNetworkInfo(online);

        AppRunner.idle();
        a.findViewById(R.id.ll_share_now).performClick();
        // Logged out and online, the tap starts LoginActivity instead of uploading.
        Intent login = shadowOf(a).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertNull(feedItem("After login"));

        // Logging in as a second seeded user resumes the publish with no further tap, and the item
        // then carries that user's uid.
        AppRunner.login(Seed.BOB_PHONE, Seed.PASSWORD);
        assertTrue(AppRunner.runUntil(20, () -> successDialog(a) != null));
        assertEquals(AppRunner.backend().uidOf(Seed.BOB_PHONE), feedItem("After login").getString("uid"));
    }

    @Test
    public void aFiftyFirstCharacterIsTakenBackWithAToast() throws Exception {
        Activity a = share(video("edit_4.mp4"));
        EditText description = (EditText) a.findViewById(R.id.et_share_discrible);
        // Fifty characters is the limit, and the fifty-first is inserted at the end with the
        // cursor there.
        String fifty = "12345678901234567890123456789012345678901234567890";
        description.setText(fifty);
        description.setSelection(50);
        description.getText().insert(50, "x");
        AppRunner.idle();
        assertEquals(fifty, description.getText().toString());
        // The extra character is removed and the cursor is put back at 50.
        assertEquals(50, description.getSelectionStart());
        assertEquals(a.getString(R.string.str_publish_desc_limitation), ShadowToast.getTextOfLatestToast());
    }
}

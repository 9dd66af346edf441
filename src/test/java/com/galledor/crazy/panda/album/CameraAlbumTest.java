/*
 * Drives the app's album screens in Robolectric against a camera server that records each request
 * it gets and keeps its own list of media paths, newest first. Each test starts from
 * cameraAndPhone, which sets up the camera, the download service, an empty local media folder,
 * storage permissions and ample free space. The helpers walk the UI from the main screen's second
 * tab to the source chooser and on to the camera album list. Tests check paging and deletion on
 * the camera, downloads into the local album and its database, a retry after a full disk,
 * cancelling a queued request, and refusing to publish while on the camera's network.
 */
package com.galledor.crazy.panda.album;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.FragmentTabHost;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import cn.com.galledor.crazy.panda.R;

import com.galledor.crazy.panda.AppRunner;
import com.galledor.crazy.panda.ScreenCheck;
import com.galledor.crazy.panda.camera.CameraRig;
import com.galledor.crazy.panda.camera.IPCDownloadListActivity;
import com.galledor.crazy.panda.ipc.base.IPCDownLoadAndroidService;
import com.galledor.crazy.panda.ipc.base.RetrofitClients;
import com.galledor.crazy.panda.ipc.db.MediaRecordDao;
import com.galledor.crazy.panda.ipc.db.album.AlbumRecord;
import com.galledor.crazy.panda.ipc.request.DownloadRequest;
import com.galledor.crazy.panda.ipc.service.IPCRemoteService;
import com.galledor.crazy.panda.ipc.service.bean.IPCDownLoadBean;
import com.galledor.crazy.panda.main.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.List;

import rx.Subscription;

import stubs.camera.CameraServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CameraAlbumTest extends CameraRig.ExitsAfterEach {
    /**
     * Set anew before each test; tests read mediaPaths to see what the camera now holds and
     * requests to see what the app asked it for.
     */
    private CameraServer camera;

    @Before
    public void cameraAndPhone() throws Exception {
        camera = CameraRig.camera();
        // The download tests rely on this service already running.
        Host.runService(IPCDownLoadAndroidService.class);
        // Emptying the local media folder keeps earlier tests' downloads out of the local album
        // counts asserted later.
        LocalMedia.clear();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
        // A million free blocks leaves room for every download here;
        // aFailedDownloadIsRetriedFromTheQueue drops it to zero and back.
        space(1000000);
    }

    /** Free blocks (4 KiB) on the phone's storage. */
    private static void space(long blocks) {
        // Total blocks stay at a million while free and available are both set to the argument;
        // the int casts would wrap a value above Integer.MAX_VALUE, which no caller passes.
        org.robolectric.shadows.ShadowStatFs.registerStats(android.os.Environment.getExternalStorageDirectory(), 1000000, (int) blocks, (int) blocks);
    }

    /**
     * Set by chooser and read by the other helpers and tests, so chooser has to run before
     * anything that uses it.
     */
    private Activity album;

    /** Album tab, then the source chooser, which asks the camera for its count and first thumbnail. */
    private Activity chooser() throws Exception {
        CameraRig.bound();
        Activity main = AppRunner.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        // Tab index 1 is the album tab; AppRunner.next picks up the activity that the click
        // starts.
        CameraRig.click(((FragmentTabHost) main.findViewById(android.R.id.tabhost)).getTabWidget().getChildTabViewAt(1));
        album = AppRunner.next(main);
        CameraRig.click(album.findViewById(R.id.tv_headerbar_center));
        return AppRunner.next(album);
    }

    /** The camera album, its first page shown. */
    private RecyclerView cameraAlbum() throws Exception {
        Activity choose = chooser();
        // Waiting for the count request and then idling lets the chooser handle the camera's
        // answer before its camera entry is tapped.
        assertTrue(AppRunner.runUntil(10, () -> camera.requests().contains("GET api/media/count")));
        AppRunner.idle();
        CameraRig.click(choose.findViewById(R.id.rl_choose_album_camera));
        RecyclerView list = (RecyclerView) album.findViewById(R.id.rv_fragment_album_list);
        // At least one media cell means the first page has arrived; callers check exact totals
        // themselves.
        assertTrue(AppRunner.runUntil(10, () -> media(list) > 0));
        return list;
    }

    /** Media cells (not date headers or the footer) in the list. */
    private static int media(RecyclerView list) {
        int n = 0;
        // View type 1 marks a media cell, and every adapter position is scanned, so cells not yet
        // on screen count too. For example, 22 shots plus the three items the camera starts with
        // give 20 after the first page.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) if (list.getAdapter().getItemViewType(i) == 1) n++;
        return n;
    }

    /** Adapter positions of the media cells. */
    private static java.util.List<Integer> cells(RecyclerView list) {
        java.util.List<Integer> l = new java.util.ArrayList<Integer>();
        // Same view-type test as media, but it keeps the positions so tests can tap the first,
        // second or third media cell whatever headers lie between.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) if (list.getAdapter().getItemViewType(i) == 1) l.add(i);
        return l;
    }

    private static void tapCell(RecyclerView list, int position) throws Exception {
        // Scrolling and idling lays the row out; findViewHolderForAdapterPosition returns null for
        // a position with no bound view, and the click would then throw.
        list.scrollToPosition(position);
        AppRunner.idle();
        CameraRig.click(list.findViewHolderForAdapterPosition(position).itemView);
        // Idling after the click lets the selection settle before the next tap or button press.
        AppRunner.idle();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void theChooserShowsTheCameraCountAndThumbnail() throws Exception {
        // The camera holds three media before this, so 3 + 2 makes the chooser read 5.
        camera.shootPhotos(2);
        Activity choose = chooser();
        assertTrue(AppRunner.runUntil(10, () -> choose.getString(R.string.album_sd_card, 5).equals(text(choose, R.id.tv_choose_album_camera))));
        String newest = camera.mediaPaths().get(0);
        // The newest path's thumbnail request, with a leading slash, shows the chooser asked for
        // the latest item; the full request log is the failure message.
        assertTrue(camera.requests().toString(), AppRunner.runUntil(5, () -> camera.requests().contains("GET api/thumb?path=/" + newest)));
    }

    @Test
    public void theCameraAlbumPagesThenDeletesOnTheCamera() throws Exception {
        // 22 shots plus the three starting items give 25: a first page of 20 and a second of 5.
        camera.shootPhotos(22);
        RecyclerView list = cameraAlbum();
        assertEquals(album.getString(R.string.album_sd_card_title), text(album, R.id.tv_headerbar_center));
        assertEquals(20, media(list));
        // scrolled to the end, the next page is asked for after the last path shown
        list.smoothScrollToPosition(list.getAdapter().getItemCount() - 1);
        assertTrue(AppRunner.runUntil(10, () -> media(list) == 25));
        String last = camera.mediaPaths().get(19);
        // The list request has to carry the twentieth path (index 19), the last one on page one.
        assertTrue(camera.requests().toString(), camera.requests().stream().anyMatch(r -> r.startsWith("GET api/media/list?path=") && r.contains(last)));

        // choose two and delete them on the camera
        list.smoothScrollToPosition(0);
        AppRunner.idle();
        // The right header button puts the list into choose mode before cells are tapped.
        CameraRig.click(album.findViewById(R.id.tv_headerbar_right));
        List<Integer> cells = cells(list);
        // Paths are read before deleting, because the camera's list shifts once the two are gone.
        String first = camera.mediaPaths().get(0), second = camera.mediaPaths().get(1);
        tapCell(list, cells.get(0));
        tapCell(list, cells.get(1));
        CameraRig.click(album.findViewById(R.id.iv_fragment_album_delete));
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(AppRunner.runUntil(10, () -> camera.mediaPaths().size() == 23));
        assertFalse(camera.mediaPaths().contains(first));
        assertFalse(camera.mediaPaths().contains(second));
        assertTrue(AppRunner.runUntil(5, () -> media(list) == 23));
    }

    @Test
    public void chosenItemsDownloadThroughTheQueueIntoTheLocalAlbum() throws Exception {
        // No shots here, so the camera holds only its three starting items.
        RecyclerView list = cameraAlbum();
        assertEquals(3, media(list));
        // The local album later counts these two as one video and one photo.
        String video = camera.mediaPaths().get(2), photo = camera.mediaPaths().get(1);
        CameraRig.click(album.findViewById(R.id.tv_headerbar_right));
        List<Integer> cells = cells(list);
        tapCell(list, cells.get(1));
        tapCell(list, cells.get(2));
        ScreenCheck.assertShown(album, R.id.iv_fragment_album_download, R.id.iv_fragment_album_delete);
        CameraRig.click(album.findViewById(R.id.iv_fragment_album_download));
        MediaRecordDao dao = new MediaRecordDao();
        // Each finished download adds one record, so two records mean both items came through; the
        // request log is the failure message.
        assertTrue(camera.requests().toString(), AppRunner.runUntil(20, () -> dao.getAll().size() == 2));
        for (AlbumRecord r : dao.getAll()) {
            assertTrue(r.getPath(), r.getPath().endsWith(video) || r.getPath().endsWith(photo));
            // The local file has to hold bytes, not merely exist.
            assertTrue(new File(r.getLocalMediaPath()).length() > 0);
        }
        // downloaded cells carry the mark
        AppRunner.idle();
        // The second media cell, one of the two downloaded, has to show its downloaded mark.
        assertEquals(View.VISIBLE, list.findViewHolderForAdapterPosition(cells.get(1)).itemView.findViewById(R.id.iv_album_list_item_media_downloaded).getVisibility());
        // and the phone's own album counts them
        CameraRig.click(album.findViewById(R.id.tv_headerbar_center));
        // Reopening the chooser makes it count the local album again, now with the two downloads.
        Activity choose = AppRunner.next(album);
        assertEquals(choose.getString(R.string.album_video, 1), text(choose, R.id.tv_choose_album_video));
        assertEquals(choose.getString(R.string.album_image, 1), text(choose, R.id.tv_choose_album_pic));
    }

    @Test
    public void aFailedDownloadIsRetriedFromTheQueue() throws Exception {
        RecyclerView list = cameraAlbum();
        String video = camera.mediaPaths().get(0);
        // With no free blocks the download fails, which is what makes the album show its download
        // tip.
        space(0);
        tapCell(list, cells(list).get(0));
        CameraRig.click(album.findViewById(R.id.iv_fragment_album_download));
        assertTrue(AppRunner.runUntil(10, () -> album.findViewById(R.id.rl_fragment_album_download_tip).getVisibility() == View.VISIBLE));
        CameraRig.click(album.findViewById(R.id.rl_fragment_album_download_tip));
        Activity queue = AppRunner.next(album);
        assertTrue(queue instanceof IPCDownloadListActivity);
        RecyclerView rows = (RecyclerView) queue.findViewById(R.id.rv_List);
        assertTrue(AppRunner.runUntil(10, () -> rows.getChildCount() == 1));
        // Nothing is recorded for the failed item, and its queue row offers a retry, with the
        // operation icon and speed shown.
        assertEquals(new MediaRecordDao().getAll().size(), 0);
        assertTrue(AppRunner.runUntil(5, () -> queue.getString(R.string.cam_download_retry).equals(((TextView) rows.getChildAt(0).findViewById(R.id.tv_operation)).getText().toString())));
        ScreenCheck.assertShown(queue, R.id.iv_operation, R.id.tv_speed);

        // Restoring space before the retry tap lets the same queued item finish, giving one record
        // for the same path.
        space(1000000);
        CameraRig.click(rows.getChildAt(0).findViewById(R.id.iv_operation));
        assertTrue(AppRunner.runUntil(10, () -> new MediaRecordDao().getAll().size() == 1));
        assertTrue(new MediaRecordDao().getAll().get(0).getPath().endsWith(video));
    }

    @Test
    public void aQueuedDownloadCancelsItsSubscription() throws Exception {
        // The bean pairs the camera's URL for the newest media with a target file in the local
        // media folder; the download itself never runs.
        IPCDownLoadBean<Object> bean = new IPCDownLoadBean<Object>("http://" + RetrofitClients.getIpcHost() + "/" + camera.mediaPaths().get(0),
                new File(LocalMedia.dir(), "cancelled.mp4").getPath());
        DownloadRequest request = new DownloadRequest(IPCRemoteService.class, null);
        request.setParams(bean);
        // createSubscription is not public, so it is called by reflection, and the result is set
        // back on the request so cancel acts on it.
        Subscription subscription = ReflectionHelpers.callInstanceMethod(request, "createSubscription");
        request.setSubscription(subscription);
        request.cancel();
        // The null check turns a null subscription into a failed assertion instead of an
        // exception.
        assertTrue(subscription != null && subscription.isUnsubscribed());
    }

    @Test
    public void publishIsRefusedWhileBoundToTheCamera() throws Exception {
        AppRunner.login(stubs.server.Seed.ALICE_PHONE, stubs.server.Seed.PASSWORD);
        CameraRig.bound();
        File clip = new File(LocalMedia.dir(), "edit_cam.mp4");
        // 4096 zero bytes give the share screen a non-empty clip file to point at.
        java.nio.file.Files.write(clip.toPath(), new byte[4096]);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), com.galledor.crazy.panda.publish.AlbumVideoShareActivity.class);
        intent.putExtra("album_share_video_path", clip.getAbsolutePath());
        Activity a = AppRunner.start(intent);
        ((android.widget.EditText) a.findViewById(R.id.et_share_discrible)).setText("From the camera Wi-Fi");
        CameraRig.click(a.findViewById(R.id.ll_share_now));
        // The toast names the camera network as the reason; the screen then has to stay open with
        // no upload progress dialog.
        assertEquals(a.getString(R.string.network_is_ipc), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        // no upload progress comes up
        assertFalse(ShadowDialog.getLatestDialog() instanceof com.galledor.crazy.panda.common.widget.DownloadDialog);
        assertFalse(a.isFinishing());
    }
}

/*
 * Shows three album sources, the camera's SD card, local videos and local images, each with a
 * count and a thumbnail, and reports the choice as an AlbumTypeEvent. Local counts come from
 * MediaRecordDao during onCreate. The camera side is a chain of IPC requests. If the IPC service
 * is bound, a GetSdStateRequest runs, and ChooseAlbumIpcCallback either starts the media count and
 * media list requests, whose answers come back to onIPCReturn, or sets sdCardMissing, which the
 * camera click listener reads. IPCStatus events on EventBus refresh the camera text with the last
 * count received.
 */
package com.galledor.crazy.panda.album;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.galledor.crazy.panda.R;

import com.bumptech.glide.Glide;
import com.galledor.crazy.panda.album.util.AlbumUtils;
import com.galledor.crazy.panda.common.activity.BaseActivity;
import com.galledor.crazy.panda.common.widget.HeaderBar;
import com.galledor.crazy.panda.ipc.base.IPCCommand;
import com.galledor.crazy.panda.ipc.base.IPCStatus;
import com.galledor.crazy.panda.ipc.base.IpcManager;
import com.galledor.crazy.panda.ipc.db.MediaRecordDao;
import com.galledor.crazy.panda.ipc.db.album.AlbumRecord;
import com.galledor.crazy.panda.ipc.request.GetMediaCountCommand;
import com.galledor.crazy.panda.ipc.request.GetMediaListRequest;
import com.galledor.crazy.panda.ipc.request.GetSdStateRequest;
import com.galledor.crazy.panda.ipc.service.bean.CountBean;
import com.galledor.crazy.panda.ipc.service.bean.IPCMediaBean;
import com.galledor.crazy.panda.ipc.service.bean.MediaListBean;
import com.galledor.crazy.panda.ipc.service.bean.ResponseBean;
import com.galledor.crazy.panda.util.AppUtils;
import com.galledor.crazy.panda.util.LogUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.io.File;
import java.util.List;

public class ChooseAlbumActivity extends BaseActivity implements IPCCommand.ResultCallback {

    private HeaderBar headerBar;
    private View cameraLayout;
    private View videoLayout;
    private View imageLayout;
    private ImageView cameraThumbView;
    private ImageView videoThumbView;
    private ImageView imageThumbView;
    /**
     * Package-private so ChooseAlbumIpcCallback can write the no-SD-card message into it.
     */
    TextView cameraStatusText;
    private TextView imageCountText;
    private TextView videoCountText;
    private String title;
    /**
     * Set by ChooseAlbumIpcCallback and false until an SD state reply arrives, so before then this
     * flag does not block a camera tap.
     */
    boolean sdCardMissing;
    /**
     * Both requests take this activity as their callback, so their results land in onIPCReturn.
     */
    GetMediaCountCommand cameraStatusRequest = new GetMediaCountCommand(this);
    GetMediaListRequest cameraParamsRequest = new GetMediaListRequest(this);
    /**
     * Unlike the two requests above, this one reports to ChooseAlbumIpcCallback rather than to
     * onIPCReturn.
     */
    private GetSdStateRequest ipcInfoRequest;
    MediaRecordDao mediaSource;
    /**
     * Last count taken from a count response; it stays zero until one arrives and is reused by
     * onIPCConnect.
     */
    private int sdCardCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_album);
        // The DAO must exist before initViews3, which queries it for local images and videos.
        mediaSource = new MediaRecordDao();
        // Read before initViews3 because that method puts it in the header bar.
        title = getIntent().getStringExtra("choose_album_title");
        initViews3();
        // Listeners are attached only after initViews3 has looked up the views they are set on.
        bindListeners();
        // Registered here so IPCStatus events reach onIPCConnect while the screen is open.
        EventBus.getDefault().register(this);
        ipcInfoRequest = new GetSdStateRequest(new ChooseAlbumIpcCallback(this));
        // Without a bound service no request is sent, and the camera text keeps the no-camera
        // message set in initViews3.
        if (IpcManager.getInstance().isIpcBound()) {
            ipcInfoRequest.request();
        }
    }

    @Subscribe
    public void onIPCConnect(IPCStatus status) {
        // A failed connection shows the no-camera text; a successful one shows sdCardCount, which
        // is still zero if no count response has been stored yet.
        if (!status.success) {
            cameraStatusText.setText(getString(R.string.album_no_cam_connected));
        } else {
            cameraStatusText.setText(getString(R.string.album_sd_card, sdCardCount));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Back press, the header close and all three source listeners end here, so each exit path
     * cancels the three requests. The transition call follows super.finish so it applies to this
     * exit.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.in_from_bottom, R.anim.out_from_top);
        cameraStatusRequest.cancel();
        cameraParamsRequest.cancel();
        ipcInfoRequest.cancel();
    }

    /**
     * Sends only the media count request. ChooseAlbumIpcCallback calls it once the SD state reads
     * 0, and the answer arrives in onIPCReturn.
     */
    final void initViews() {
        cameraStatusRequest.request();
    }

    /**
     * Asks the camera for its media list; onIPCReturn uses only the first entry, as the camera
     * thumbnail.
     */
    final void requestCameraParams() {
        cameraParamsRequest.setParams("", 1);
        cameraParamsRequest.request();
    }

    /**
     * Looks up the views and sets the first camera text from the binding state. It fills the image
     * and video rows from local records: the count is the list size, or zero when the DAO returns
     * null. The thumbnail is the first record after AlbumUtils.sortTableAlbumList and is loaded
     * only for a non-empty list.
     */
    private void initViews3() {
        cameraLayout = findViewById(R.id.rl_choose_album_camera);
        videoLayout = findViewById(R.id.rl_choose_album_video);
        imageLayout = findViewById(R.id.rl_choose_album_pic);

        cameraStatusText = (TextView) findViewById(R.id.tv_choose_album_camera);
        videoCountText = (TextView) findViewById(R.id.tv_choose_album_video);
        imageCountText = (TextView) findViewById(R.id.tv_choose_album_pic);
        // A bound service starts at zero cards, and the count response replaces this later.
        if (IpcManager.getInstance().isIpcBound()) {
            cameraStatusText.setText(getString(R.string.album_sd_card, 0));
        } else {
            cameraStatusText.setText(getString(R.string.album_no_cam_connected));
        }
        cameraThumbView = (ImageView) findViewById(R.id.iv_choose_album_camera);
        videoThumbView = (ImageView) findViewById(R.id.iv_choose_album_video);
        imageThumbView = (ImageView) findViewById(R.id.iv_choose_album_pic);

        headerBar = (HeaderBar) findViewById(R.id.headerbar_choose_album);
        headerBar.setCenterText(title);

        // For example, three stored images give a count of 3 and the thumbnail of the record the
        // sort puts first; an empty list gives 0 and leaves the thumbnail view untouched.
        List<AlbumRecord> image = mediaSource.getAllImages();
        if (image == null) {
            imageCountText.setText(getString(R.string.album_image, 0));
        } else {
            imageCountText.setText(getString(R.string.album_image, image.size()));
            AlbumUtils.sortTableAlbumList(image);
            if (image.size() > 0) {
                AlbumRecord item = image.get(0);
                // Glide shows the gray placeholder while the local file loads.
                Glide.with(this)
                        .load(Uri.fromFile(new File(item.getLocalMediaPath())))
                        .placeholder(R.color.common_gray_background)
                        .into(imageThumbView);
            }
        }

        // Same handling as the images, for the video row and its thumbnail.
        List<AlbumRecord> video = mediaSource.getAllVideos();
        if (video == null) {
            videoCountText.setText(getString(R.string.album_video, 0));
        } else {
            videoCountText.setText(getString(R.string.album_video, video.size()));
            AlbumUtils.sortTableAlbumList(video);
            if (video.size() > 0) {
                AlbumRecord item = video.get(0);
                Glide.with(this)
                        .load(Uri.fromFile(new File(item.getLocalMediaPath())))
                        .placeholder(R.color.common_gray_background)
                        .into(videoThumbView);
            }
        }
    }

    private void bindListeners() {
        // Each source listener posts its AlbumTypeEvent and then finishes this activity; tapping
        // the header centre only closes it.
        cameraLayout.setOnClickListener(new ChooseAlbumCameraClickListener(this));

        videoLayout.setOnClickListener(new ChooseAlbumVideoClickListener(this));

        imageLayout.setOnClickListener(new ChooseAlbumImageClickListener(this));

        headerBar.setOnCenterClickListener(new ChooseAlbumCloseClickListener(this));
    }

    @Override
    public void onBackPressed() {
        // Back goes through finish, so the requests are cancelled and the custom transition is
        // used.
        finish();
    }

    @Override
    public void onIPCReturn(int command, boolean success, Object returnObject, String msg) {
        // Any failure or null payload is dropped, so the screen keeps its earlier text and
        // thumbnail.
        if (returnObject == null  || !success) {
            return;
        }
        switch(command){
            // The branch for command 34 expects a CountBean; the count is stored for onIPCConnect
            // and shown at once.
            case 34:
                CountBean countBean = (CountBean) returnObject;
                sdCardCount = countBean.getCount();
                cameraStatusText.setText(getString(R.string.album_sd_card, countBean.getCount()));
                break;
            // The branch for command 1 expects a ResponseBean wrapping a MediaListBean; a null
            // body or an empty list leaves the camera thumbnail unchanged.
            case 1:
                MediaListBean mediaListBean = ((ResponseBean<MediaListBean>) returnObject).getData();
                if (mediaListBean != null) {
                    List<IPCMediaBean> mediaBeans = mediaListBean.getList();
                    if (mediaBeans != null && mediaBeans.size() != 0) {
                        // Only the first entry is used, as the camera row thumbnail.
                        IPCMediaBean bean = mediaBeans.get(0);
                        if (AppUtils.isActivityAlive(this)) { // 这里是不是会leak，向activity的imageview加载图片
                            // Loaded from the thumbnail URL the camera returned, unlike the local
                            // rows, which load files.
                            Glide.with(this)
                                    .load(bean.getThumbUrl())
                                    .placeholder(R.color.common_gray_background)
                                    .into(cameraThumbView);
                        }
                    }
                }
                break;
            // Any other command id is only logged.
            default:
                LogUtils.e("ChooseAlbumActivity", "error command happended here");
                break;

        }
    }
}

/*
 * Hosts a live broadcast screen: a player fragment plus a two-page ViewPager whose second page,
 * LiveInfoFragment, shows the broadcaster, the audience count and the comments. The info fragment
 * starts getLiveDetail once its activity exists. The answer goes to LiveDetailSubscriber, and
 * updateLiveInfo pushes the current liveDetail into the info page and the player. The anchor flag
 * from the intent selects a local or remote player and the matching play URL. serverClosed is
 * shared state: once it is set, resume no longer starts playback, back skips the end-live
 * confirmation, and the info page refuses to open comment input.
 */
package com.galledor.crazy.panda.live;

import android.app.AlertDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.com.galledor.crazy.panda.R;

import com.galledor.crazy.panda.common.activity.BaseActivity;
import com.galledor.crazy.panda.common.application.CPApplication;
import com.galledor.crazy.panda.common.rx.HttpSchedulers;
import com.galledor.crazy.panda.common.stomp.SocketClient;
import com.galledor.crazy.panda.comment.api.CommentsApi;
import com.galledor.crazy.panda.ipc.base.IpcManager;
import com.galledor.crazy.panda.live.api.LiveApi;
import com.galledor.crazy.panda.live.api.LiveDeleteClient;
import com.galledor.crazy.panda.live.model.LiveDetail;
import com.galledor.crazy.panda.util.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

public class LiveActivity extends BaseActivity {


    @BindView(R.id.vp_live_info)
    ViewPager mViewPager;
    @BindView(R.id.tv_retry)
    TextView mTvRetry;
    @BindView(R.id.iv_back)
    ImageView mIvBack;
    @BindView(R.id.tv_live_close)
    TextView mTvClose;

    /**
     * Either the local or the remote player fragment, chosen once in initViews. Every playback
     * call goes through this type.
     */
    LivePlayerView player;
    private String liveId;
    private LivePagerAdapter pagerAdapter;
    LiveDetail liveDetail;
    private boolean isAnchor;
    LiveInfoFragment infoFragment;

    /**
     * Set to true when a detail arrives with state -1 and cleared by states 0 and 1. It is saved
     * and restored across recreation.
     */
    boolean serverClosed;
    private SocketClient socketClient;
    private String nickName;

    /**
     * Holds the broadcaster name copied in updateLiveInfo. It is null until the first detail
     * update.
     */
    public String getNickName(){
        return nickName;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live);
        ButterKnife.bind(this);
        initViews();
    }

    private void initViews() {
        serverClosed = false;
        // Both the role and the broadcast id come from intent extras. A missing role flag means
        // the user is a viewer.
        isAnchor = getIntent().getBooleanExtra("live_anchor_is_me", false);
        liveId = getIntent().getStringExtra("live_id");
        pagerAdapter = new LivePagerAdapter(getSupportFragmentManager());
        // Page 0 is an empty placeholder and page 1 is the info page. Starting on page 1 lets a
        // swipe reveal the empty page.
        pagerAdapter.addFragment(new EmptyFragment());
        // FragmentPagerAdapter tags its fragments "android:switcher:<pagerId>:<position>". After
        // recreation, the existing info fragment at position 1 is therefore found and reused
        // instead of creating a second instance that the pager would never attach.
        Fragment restoredInfo = getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp_live_info + ":" + 1);
        infoFragment = restoredInfo instanceof LiveInfoFragment ? (LiveInfoFragment) restoredInfo : new LiveInfoFragment();
        pagerAdapter.addFragment(infoFragment);
        mViewPager.setAdapter(pagerAdapter);
        mViewPager.setCurrentItem(1);

        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_live_player);
        if (fragment instanceof LivePlayerView) {
            // A player fragment restored with the activity is reused rather than added again.
            player = (LivePlayerView) fragment;
            return;
        } else if (isAnchor()) {
            fragment = new LiveVideoPlayerLocalFragment();
            player = (LiveVideoPlayerLocalFragment) fragment;
        } else {
            fragment = new LiveVideoPlayerRemoteFragment();
            player = (LiveVideoPlayerRemoteFragment) fragment;
        }

        // commitAllowingStateLoss keeps the add from throwing if the activity's state has already
        // been saved.
        getSupportFragmentManager().beginTransaction().add(R.id.fragment_live_player, fragment).commitAllowingStateLoss();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys must match onRestoreInstanceState. Restore runs after onCreate, so the saved
        // values overwrite what initViews read from the intent.
        outState.putString("LIVE_ID", liveId);
        outState.putBoolean("AUTHOR", isAnchor);
        outState.putBoolean("SERVER_CLOSE", serverClosed);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        liveId = savedInstanceState.getString("LIVE_ID");
        isAnchor = savedInstanceState.getBoolean("AUTHOR");
        serverClosed = savedInstanceState.getBoolean("SERVER_CLOSE");
    }

    /**
     * 请求直播详情
     */
    public void getLiveDetail() {
        // After the broadcast has ended, the player is only finished and no request is sent.
        if (serverClosed) {
            player.finish();
        } else {
            // The info pager is hidden when the request starts. An anchor requests its own current
            // broadcast without an id, and a viewer requests by liveId.
            mViewPager.setVisibility(View.GONE);
            LiveApi liveApi = new LiveApi(this);
            (isAnchor() ? liveApi.getLiveDetailData() : liveApi.getLiveDetailData(liveId))
                    .compose(HttpSchedulers.NormalHttpRequestSchedulers())
                    .subscribe(new LiveDetailSubscriber(this));
        }
    }

    final void updateLiveInfo() {
        // Does nothing while the info fragment is not attached, because updateUI touches that
        // fragment's views. liveDetail and its user must be non-null here.
        if (infoFragment.isAdded()) {
            infoFragment.updateUI(liveDetail);
            nickName = liveDetail.getUser().getName();
            player.updateBackground(liveDetail.getPictureurl());
            // States 1 and 0 start playback and clear serverClosed. State -1 marks the broadcast
            // ended and finishes the player. Any other state only refreshes the displayed info.
            if (liveDetail.getState() == 1
                    || liveDetail.getState() == 0) {
                player.startPlay(getPlayUrl());
                serverClosed = false;
            } else if (liveDetail.getState() == -1) {
                serverClosed = true;
                player.finish();
            }
        }
    }

    /**
     * 请求评论
     */
    final void loadComments() {
        // Requests the comments for this broadcast with fixed string arguments.
        // CommentListSubscriber receives the result.
        CommentsApi commentsApi = new CommentsApi(this);
        commentsApi.getSquareVideoComments(
                liveId, String.valueOf(2), "0", "0", "5")
                .compose(HttpSchedulers.NormalHttpRequestSchedulers())
                .subscribe(new CommentListSubscriber(this));
    }

    /**
     * 是否主播
     */
    public boolean isAnchor() {
        return isAnchor;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Playback restarts on every resume unless the broadcast has ended. Before any detail
        // arrives, getPlayUrl returns an empty string.
        if (!serverClosed) {
            player.startPlay(getPlayUrl());
        }
    }

    /**
     * 直播播放地址
     */
    private String getPlayUrl() {
        // With no liveDetail yet the result is "". An anchor gets IpcManager's RTSP URL for the
        // detail's IP, and a viewer gets the detail's getRtmplive value.
        return liveDetail == null ? "" :
                isAnchor() ? IpcManager.getInstance().getLiveRtspUrl(liveDetail.getIp()) : liveDetail.getRtmplive();
    }

    /**
     * 显示关闭按钮
     */
    public void showCloseButton(boolean show) {
        if (show) {
            mIvBack.setVisibility(View.VISIBLE);
        } else {
            mIvBack.setVisibility(View.GONE);
        }
        // The close label copies the back icon's visibility, so the two always show or hide
        // together.
        mTvClose.setVisibility(mIvBack.getVisibility());
    }

    public void showRetry() {
        mTvRetry.setVisibility(View.VISIBLE);
    }

    public void closeRetry() {
        mTvRetry.setVisibility(View.GONE);
    }

    @OnClick(R.id.tv_retry)
    void retry() {
        // The retry label is hidden and the detail re-requested only when a network is connected.
        // Otherwise a toast is the only effect.
        if (!NetworkUtils.isNetworkConnected(CPApplication.getApp())) {
            showToast(R.string.network_error);
        } else {
            closeRetry();
            getLiveDetail();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses the player on every pause. onResume starts it again unless the broadcast has
        // ended.
        player.pause();
    }


    @OnClick(R.id.iv_back)
    void exit() {
        onBackPressed();
    }

    /**
     * 退出时
     * 主播 -- 提示 结束直播
     * 接受者 -- 不用理
     */
    @Override
    public void onBackPressed() {
        // Only an anchor of a broadcast still running is asked to confirm. Cancel dismisses the
        // dialog, and the positive button goes through StopPlayDialogListener. Viewers, and
        // anchors of an ended broadcast, leave directly.
        if (isAnchor() && !serverClosed) {
            new AlertDialog.Builder(this)
                    .setTitle(R.string.live_finish)
                    .setMessage(R.string.live_finish_message)
                    .setNegativeButton(com.rd.xpkuisdk.R.string.cancel, new DismissDialogListener(this))
                    .setPositiveButton(R.string.terminate_live, new StopPlayDialogListener(this)).create().show();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * 删除直播，主播
     */
    final void deleteLive2() {
        // Deletes this broadcast by liveId. LiveFinishSubscriber handles the outcome.
        new LiveDeleteClient(this).deleteLive(liveId)
                .compose(HttpSchedulers.NormalHttpRequestSchedulers())
                .subscribe(new LiveFinishSubscriber(this));
    }

    /**
     * 删除失败时显示
     */
    final void showDeleteFailDialog() {
        // The dialog is not cancelable, so its only exit is the confirm button, handled by
        // ExitDialogListener.
        new AlertDialog.Builder(this)
                .setTitle(R.string.hint)
                .setMessage(R.string.delete_live_fail)
                .setPositiveButton(R.string.sure, new ExitDialogListener(this))
                .setCancelable(false)
                .create().show();
    }

    /**
     * 连接 socket 监听
     */
    final void connectSocket() {
        // Opens a socket client and subscribes to the topic named by liveId, delivering messages
        // to LiveMessageListener. The client is disconnected in onDestroy.
        socketClient = new SocketClient();
        socketClient.connect();
        socketClient.topic(liveId, new LiveMessageListener(this));
    }

    public boolean isServerClosed() {
        return serverClosed;
    }

    @Override
    protected void onDestroy() {
        // socketClient stays null if connectSocket was never called.
        if (socketClient != null) {
            socketClient.disconnect();
        }
        super.onDestroy();
    }

    public String getLiveId() {
        return liveId;
    }

    /**
     * Serves pages in insertion order, so a position equals the list index. initViews adds both
     * pages before setAdapter, which lets getCount report 2 from the start.
     */
    class LivePagerAdapter extends android.support.v4.app.FragmentPagerAdapter {

        private final List<Fragment> fragments = new ArrayList<>();

        LivePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        void addFragment(Fragment fragment) {
            fragments.add(fragment);
        }
    }
}

/*
 * Plays a remote stream with RdLivePlayer inside a LiveActivity, showing loading, finished and
 * error states over a blurred cover image. onCreateView binds the views, keeps the host activity,
 * loads the default cover and configures the player with four listeners that each receive this
 * fragment. After that it is controlled through the LivePlayerView methods. Unlike the local
 * player fragment, startPlay shows the loading state before its try block and responds to a setup
 * exception by stopping playback rather than by switching to the error state.
 */
package com.galledor.crazy.panda.live;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.com.galledor.crazy.panda.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.galledor.crazy.panda.common.transform.BlurTransformation;
import com.rd.live.ijk.RdLivePlayer;

public class LiveVideoPlayerRemoteFragment extends Fragment implements LivePlayerView {
    LiveActivity liveActivity;

    @BindView(R.id.iv_live_cover_bg)
    ImageView mIvCover;

    @BindView(R.id.live_video_loading_pro)
    ProgressBar mProgressbar;
    @BindView(R.id.live_video_loading)
    RelativeLayout mRlLoading;
    @BindView(R.id.live_time_out_text)
    TextView mTvInfo;
    @BindView(R.id.vv_play)
    RdLivePlayer vvPlay;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.fragment_live_remote_player, container, false);
        ButterKnife.bind(this, rootView);
        liveActivity = (LiveActivity) getActivity();

        loadCover();
        configurePlayer();

        return rootView;
    }

    private void loadCover() {
        Glide.with(getContext())
                .load(R.mipmap.default_live_cover)
                .transform(new BitmapTransformation[]{new BlurTransformation(getContext())})
                .into(mIvCover);
    }

    private void configurePlayer() {
        vvPlay.enableFullScreen(true);
        // Sets a timeout of 5000 and full-screen mode; the prepared, info, completion and error
        // listeners are separate classes holding this fragment.
        vvPlay.setTimeOut(5000);
        vvPlay.setOnPreparedListener(new RemotePreparedListener(this));
        vvPlay.setOnInfoListener(new RemoteInfoListener(this));
        vvPlay.setOnCompletionListener(new RemoteCompletionListener(this));
        vvPlay.setOnErrorListener(new RemoteErrorListener(this));

        // Keeps the screen on while this player view is shown.
        vvPlay.setKeepScreenOn(true);
    }

    @Override
    public void showLoading() {
        // Hides the activity's retry control, then shows the progress bar and loading panel with
        // the adding text.
        liveActivity.closeRetry();
        mTvInfo.setText(R.string.live_adding);
        mProgressbar.setVisibility(View.VISIBLE);
        mRlLoading.setVisibility(View.VISIBLE);
        mTvInfo.setText(R.string.live_adding);
    }

    @Override
    public void updateBackground(String coverImage) {
        Glide.with(getContext())
                .load(coverImage)
                .transform(new BitmapTransformation[]{new BlurTransformation(getContext())})
                .into(mIvCover);
    }

    @Override
    public void startPlay(String liveUrl) {
        // Null or empty urls are ignored.
        if (!TextUtils.isEmpty(liveUrl)) {
            showLoading();
            try {
                // If any of these three calls throws, the catch stops playback and logs the url
                // and message.
                vvPlay.setVideoPath(liveUrl, null);
                vvPlay.requestFocus();
                vvPlay.start();

            } catch (Exception ex) {
                stopPlay();
                Log.e("asdf", "Play url :" + liveUrl + "  error" + ex.getMessage());
            }
        }
    }

    @Override
    public void pause() {
        vvPlay.pause();
    }

    @Override
    public void stopPlay() {
        // Acts only while playing, pausing before stopPlayback.
        if (vvPlay.isPlaying()) {
            vvPlay.pause();
            vvPlay.stopPlayback();
        }
    }

    @Override
    public void finish() {
        // Keeps the loading panel visible but hides the progress bar, so the complete text stands
        // alone.
        mProgressbar.setVisibility(View.GONE);
        mRlLoading.setVisibility(View.VISIBLE);
        mTvInfo.setText(R.string.live_complete);
    }

    @Override
    public void error() {
        // As in the local fragment, the message is cleared and the activity shows retry.
        mProgressbar.setVisibility(View.GONE);
        mRlLoading.setVisibility(View.VISIBLE);
        mTvInfo.setText("");
        liveActivity.showRetry();
    }
}

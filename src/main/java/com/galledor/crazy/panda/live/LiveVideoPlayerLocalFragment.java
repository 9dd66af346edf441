/*
 * Plays a local RTSP stream inside a LiveActivity and shows its loading, finished and error states
 * over a blurred cover image. onCreateView binds the views, keeps the host activity, loads the
 * default cover and configures the player; after that the fragment is controlled through the
 * LivePlayerView methods. startPlay shows the loading state and starts the stream, and any
 * exception during setup switches to the error state, which asks the activity to show its retry
 * control. LocalPlayerListener is given this fragment, and onDestroyView cleans up the player.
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
import com.rd.car.player.RtspPlayerView;

public class LiveVideoPlayerLocalFragment extends Fragment implements LivePlayerView {
    LiveActivity liveActivity;

    @BindView(R.id.iv_live_cover_bg)
    ImageView mIvCover;
    @BindView(R.id.rtsp_player_view_preview)
    RtspPlayerView mRtspPlayerView;
    @BindView(R.id.live_video_loading_pro)
    ProgressBar mProgress;
    @BindView(R.id.live_video_loading)
    RelativeLayout mRlLoading;
    @BindView(R.id.live_info_text)
    TextView mTvInfo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.fragment_live_local_player, container, false);
        ButterKnife.bind(this, rootView);
        // The cast requires the fragment to be attached to a LiveActivity; showLoading and error
        // call back into it.
        liveActivity = (LiveActivity) getActivity();

        loadCover();
        configurePlayer();

        return rootView;
    }

    private void loadCover() {
        // The default cover is blurred by BlurTransformation before display; updateBackground
        // reuses the same transform for a cover image passed in as a string.
        Glide.with(getContext())
                .load(R.mipmap.default_live_cover)
                .transform(new BitmapTransformation[]{new BlurTransformation(getContext())})
                .into(mIvCover);
    }

    private void configurePlayer() {
        // Audio is muted, the surface is placed above other media surfaces, and the buffer time is
        // 1000 with a connection timeout of 30 * 1000, which is 30000.
        mRtspPlayerView.setAudioMute(true);
        mRtspPlayerView.setZOrderMediaOverlay(true);
        mRtspPlayerView.setBufferTime(1000);
        mRtspPlayerView.setConnectionTimeout(30 * 1000);
        mRtspPlayerView.setVisibility(View.VISIBLE);
        mRtspPlayerView.setPlayerListener(new LocalPlayerListener(this));
    }

    @Override
    public void showLoading() {
        // Hides any retry control on the activity before showing the player and the loading panel
        // with the local-adding text.
        liveActivity.closeRetry();
        mRtspPlayerView.setVisibility(View.VISIBLE);
        mRlLoading.setVisibility(View.VISIBLE);
        mProgress.setVisibility(View.VISIBLE);
        mTvInfo.setText(R.string.live_adding_local);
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
        // Null or empty urls are ignored, leaving the current state unchanged.
        if (!TextUtils.isEmpty(liveUrl)) {
            // showLoading runs inside the try, so a failure there also leads to error().
            try {
                showLoading();
                mRtspPlayerView.setDataSource(liveUrl);
                mRtspPlayerView.start();

            } catch (Exception ex) {
                error();
                Log.e("asdf", "Play url :" + liveUrl + "  error" + ex.getMessage());
            }
        }
    }

    @Override
    public void pause() {
        mRtspPlayerView.pause();
    }

    @Override
    public void stopPlay() {
        // stopPlayback only runs while isPlaying reports true, so stopping a paused or unstarted
        // player does nothing.
        if (mRtspPlayerView.isPlaying()) {
            mRtspPlayerView.stopPlayback();
        }
    }

    @Override
    public void finish() {
        // The player is hidden and the cover restored to full opacity, so the cover and the
        // complete text are what remain visible.
        mRtspPlayerView.setVisibility(View.GONE);
        mIvCover.setAlpha(1f);
        mProgress.setVisibility(View.GONE);
        mRlLoading.setVisibility(View.VISIBLE);
        mTvInfo.setText(R.string.live_complete);
    }

    @Override
    public void error() {
        // Clears the info text and hands retry to the activity instead of showing a message here.
        mProgress.setVisibility(View.GONE);
        mRlLoading.setVisibility(View.VISIBLE);
        mTvInfo.setText("");
        liveActivity.showRetry();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the player after the view hierarchy is torn down.
        mRtspPlayerView.cleanUp();
    }
}

/*
 * Shows one square video with its player, author details, like and share actions, and a paged
 * comment list, and lets the author delete it. onCreate binds the views, loads the detail for the
 * id from the intent, registers for login events and wires listeners; network results come back
 * through the subscriber classes passed to each request. Playback state is spread over shared
 * fields: playPosition carries the position across pause and resume, needsReplay marks a finished
 * video, and playerErrored lets the error view take over until startPlayback runs again. The
 * handler runs progress updates and the controller auto-hide.
 */
package com.galledor.crazy.panda.square.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.com.galledor.crazy.panda.R;

import com.galledor.crazy.panda.account.LoginActivity;
import com.galledor.crazy.panda.account.model.LoginUserInfo;
import com.galledor.crazy.panda.comment.adapter.CommentsAdapter;
import com.galledor.crazy.panda.comment.api.CommentPostApi;
import com.galledor.crazy.panda.comment.api.CommentsApi;
import com.galledor.crazy.panda.comment.model.Comment;
import com.galledor.crazy.panda.common.activity.BaseActivity;
import com.galledor.crazy.panda.common.application.CPApplication;
import com.galledor.crazy.panda.common.rx.HttpSchedulers;
import com.galledor.crazy.panda.common.navigation.ActivityNavigator;
import com.galledor.crazy.panda.common.widget.HeaderBar;
import com.galledor.crazy.panda.common.widget.RefreshView;
import com.galledor.crazy.panda.event.LoginEvent;
import com.galledor.crazy.panda.like.VideoLikeService;
import com.galledor.crazy.panda.player.GalledorPlayerView;
import com.galledor.crazy.panda.player.media.VideoPlayer;
import com.galledor.crazy.panda.share.ShareDialog;
import com.galledor.crazy.panda.share.ShareInfo;
import com.galledor.crazy.panda.share.ShareInfoService;
import com.galledor.crazy.panda.square.api.SquareDetailApi;
import com.galledor.crazy.panda.square.api.SquareVideoApi;
import com.galledor.crazy.panda.util.LogUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SquareVideoDetailActivity extends BaseActivity implements View.OnClickListener,
        VideoPlayer.OnPreparedListener,
        VideoPlayer.OnErrorListener,
        VideoPlayer.OnCompletionListener,
        VideoPlayer.OnInfoListener {

    /**
     * Set on buffering start and cleared on buffering end in onInfo.
     */
    public boolean isBuffering = false;
    /**
     * Set by the first onError so repeated errors are only logged; startPlayback clears it, and
     * onCompletion skips its reset while it is set.
     */
    public boolean playerErrored = false;
    /**
     * Runs progressUpdater and controllerHideTask on the main thread. It is set to null in
     * onDestroy, so nothing may post to it afterwards.
     */
    Handler handler = new Handler();
    @BindView(R.id.sb_square_video_detail_player_seekbar)
    SeekBar mSeekBar;
    @BindView(R.id.iv_square_video_detail_play_button)
    ImageView mPlayButton;
    @BindView(R.id.iv_square_video_detail_play_fullscreen)
    ImageView mFullScreenIV;
    @BindView(R.id.iv_square_video_detail_portrait)
    ImageView mPortraitIV;
    @BindView(R.id.tv_square_video_detail_addtime)
    TextView mAddTimeTV;
    @BindView(R.id.tv_square_video_detail_nickname)
    TextView mNicknameTV;
    @BindView(R.id.tv_square_video_detail_description)
    TextView mDescriptionTV;
    @BindView(R.id.tv_square_video_detail_praise)
    TextView mPraiseTV;
    @BindView(R.id.tv_square_video_detail_share)
    TextView mShareTV;
    @BindView(R.id.et_video_detail)
    EditText mCommentET;
    @BindView(R.id.tv_video_detail_comment_send)
    TextView mCommentSendTV;
    @BindView(R.id.iv_square_video_detail_cover)
    ImageView mPlayerCoverIV;
    @BindView(R.id.pv_square_video_detail_videoview)
    GalledorPlayerView mPlayerView;
    @BindView(R.id.headerbar_square_video_detail)
    HeaderBar mHeaderBar;
    @BindView(R.id.refresh_view)
    RefreshView mRefreshView;
    @BindView(R.id.rl_square_video_detail_user)
    RelativeLayout mUserRL;
    @BindView(R.id.rl_square_video_detail_op)
    RelativeLayout mOperationRL;
    @BindView(R.id.ll_square_video_detail_loading)
    LinearLayout mLoadingLL;
    @BindView(R.id.rl_square_video_detail_player)
    RelativeLayout mPlayerRL;
    @BindView(R.id.v_square_video_detail_div)
    View mDivV;
    @BindView(R.id.v_square_video_detail_div1)
    View mDiv1V;
    @BindView(R.id.rl_square_video_detail_comment_list)
    RelativeLayout mCommentListRL;
    @BindView(R.id.rl_square_video_detail_footer)
    RelativeLayout mFooterRL;
    @BindView(R.id.rl_square_video_detail_player_controller)
    RelativeLayout mPlayerControllerRL;
    @BindView(R.id.tv_square_video_detail_play_time)
    TextView mPlayTimeTV;
    @BindView(R.id.rv_square_video_detail)
    RecyclerView mCommentsRV;
    @BindView(R.id.tv_square_video_detail_comment_empty)
    TextView mCommentListEmptyTV;
    @BindView(R.id.mCommentRefreshView)
    RefreshView mCommentRefreshView;
    @BindView(R.id.tv_square_network_error)
    TextView mTvNetworkError;
    /**
     * True once playback completes, so the next play-button tap reloads the video through
     * startPlayback instead of resuming the paused player.
     */
    private boolean needsReplay;
    boolean fullScreen = false;
    boolean userInteracted = false;
    boolean portraitMode = true;
    boolean autoRestore = true;
    /**
     * Posted to the handler in onResume; onPause removes it with every other pending callback.
     */
    final Runnable progressUpdater = new ProgressUpdater(this);
    private String squareVideoId;
    String videoPath;
    String ownerUid;
    /**
     * Duration in milliseconds, read from the player in onPrepared.
     */
    int duration;
    String nickname;
    /**
     * Position in milliseconds saved in onPause. onResume and onPrepared seek to it, and
     * onPrepared resets it to 0 after using it.
     */
    int playPosition;
    String durationText;
    /**
     * Holds Comment objects and, while a later page loads, a trailing "footer" string, which is
     * why the element type is Object.
     */
    List<Object> commentList;
    /**
     * The last orientation applied, so onConfigurationChanged only relayouts when the orientation
     * really changes.
     */
    private int orientation = Configuration.ORIENTATION_PORTRAIT;
    private OrientationEventListener orientationListener;
    /**
     * Posted 5000 ms after the controller is shown by toggleController; removed and re-posted on
     * each show so only one hide is pending.
     */
    final Runnable controllerHideTask = new HideControllerRunnable(this);
    private SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBarListener(this);
    CommentsAdapter commentsAdapter;
    LoginUserInfo loginUserInfo;
    Comment replyComment;
    String commentText, commentCursor;
    AlertDialog dialog;
    int commentPageIndex, commentPageSize;
    boolean loadingComments, hasMoreComments;

    LinearLayoutManager layoutManager;

    /**
     * Sets the comment being replied to; sendComment sends its id as the reply target while it is
     * non-null.
     */
    public void setCurCommentBean(Comment curComment) {
        replyComment = curComment;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_square_video_detail);
        ButterKnife.bind(this);
        Intent intent = getIntent();
        squareVideoId = intent.getStringExtra("square_video_id");
        // initData must run before setupListeners, because setupListeners builds the adapter over
        // the commentList that initData creates.
        initData();
        EventBus.getDefault().register(this);
        setupListeners();
        initOrientationListener();
    }

    @Override
    public void onNewIntent(Intent intent) {
        // A new intent reuses this instance. initData replaces commentList with a fresh list, so a
        // new adapter is built over it; the old adapter would still point at the previous video's
        // list.
        squareVideoId = intent.getStringExtra("square_video_id");
        initData();
        commentsAdapter = new CommentsAdapter(this, commentList);
        mCommentsRV.setAdapter(commentsAdapter);
    }

    private void initData() {
        commentList = new ArrayList<>();
        // Snapshot of the logged-in user; refreshed when a LoginEvent arrives. It is null when
        // nobody is logged in, which sendComment uses to send the user to login.
        loginUserInfo = CPApplication.getApp().getLoginUserInfo();
        // No detail request is made for a missing or empty id, leaving the screen unloaded.
        if (!TextUtils.isEmpty(squareVideoId))
            getSquareVideoDetail();
    }

    @Override
    public void onBackPressed() {
        // In full screen, back returns to portrait and marks autoRestore false instead of leaving
        // the screen; only a second back press finishes the activity.
        userInteracted = true;
        if (fullScreen) {
            setFullScreen(Configuration.ORIENTATION_PORTRAIT);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            fullScreen = false;
            autoRestore = false;
        } else {
            finish();
        }
    }

    void likeVideo(int like) { // 点赞或取消赞
        // The like value is passed to the service unchanged, and LikeCallback handles the result.
        VideoLikeService mLikeService = new VideoLikeService(this);
        mLikeService.like(like, squareVideoId)
                .compose(HttpSchedulers.NormalHttpRequestSchedulers())
                .subscribe(new LikeCallback(this));
    }

    final void deleteVideo() {
        // Deletes the video for the current id; DeleteVideoSubscriber handles the server result.
        SquareVideoApi api = new SquareVideoApi(this);
        api.deleteSquareVideo(squareVideoId)
                .compose(HttpSchedulers.NormalHttpRequestSchedulers()).subscribe(new DeleteVideoSubscriber(this));
    }

    private void setupListeners() {
        mHeaderBar.setOnLeftClickListener(new BackClickListener(this));
        mRefreshView.setOnRefreshListener(new DetailRefreshListener(this));
        mCommentRefreshView.setOnRefreshListener(new CommentRefreshListener(this));
        mCommentET.setOnTouchListener(new CommentTouchListener(this));
        mCommentET.addTextChangedListener(new CommentTextWatcher(this));
        mCommentSendTV.setOnClickListener(new SendClickListener(this));
        mPraiseTV.setOnClickListener(new PraiseClickListener(this));
        mCommentsRV.addOnScrollListener(new CommentScrollListener(this));

        // Sizes the player box to the full screen width with a height of width / 1.777. For
        // example, a width of 1080 px gives 1080 / 1.777 = 607.8, truncated to 607 px.
        // setFullScreen uses the same formula for portrait.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mPlayerRL.getLayoutParams();
        DisplayMetrics mDisplayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
        int width = mDisplayMetrics.widthPixels;
        params.width = width;
        params.height = (int) (width / 1.777);
        mPlayerRL.setLayoutParams(params);

        mPlayerView.setOnPreparedListener(this);
        mPlayerView.setOnErrorListener(this);
        mPlayerView.setOnCompletionListener(this);
        mPlayerView.setOnInfoListener(this);
        mSeekBar.setOnSeekBarChangeListener(seekBarListener);
        mPlayButton.setOnClickListener(this);
        mFullScreenIV.setOnClickListener(this);
        mShareTV.setOnClickListener(this);
        mTvNetworkError.setOnClickListener(this);
        mPlayerView.setOnTouchListener(new PlayerTouchListener(this));
        layoutManager = new LinearLayoutManager(this);
        mCommentsRV.setLayoutManager(layoutManager);
        // The adapter shares commentList by reference, so list changes followed by
        // notifyDataSetChanged show up directly.
        commentsAdapter = new CommentsAdapter(this, commentList);
        mCommentsRV.setAdapter(commentsAdapter);
    }

    public EditText getCommentEdit() {
        return mCommentET;
    }

    /**
     * 处理软键盘
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On a touch-down outside the footer, as judged by shouldHideSoftInput, the keyboard
        // closes and the draft is discarded: commentText is emptied and the hint restored. Any
        // other touch passes through unchanged.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (ActivityNavigator.shouldHideSoftInput(mFooterRL, ev)) {
                ActivityNavigator.hideSoftMethod(this);
                mCommentET.setHint(getString(R.string.str_comment_hint));
                commentText = "";
                mCommentET.setText(commentText);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    final void sendComment() {
        // The empty check trims the EditText content, but what gets posted is the commentText
        // field, so the two must stay in step.
        if (TextUtils.isEmpty(mCommentET.getText().toString().trim())) {
            showToast(getString(R.string.str_comment_cannot_empty));
        } else {
            if (loginUserInfo == null) {
                startActivity(new Intent(this, LoginActivity.class));
            } else {
                // An empty reply id posts a top-level comment; otherwise the comment answers
                // replyComment.
                String replyId = "";
                if (replyComment != null) {
                    replyId = replyComment.getCommentid();
                }
                CommentPostApi cpApi = new CommentPostApi(this);
                cpApi.postComment(squareVideoId, "1", replyId, commentText)
                        .compose(HttpSchedulers.NormalHttpRequestSchedulers()).subscribe(new CommentPostCallback(this));
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saves the last paused position in milliseconds under "key_playing_time".
        outState.putInt("key_playing_time", playPosition);
        super.onSaveInstanceState(outState);
    }

    void showContinueDialog(String time) {
        // The message is the caller's text. The dialog can be dismissed with back but not by
        // touching outside; the buttons go to CancelClickListener and ContinueClickListener.
        dialog = new AlertDialog.Builder(this).create();
        dialog.setTitle(getString(R.string.dialog_tip));
        dialog.setMessage(time);
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(com.rd.xpkuisdk.R.string.cancel), new CancelClickListener(this));
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.continue_watch), new ContinueClickListener(this));
        dialog.show();
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
    }

    final void startPlayback() {
        // With no path, only a toast is shown and the player state is left untouched.
        if (TextUtils.isEmpty(videoPath)) {
            Toast.makeText(this, getString(R.string.str_video_null), Toast.LENGTH_SHORT).show();
            return;
        }
        // Hides the network-error view and shows the loading view until buffering ends or an error
        // arrives.
        showLoading2();
        // Cleared before starting so the next onError is handled again rather than treated as a
        // duplicate.
        playerErrored = false;

        mPlayButton.setImageResource(R.mipmap.ic_player_pause);
        mPlayerView.setVisibility(View.VISIBLE);
        // Setting the path reloads the source, so playback starts over. onPrepared then restores
        // playPosition only if it is non-zero.
        mPlayerView.setVideoPath(videoPath);
        mPlayerView.start();
        toggleController();
    }

    private void showLoading2() {
        mTvNetworkError.setVisibility(View.GONE);
        mLoadingLL.setVisibility(View.VISIBLE);
    }

    private void hideLoading() {
        mLoadingLL.setVisibility(View.GONE);
    }

    public void showDeletedDialog() {
        // Not cancelable by back or outside touch, so the user must press confirm, which
        // ConfirmClickListener handles.
        dialog = new AlertDialog.Builder(this).create();
        dialog.setTitle(getString(R.string.dialog_tip));
        dialog.setMessage(getString(R.string.video_not_exist));
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.confirm), new ConfirmClickListener(this));
        dialog.show();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
    }

    public void getSquareVideoDetail() {
        // Starts the refresh indicator; VideoDetailSubscriber receives the detail result.
        mRefreshView.start();
        new SquareDetailApi(SquareVideoDetailActivity.this).getSquareVideoDetail(squareVideoId)
                .compose(HttpSchedulers.NormalHttpRequestSchedulers()).subscribe(new VideoDetailSubscriber(this));
    }

    public void getSquareVideoComments(String cursor, String order) {
        // Requests made before initData has created the list are ignored.
        if (commentList == null)
            return;
        commentCursor = cursor;
        String index = "";
        // Cursor "0" or "1" means the first page: no index is sent and hasMoreComments is reset to
        // false.
        if ("0".equals(cursor) || "1".equals(cursor)) {
            // 第一页评论，不带索引
            hasMoreComments = false;
        } else {
            int size = commentList.size();
            // Later pages send the index of the last loaded item, so the list must end in a
            // Comment here. An empty list would fail at get(-1), and a trailing "footer" string
            // would fail the cast.
            index = String.valueOf(((Comment) commentList.get(size - 1)).getIndex());
            // Adds a placeholder row at the end of the list; the adapter is refreshed right away
            // so it shows while the page loads.
            commentList.add("footer");
            commentsAdapter.notifyDataSetChanged();
        }

        CommentsSubscriber subscriber = new CommentsSubscriber(this);
        // Marks a page request in flight; CommentsSubscriber receives the response.
        loadingComments = true;
        CommentsApi api = new CommentsApi(this);
        if ("0".equals(cursor) || "1".equals(cursor)) {
            api.getSquareVideoComments(squareVideoId, "1", cursor, index, order)
                    .compose(HttpSchedulers.NormalHttpRequestSchedulers()).subscribe(subscriber);
        } else {
            // Later pages are delayed by 600 ms before the result is delivered; the first page is
            // not delayed.
            api.getSquareVideoComments(squareVideoId, "1", cursor, index, order)
                    .delay(600, TimeUnit.MILLISECONDS).compose(HttpSchedulers.NormalHttpRequestSchedulers())
                    .subscribe(subscriber);
        }
    }

    @Override
    public boolean onError(VideoPlayer mp, int what, int extra) {
        // Returns true without changing the UI, so only the first error of a playback attempt
        // shows the error view.
        if (playerErrored) {
            LogUtils.e("SquareDetailActivity", "Duplicated error happened in player");
            return true;
        }
        String errMsg;
        switch (what) {
            case MediaPlayer.MEDIA_ERROR_IO:
                LogUtils.e("SquareDetailActivity", "MEDIA_ERROR_IO");
                errMsg = getString(R.string.str_play_video_error);
                break;
            // This code is logged as a player request timeout and mapped to the network error text
            // instead of the generic playback error.
            case -110:
                //播放器请求超时
                LogUtils.e("SquareDetailActivity", "MEDIA_ERROR_TIMED_OUT");
                errMsg = getString(R.string.str_play_video_network_error);
                break;
            case MediaPlayer.MEDIA_ERROR_MALFORMED:
                LogUtils.e("SquareDetailActivity", "MEDIA_ERROR_MALFORMED");
                errMsg = getString(R.string.str_play_video_error);
                break;
            case MediaPlayer.MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK:
                LogUtils.e("SquareDetailActivity", "MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK");
                errMsg = getString(R.string.str_play_video_error);
                break;
            case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
                LogUtils.e("SquareDetailActivity", "MEDIA_ERROR_SERVER_DIED");
                errMsg = getString(R.string.str_play_video_error);
                break;
            case MediaPlayer.MEDIA_ERROR_UNKNOWN:
                LogUtils.e("SquareDetailActivity", "MEDIA_ERROR_UNKNOWN");
                errMsg = getString(R.string.str_play_video_error);
                break;
            case MediaPlayer.MEDIA_ERROR_UNSUPPORTED:
                LogUtils.e("SquareDetailActivity", "MEDIA_ERROR_UNSUPPORTED");
                errMsg = getString(R.string.str_play_video_error);
                break;
            default:
                LogUtils.e("SquareDetailActivity", "Unknown media error");
                errMsg = getString(R.string.str_play_error);
                break;
        }
        // Hides loading and shows the network-error view; tapping it calls startPlayback to retry.
        // Returning true reports the error as handled.
        playerErrored = true;
        hideLoading();
        mTvNetworkError.setVisibility(View.VISIBLE);
        return true;
    }

    @Override
    public void onCompletion(VideoPlayer mp) {
        // Skipped after an error so the error view stays. Otherwise it rewinds to 0, pauses, and
        // sets needsReplay so the next play tap reloads the video. An IllegalStateException from
        // the player is only printed.
        if (!playerErrored && mPlayerView != null) {
            try {
                playPosition = 0;
                // durationText comes from onPrepared, so this shows "00:00/" followed by the total
                // time.
                mPlayTimeTV.setText("00:00/" + durationText);
                mSeekBar.setProgress(0);
                mPlayerView.seekTo(0);
                mPlayerView.pause();
                needsReplay = true;
                mPlayButton.setImageResource(R.mipmap.ic_player_play);
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean onInfo(VideoPlayer mp, int what, int extra) {
        switch (what) {
            case MediaPlayer.MEDIA_INFO_BAD_INTERLEAVING:
                LogUtils.i("SquareDetailActivity", "MEDIA_INFO_BAD_INTERLEAVING");
                break;
            case MediaPlayer.MEDIA_INFO_METADATA_UPDATE:
                LogUtils.i("SquareDetailActivity", "MEDIA_INFO_METADATA_UPDATE");
                break;
            case MediaPlayer.MEDIA_INFO_NOT_SEEKABLE:
                LogUtils.i("SquareDetailActivity", "MEDIA_INFO_NOT_SEEKABLE");
                break;
            case MediaPlayer.MEDIA_INFO_SUBTITLE_TIMED_OUT:
                LogUtils.i("SquareDetailActivity", "MEDIA_INFO_SUBTITLE_TIMED_OUT");
                break;
            case MediaPlayer.MEDIA_INFO_UNSUPPORTED_SUBTITLE:
                LogUtils.i("SquareDetailActivity", "MEDIA_INFO_UNSUPPORTED_SUBTITLE");
                break;
            case MediaPlayer.MEDIA_INFO_UNKNOWN:
                LogUtils.i("SquareDetailActivity", "MEDIA_INFO_UNKNOWN");
                break;
            case MediaPlayer.MEDIA_INFO_VIDEO_TRACK_LAGGING:
                LogUtils.i("SquareDetailActivity", "MEDIA_INFO_VIDEO_TRACK_LAGGING");
                break;
            case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                isBuffering = true;
                // At position 0 the player view is made visible so the loading view shows over it
                // before the first frame.
                if (mPlayerView.getCurrentPosition() == 0) {
                    mPlayerView.setVisibility(View.VISIBLE);
                }
                // show loading
                showLoading2();
                break;
            case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                isBuffering = false;
                // hide loading
                hideLoading();
                break;
            case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                // 首帧已渲染，隐藏封面
                mPlayerCoverIV.setVisibility(View.GONE);
                break;
            default:
                LogUtils.i("SquareDetailActivity", "Unsupported Media Info");
                break;
        }
        // Each info code, including unknown ones, is reported as handled.
        return true;
    }

    @Override
    public void onPrepared(VideoPlayer mp) {
        // Reads the total length in milliseconds once the source is ready.
        duration = mPlayerView.getDuration();
        durationText = formatTime(duration);
        // The time label is only updated while the bound view exists.
        if (mPlayTimeTV != null) {
            mTvNetworkError.setVisibility(View.GONE);
            // A non-zero playPosition is restored and then cleared, so a later prepare, such as a
            // replay, starts from the beginning.
            if (playPosition != 0) {
                mPlayerView.seekTo(playPosition);
                String playTime = formatTime(playPosition) + "/" + durationText;
                mPlayTimeTV.setText(playTime);
                playPosition = 0;
            } else {
                String playTime = "00:00" + "/" + durationText;
                mPlayTimeTV.setText(playTime);
            }
        }
    }

    // 播放的时间转化格式,毫秒转化成：分，秒
    String formatTime(long msec) {
        // Formats a millisecond count as minutes and seconds by treating it as a time since the
        // epoch in UTC, so no local offset is added. For example, 75000 ms gives "01:15".
        SimpleDateFormat df = new SimpleDateFormat("mm:ss");
        df.setTimeZone(TimeZone.getTimeZone("UTC"));
        return df.format(new Date(msec));
    }

    private void initOrientationListener() {
        orientationListener = new OrientationListener(this, this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The listener runs only while the activity is resumed; onPause disables it again.
        orientationListener.enable();
        // Resumes from the position saved in onPause, then restarts the progress updates.
        mPlayerView.seekTo(playPosition);
        mPlayerView.resume();
        handler.post(progressUpdater);
    }

    @Override
    public void onPause() {
        super.onPause();
        orientationListener.disable();
        // Removes every pending callback, both the progress updates and the controller auto-hide.
        handler.removeCallbacksAndMessages(null);
        // The position must be read before suspend, which releases the player.
        playPosition = mPlayerView.getCurrentPosition();
        mPlayerView.suspend();
    }

    final void showDeleteDialog() {
        // Asks the author to confirm deletion and cannot be dismissed any other way.
        // DeleteConfirmListener and CancelDialogListener receive the two buttons.
        dialog = new AlertDialog.Builder(this).create();
        dialog.setTitle(getString(R.string.hint));
        dialog.setMessage(getString(R.string.album_media_delete_tip));
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.delete), new DeleteConfirmListener(this));//设置确定按钮
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(com.rd.xpkuisdk.R.string.cancel), new CancelDialogListener(this));//设置取消按钮
        dialog.show();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the player and dismisses any dialog still showing, then clears the handler.
        mPlayerView.stopPlayback();
        hideLoading();
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = null;
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        // Balances the register call in onCreate so login events no longer reach this activity.
        EventBus.getDefault().unregister(this);
    }

    //show or hide controller
    private void hideController() {
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {

        }
        mPlayerControllerRL.clearAnimation();
        // Plays the leave animation; PlayerControllerHideListener runs when it ends.
        Animation controllerLeaveAmin = AnimationUtils.loadAnimation(this, R.anim.controller_leave_from_bottom);
        controllerLeaveAmin.setAnimationListener(new PlayerControllerHideListener(this));
        mPlayerControllerRL.startAnimation(controllerLeaveAmin);
    }

    private void showController() {
        // The controller is made visible before the enter animation starts so the animation can be
        // seen.
        mPlayerControllerRL.setVisibility(View.VISIBLE);
        mPlayerControllerRL.clearAnimation();
        Animation controllerEnterAmin = AnimationUtils.loadAnimation(this, R.anim.controller_enter_from_bottom);
        mPlayerControllerRL.startAnimation(controllerEnterAmin);
    }

    final void toggleController() {
        // The controller's visibility decides the toggle: a visible controller is animated away, a
        // hidden one is shown and scheduled to hide again 5 seconds later.
        if (mPlayerControllerRL.getVisibility() == View.VISIBLE) {
            hideController();
        } else {
            showController();
            try {
                handler.removeCallbacks(controllerHideTask);
            } catch (Exception e) {
            }
            handler.postDelayed(controllerHideTask, 5000L);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only a real change of orientation triggers a relayout; a repeated value does nothing.
        if (orientation != newConfig.orientation) {
            orientation = newConfig.orientation;
            setFullScreen(orientation);
        }
    }

    public void setFullScreen(int orientation) {
        // Landscape hides every other section and stretches the player box to the full display
        // width and height. Portrait restores the sections and the width / 1.777 height. Any other
        // orientation value changes nothing.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            mHeaderBar.setVisibility(View.GONE);
            mUserRL.setVisibility(View.GONE);
            mDescriptionTV.setVisibility(View.GONE);
            mOperationRL.setVisibility(View.GONE);
            mCommentListRL.setVisibility(View.GONE);
            mDiv1V.setVisibility(View.GONE);
            mDivV.setVisibility(View.GONE);
            mFooterRL.setVisibility(View.GONE);

            DisplayMetrics mDisplayMetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(
                    mDisplayMetrics);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mPlayerRL.getLayoutParams();
            params.width = mDisplayMetrics.widthPixels;
            params.height = mDisplayMetrics.heightPixels;
            mPlayerRL.setLayoutParams(params);

            mFullScreenIV.setImageResource(R.mipmap.ic_player_normal_screen);
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            mHeaderBar.setVisibility(View.VISIBLE);
            mUserRL.setVisibility(View.VISIBLE);
            mDescriptionTV.setVisibility(View.VISIBLE);
            mOperationRL.setVisibility(View.VISIBLE);
            mCommentListRL.setVisibility(View.VISIBLE);
            mDiv1V.setVisibility(View.VISIBLE);
            mDivV.setVisibility(View.VISIBLE);
            mFooterRL.setVisibility(View.VISIBLE);

            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mPlayerRL.getLayoutParams();
            DisplayMetrics mDisplayMetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(
                    mDisplayMetrics);
            int width = mDisplayMetrics.widthPixels;
            params.width = width;
            params.height = (int) (width / 1.777);
            mPlayerRL.setLayoutParams(params);

            mFullScreenIV.setImageResource(R.mipmap.ic_player_full_screen);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        // Play button: a finished video is reloaded, otherwise the player toggles between pause
        // and play and the icon follows.
        if (id == R.id.iv_square_video_detail_play_button) { // 播放
            if (needsReplay) { // 播放完成，重新开始
                startPlayback();
                needsReplay = false;
                return;
            }

            // 单独点击播放/暂停
            if (mPlayerView.isPlaying() && mPlayerView.canPause()) {
                mPlayerView.pause();
                mPlayButton.setImageResource(R.mipmap.ic_player_play);
            } else {
                mPlayerView.start();
                mPlayButton.setImageResource(R.mipmap.ic_player_pause);
            }
        }
        // Full-screen button: it sets the window layout first and then requests the matching
        // orientation, keeping fullScreen in step. Leaving full screen also clears autoRestore.
        if (id == R.id.iv_square_video_detail_play_fullscreen) {
            userInteracted = true;
            if (!fullScreen) {
                setFullScreen(Configuration.ORIENTATION_LANDSCAPE);
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                fullScreen = true;
                portraitMode = false;
            } else {
                setFullScreen(Configuration.ORIENTATION_PORTRAIT);
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                fullScreen = false;
                autoRestore = false;
            }
        }
        // The network-error view retries playback from the start and clears needsReplay.
        if (id == R.id.tv_square_network_error) {
            startPlayback();
            needsReplay = false;
        } else if (id == R.id.tv_square_video_detail_share) {
            requestShareInfo();
        }
    }

    public void requestShareInfo() {
        // Shows a progress message, then fetches share info for this video with a one-second
        // delay; ActionResultSubscriber receives the result.
        showLoading(getString(R.string.request_share_url), true, false);
        new ShareInfoService(this).getShareInfo(squareVideoId).delay(1, TimeUnit.SECONDS)
                .compose(HttpSchedulers.NormalHttpRequestSchedulers())
                .subscribe(new ActionResultSubscriber(this));
    }


    void shareVideo(ShareInfo info) {
        // The title always uses the author's nickname, and an empty introduction is replaced by
        // the default share text.
        info.setTitle(getString(R.string.share_ones_vid_default_title, nickname));
        if (TextUtils.isEmpty(info.getIntroduction()))
            info.setIntroduction(getString(R.string.share_vid_default_content));
        new ShareDialog(this, info).show();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(LoginEvent event) {
        // After a login change the user is re-read. The header's delete action is shown only when
        // the logged-in uid equals ownerUid; otherwise it is hidden.
        if (event != null) {
            loginUserInfo = CPApplication.getApp().getLoginUserInfo();
            if (loginUserInfo != null && loginUserInfo.getUid().equals(ownerUid)) {
                mHeaderBar.setRightText(getString(R.string.delete));
                mHeaderBar.showRightDrawable();
                mHeaderBar.setRightDrawable(R.mipmap.ic_delete);
                mHeaderBar.setOnRightClickListener(new ActionClickListener(this));
            } else {
                mHeaderBar.hideRightDrawable();
            }
        }
    }

    /**
     * An animation listener whose callbacks all do nothing.
     */
    class EmptyAnimationListener implements Animation.AnimationListener {
        @Override
        public void onAnimationEnd(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationStart(Animation animation) {
        }
    }
}

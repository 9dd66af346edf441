/*
 * Comment screen for one video. The intent supplies the video id, an initial comment count and the
 * title. onCreate binds the views and sets up the list, scroll listener, text watcher and refresh
 * listener, then starts loading. Loading fetches the video detail, flat-maps it through
 * CommentsFetchFunc to the first comment page, and passes that page to CommentsSubscriber on the
 * main thread. Scrolling to the end calls loadMoreComments, whose LoadMoreCommentsSubscriber
 * appends pages. items, loading, noMoreData and commentCount are package fields that those helper
 * classes read and write directly.
 */
package com.galledor.crazy.panda.videodetail.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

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
import com.galledor.crazy.panda.common.widget.HeaderBar;
import com.galledor.crazy.panda.common.widget.RefreshView;
import com.galledor.crazy.panda.videodetail.api.VideoDetailApi;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 视频详情评论
 */

public class VideoDetailCommentActivity extends BaseActivity implements RefreshView.OnRefreshListener {

    @BindView(R.id.headerbar_video_detail_comment)
    HeaderBar mHeaderBar;
    @BindView(R.id.tv_video_detail_comment_count)
    TextView mTvCount;
    @BindView(R.id.mCommentRefreshView)
    RefreshView mCommentRefreshView;
    @BindView(R.id.fl_empty)
    FrameLayout mFlEmpty;
    @BindView(R.id.rv_video_detail_comment)
    RecyclerView mCommentsRV;
    @BindView(R.id.et_video_detail)
    EditText mCommentET;
    @BindView(R.id.tv_video_detail_comment_send)
    TextView mCommentSendTV;
    @BindView(R.id.v_video_detail_div2)
    View mVDivider;
    CommentsAdapter adapter;
    /**
     * Holds Comment objects and, during a load-more, one trailing "footer" String, which is why
     * the list is typed Object.
     */
    List<Object> items;
    LinearLayoutManager layoutManager;
    String videoId;
    /**
     * Starts from the intent value and is replaced by the detail's count in CommentsFetchFunc on
     * each full load.
     */
    int commentCount;
    /**
     * Set only by loadMoreComments and cleared by both subscribers. LoadMoreScrollListener checks
     * it so that one scroll does not start overlapping requests.
     */
    boolean loading;
    /**
     * Set by a subscriber when a page comes back empty, and reset at the start of each
     * loadMoreComments call.
     */
    boolean noMoreData;
    /**
     * Sent as the reply target with each posted comment, and reset to an empty string whenever the
     * input becomes blank.
     */
    String replyId;
    private LoginUserInfo loginUserInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_detail_comment);
        // Binding must run before any @BindView field is used, including the header bar calls just
        // below.
        ButterKnife.bind(this);
        mHeaderBar.setCenterEllipsize(TextUtils.TruncateAt.END);

        Intent intent = getIntent();
        videoId = intent.getStringExtra("key_video_detail_id");
        // Falls back to 0 when the extra is missing; the real count replaces it once the detail
        // loads.
        commentCount = intent.getIntExtra("key_video_detail_comment_count", 0);
        mHeaderBar.setCenterText(intent.getStringExtra("key_video_detail_title"));

        // Views are set up before loading so that items, adapter and layoutManager exist when
        // CommentsSubscriber writes to them.
        setupViews();

        loadVideoDetail();

    }

    //去服务器获取视频详情
    final void loadVideoDetail() {
        VideoDetailApi api = new VideoDetailApi(this);
        // The detail request and the flatMap to the comment request both run on the io scheduler.
        // Only the final page is delivered on the main thread, because the subscriber touches
        // views.
        api.getVideoDetail(videoId)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .flatMap(new CommentsFetchFunc(this))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommentsSubscriber(this));
    }

    //加载更多评论
    final void loadMoreComments() {
        // Setting loading before the request keeps further scroll events from starting a second
        // page request.
        loading = true;
        noMoreData = false;
        // The cast assumes the last item is a Comment. This holds because the previous footer is
        // removed in the same subscriber callback that clears loading.
        String index = String.valueOf(((Comment) items.get(items.size() - 1)).getIndex());
        // Placeholder marking the pending page. LoadMoreCommentsSubscriber removes the last item
        // on both success and error.
        items.add("footer");
        CommentsApi api = new CommentsApi(this);
        api.getSquareVideoComments(videoId, "1", "2", index, "20")
                .compose(HttpSchedulers.NormalHttpRequestSchedulers())
                .subscribe(new LoadMoreCommentsSubscriber(this));
    }

    private void setupViews() {

        // This list is given to the adapter, so the subscribers' changes to items are what the
        // adapter renders.
        items = new ArrayList<>();
        mHeaderBar.setOnLeftClickListener(new BackClickListener(this));
        layoutManager = new LinearLayoutManager(this);
        mCommentsRV.setLayoutManager(layoutManager);
        adapter = new CommentsAdapter(this, items);
        mCommentsRV.setAdapter(adapter);
        mCommentsRV.addOnScrollListener(new LoadMoreScrollListener(this));
        mCommentET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // A blank input drops any reply target and restores the default hint, so the next
                // comment is posted without a replyId.
                if (mCommentET.getText().toString().trim().length() == 0) {
                    replyId = "";
                    mCommentET.setHint(R.string.str_comment_detail_hint);
                }
            }
        });
        // A pull-to-refresh reruns the full detail and first-page load, which replaces items.
        mCommentRefreshView.setOnRefreshListener(this);
    }

    @OnClick(R.id.tv_video_detail_comment_send)
    public void send() {
        sendComment();
    }

    //发表评论
    private void sendComment() {

        String commentStr = mCommentET.getText().toString().trim();
        // Text that is empty after trimming only shows a toast; nothing is posted.
        if (TextUtils.isEmpty(commentStr)) {
            showToast(getString(R.string.str_comment_cannot_empty));
        } else {

            loginUserInfo = CPApplication.getApp().getLoginUserInfo();
            // Without a logged-in user it opens LoginActivity for a result and returns without
            // posting; the typed text stays in the field.
            if (loginUserInfo == null) {
                Intent intent = new Intent(this, LoginActivity.class);
                startActivityForResult(intent, 12);
                return;
            }
            CommentPostApi api = new CommentPostApi(this);
            api.postComment(videoId, "1", replyId, commentStr)
                    .compose(HttpSchedulers.NormalHttpRequestSchedulers())
                    .subscribe(new PostCommentSubscriber(this));

        }
    }

    final void setEmptyVisible(boolean visible) {
        mFlEmpty.setVisibility(visible ? View.VISIBLE : View.GONE);
        // Showing the empty view also focuses the input and raises the keyboard. Hiding it leaves
        // the keyboard as it is.
        if (visible) {
            mCommentET.requestFocus();
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(mCommentET, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void onRefresh() {
        loadVideoDetail();
    }
}

/*
 * Drives the info page shown with the live player: the broadcaster's name and avatar, the audience
 * count, the comment list, and a comment input row that replaces the comment and share buttons
 * while open. LiveActivity is its partner. onActivityCreated starts the detail request, the
 * activity pushes results back through updateUI, and the fragment reads the role, liveId and
 * serverClosed from it. Comments live in one list shared with LiveCommentAdapter. New ones are
 * inserted at index 0 and loaded ones appended, and each change schedules a delayed scroll to the
 * newest item.
 */
package com.galledor.crazy.panda.live;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.com.galledor.crazy.panda.R;

import com.bumptech.glide.Glide;
import com.galledor.crazy.panda.account.LoginActivity;
import com.galledor.crazy.panda.comment.api.CommentPostApi;
import com.galledor.crazy.panda.comment.model.Comment;
import com.galledor.crazy.panda.common.application.CPApplication;
import com.galledor.crazy.panda.common.transform.CircleCropTransform;
import com.galledor.crazy.panda.common.rx.HttpSchedulers;
import com.galledor.crazy.panda.common.widget.EditTextBackEvent;
import com.galledor.crazy.panda.live.adapter.LiveCommentAdapter;
import com.galledor.crazy.panda.live.model.LiveComment;
import com.galledor.crazy.panda.live.model.LiveDetail;
import com.galledor.crazy.panda.util.ChineseLengthFilter;
import com.galledor.crazy.panda.util.NetworkUtils;
import com.galledor.crazy.panda.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 直播信息页面
 */
public class LiveInfoFragment extends Fragment implements EditTextBackEvent.ImeBackListener {

    @BindView(R.id.iv_user_head)
    ImageView mIvHead;
    @BindView(R.id.iv_live_comment)
    ImageView mIvComment;
    @BindView(R.id.iv_live_share)
    ImageView mIvShare;
    @BindView(R.id.tv_live_comment)
    TextView mTvComment;
    @BindView(R.id.tv_live_share)
    TextView mTvShare;
    @BindView(R.id.rl_root)
    RelativeLayout mRoot;
    @BindView(R.id.tv_live_username)
    TextView mTvUserName;
    @BindView(R.id.tv_audience_count)
    TextView mTvAudienceCount;


    @BindView(R.id.edt_live_comment)
    EditTextBackEvent mEdtComment;
    @BindView(R.id.rl_live_comment)
    RelativeLayout mRlInputComment;
    @BindView(R.id.rv_comment)
    RecyclerView mRvComment; // 评论

    boolean inputShowing = false;
    LiveActivity activity;

    /**
     * Shared by reference with commentAdapter, so every change here must be followed by an adapter
     * notify call.
     */
    private List<LiveComment> comments; // 评论
    LiveCommentAdapter commentAdapter;
    LinearLayoutManager layoutManager;
    /**
     * When true, updateUI leaves the name and avatar untouched and refreshes only the count.
     * initView resets it to false.
     */
    boolean userInfoLocked;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup root = (ViewGroup) inflater.inflate(R.layout.fragment_live_info, container, false);
        ButterKnife.bind(this, root);
        // Views are bound before initView because initView configures them. The host must be a
        // LiveActivity or the cast throws.
        activity = (LiveActivity) getActivity();
        initView();
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The keyboard listener is attached only once the view exists.
        listenKeyboard();
    }

    private void initView() {
        userInfoLocked = false;
        comments = new ArrayList<>();
        mEdtComment.setOnEditTextImeBackListener(this);
        // Comment text is limited through ChineseLengthFilter with a limit of 60.
        InputFilter[] filters = {new ChineseLengthFilter(60)};
        mEdtComment.setFilters(filters);

        // Anchors get no comment button. The comment label then follows the icon's visibility.
        if (activity.isAnchor()) {
            mIvComment.setVisibility(View.GONE);
        } else {
            mIvComment.setVisibility(View.VISIBLE);
        }
        mTvComment.setVisibility(mIvComment.getVisibility());

        commentAdapter = new LiveCommentAdapter(getContext());
        commentAdapter.setCommentList(comments);
        layoutManager = new LinearLayoutManager(getContext());
        // A reverse layout draws index 0 at the bottom edge, which is where insertions at index 0
        // appear.
        layoutManager.setReverseLayout(true);
        mRvComment.setLayoutManager(layoutManager);
        mRvComment.setAdapter(commentAdapter);
        mEdtComment.setOnEditorActionListener(new CommentEditorActionListener(this));

        mEdtComment.setOnFocusChangeListener(new CommentFocusListener(this));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = (LiveActivity) getActivity();
        // The detail request starts here rather than in the activity. By this point the fragment
        // is added, which updateLiveInfo requires before it touches this page.
        activity.getLiveDetail();
    }

    /**
     * 评论
     */
    @OnClick(R.id.iv_live_comment)
    void onClickComment() {
        // The checks run in order: no network shows a network toast, an ended broadcast shows a
        // live-ended toast, and otherwise input mode opens.
        if (!NetworkUtils.isNetworkConnected(CPApplication.getApp())) {
            ToastUtils.showToast(R.string.network_error);
        } else if (activity.isServerClosed()) {
            ToastUtils.showToast(getString(R.string.live_end));
        } else {
            activity.showCloseButton(false);
            mIvComment.setVisibility(View.GONE);
            mIvShare.setVisibility(View.GONE);
            mTvComment.setVisibility(View.GONE);
            mTvShare.setVisibility(View.GONE);
            mRlInputComment.setVisibility(View.VISIBLE);

            // Focus is cleared and focusability re-enabled. ShowKeyboardRunnable then runs 200 ms
            // later, once the just-shown input row has had time to lay out.
            mEdtComment.clearFocus();
            mEdtComment.setFocusable(true);
            mEdtComment.setFocusableInTouchMode(true);
            new Handler().postDelayed(new ShowKeyboardRunnable(this), 200);
        }
    }

    // 添加评论
    void addComment(LiveComment comment) {
        // Inserting at 0 with notifyItemInserted(0) keeps the adapter in step with the shared list
        // without a full refresh.
        comments.add(0, comment);
        commentAdapter.notifyItemInserted(0);
        scrollToLatest();
    }

    void scrollToLatest() {
        new Handler().postDelayed(new ScrollToTopRunnable(this), 200);
    }

    /**
     * 添加评论
     */
    void addComments(List<Comment> comments) {
        // Converts each Comment into a LiveComment. getAuthor() must be non-null for every
        // comment. Index and seq are narrowed to int by cast.
        for (Comment comment : comments) {
            LiveComment liveComment = new LiveComment();
            liveComment.setAddtime(comment.getAddtime());
            liveComment.setAuthorid(comment.getAuthor().getUid());
            liveComment.setAvatar(comment.getAuthor().getAvatar());
            liveComment.setCommentid(comment.getCommentid());
            liveComment.setIndex((int) comment.getIndex());
            liveComment.setName(comment.getAuthor().getName());
            liveComment.setSeq((int) comment.getSeq());
            liveComment.setText(comment.getText());
            this.comments.add(liveComment);
        }
        // Appended items are announced with a single full refresh rather than per-item
        // notifications.
        commentAdapter.notifyDataSetChanged();
        scrollToLatest();
    }

    /**
     * 分享
     */
    @OnClick(R.id.iv_live_share)
    void share() {
        if (!NetworkUtils.isNetworkConnected(CPApplication.getApp())) {
            ToastUtils.showToast(R.string.network_error);
        } else {
            LiveShareDialog dialog = new LiveShareDialog();
            dialog.setStyle(1, R.style.DialogSlideRightAnim);
            dialog.show(getChildFragmentManager(), LiveShareDialog.class.getSimpleName());
        }
    }

    /**
     * 监听键盘显示
     */
    private void listenKeyboard() {
        // Observes layout changes on the first child of the activity's content frame.
        // KeypadLayoutListener receives that same child.
        ViewGroup contentView = (ViewGroup) getActivity().findViewById(android.R.id.content);
        View childView = contentView.getChildAt(0);
        childView.getViewTreeObserver().addOnGlobalLayoutListener(new KeypadLayoutListener(this, childView));
    }

    /**
     * 隐藏输入框
     */
    final void hideInput() {
        // Reverses onClickComment's layout changes. It is also reached through the IME back key
        // via onImeBack.
        inputShowing = false;
        activity.showCloseButton(true);
        mIvComment.setVisibility(View.VISIBLE);
        mIvShare.setVisibility(View.VISIBLE);
        mTvComment.setVisibility(View.VISIBLE);
        mTvShare.setVisibility(View.VISIBLE);
        mRlInputComment.setVisibility(View.GONE);
        forceHideKeyboard();
    }

    public void forceHideKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager)
                activity.getSystemService(Context.INPUT_METHOD_SERVICE);

        View currentFocusedView = activity.getCurrentFocus();
        // hideSoftInputFromWindow needs a view's window token, so a new placeholder View stands in
        // when nothing has focus.
        if (currentFocusedView == null) {
            currentFocusedView = new View(activity);
        }
        inputMethodManager.hideSoftInputFromWindow(
                currentFocusedView.getWindowToken(), 0);
        // The delayed scroll brings the newest comment back into view after the keyboard closes.
        scrollToLatest();
    }

    /**
     * 发送评论
     */
    final void sendComment() {
        // Text made only of whitespace is empty after trim and is rejected with a toast.
        String word = mEdtComment.getText().toString().trim();
        if (TextUtils.isEmpty(word)) {
            ToastUtils.showToast(getString(R.string.str_comment_cannot_empty));
        } else {
            // With no logged-in user, the login screen opens for a result and nothing is posted.
            // The typed text stays in the field.
            if (CPApplication.getApp().getLoginUserInfo() == null) {
                Intent intent = new Intent(getContext(), LoginActivity.class);
                startActivityForResult(intent, 12);
            } else {
                // A loading indicator shows while the post runs. CommentPostSubscriber receives
                // the outcome.
                activity.showLoading("正在发送评论...", true, true);
                CommentPostApi commentPostApi = new CommentPostApi(getActivity());
                commentPostApi.postComment(activity.getLiveId(), String.valueOf(2), word)
                        .compose(HttpSchedulers.NormalHttpRequestSchedulers())
                        .subscribe(new CommentPostSubscriber(this));
            }
        }
    }

    @OnClick(R.id.tv_live_send)
    void onClickSendComment() {
        sendComment();
    }

    /**
     * 输入框监听返回按钮
     */
    @Override
    public void onImeBack(EditTextBackEvent ctrl, String text) {
        hideInput();
    }

    public void updateUI(LiveDetail liveDetail){
        // When userInfoLocked is set, only the watch count changes. liveDetail and its user must
        // be non-null.
        if (!userInfoLocked){
            mTvUserName.setText(liveDetail.getUser().getName());
            Glide.with(getContext())
                    .load(liveDetail.getUser().getAvatar())
                    .transform(new CircleCropTransform(getContext()))
                    .into(mIvHead);
        }
        updateCounter(liveDetail.getWatchcount());
    }

    public void updateCounter(int count) {
        // The count is formatted into the str_live_watch_count string resource.
        mTvAudienceCount.setText(getString(R.string.str_live_watch_count, count));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume scrolls to the newest comment, with the same 200 ms delay used by
        // scrollToLatest everywhere.
        scrollToLatest();
    }
}

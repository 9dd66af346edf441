/*
 * Binding for VideoDetailCommentActivity, used by ButterKnife.bind. The constructor finds each
 * view in source by id, casts it, assigns it to the target's field, and wires the send view to
 * target.send through a debouncing click listener. unbind reverses this by clearing every bound
 * field, detaching the click listener and dropping the target. Because the target is dropped,
 * unbind can succeed only once, and a second call throws IllegalStateException.
 */
package com.galledor.crazy.panda.videodetail.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.com.galledor.crazy.panda.R;

import com.galledor.crazy.panda.common.widget.HeaderBar;
import com.galledor.crazy.panda.common.widget.RefreshView;

public class VideoDetailCommentActivity_ViewBinding<T extends VideoDetailCommentActivity> implements Unbinder {
    protected T target;

    private View sendView;

    public VideoDetailCommentActivity_ViewBinding(final T target, View source) {
        this.target = target;

        // A missing view or a view of the wrong type makes the lookup throw. The quoted field
        // description is what names the failing field in that error.
        target.mHeaderBar = Utils.findRequiredViewAsType(source, R.id.headerbar_video_detail_comment, "field 'mHeaderBar'", HeaderBar.class);
        target.mTvCount = Utils.findRequiredViewAsType(source, R.id.tv_video_detail_comment_count, "field 'mTvCount'", TextView.class);
        target.mCommentRefreshView = Utils.findRequiredViewAsType(source, R.id.mCommentRefreshView, "field 'mCommentRefreshView'", RefreshView.class);
        target.mFlEmpty = Utils.findRequiredViewAsType(source, R.id.fl_empty, "field 'mFlEmpty'", FrameLayout.class);
        target.mCommentsRV = Utils.findRequiredViewAsType(source, R.id.rv_video_detail_comment, "field 'mCommentsRV'", RecyclerView.class);
        target.mCommentET = Utils.findRequiredViewAsType(source, R.id.et_video_detail, "field 'mCommentET'", EditText.class);
        // The send view serves both a field and the send method, so it is looked up once and then
        // cast. The description names both uses.
        View view = Utils.findRequiredView(source, R.id.tv_video_detail_comment_send, "field 'mCommentSendTV' and method 'send'");
        target.mCommentSendTV = Utils.castView(view, R.id.tv_video_detail_comment_send, "field 'mCommentSendTV'", TextView.class);
        // The view is kept so that unbind can remove its click listener later.
        sendView = view;
        // The debouncing base class drops repeat clicks that arrive before the previous click has
        // been handled, so one tap posts once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.send();
            }
        });
        target.mVDivider = Utils.findRequiredView(source, R.id.v_video_detail_div2, "field 'mVDivider'");
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A null target means unbind has already run.
        if(target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            target.mHeaderBar = null;
            target.mTvCount = null;
            target.mCommentRefreshView = null;
            target.mFlEmpty = null;
            target.mCommentsRV = null;
            target.mCommentET = null;
            target.mCommentSendTV = null;
            target.mVDivider = null;
            // Removing the listener breaks the path from the view, through the anonymous listener,
            // back to the activity.
            sendView.setOnClickListener(null);
            sendView = null;
            this.target = null;
        }
    }
}

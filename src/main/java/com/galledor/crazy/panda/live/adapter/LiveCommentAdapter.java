/*
 * Shows live comments in a RecyclerView, one row per comment with nickname and text. The list is
 * handed in through setCommentList. Each holder inflates its row once and binds its views through
 * ButterKnife, and onBindViewHolder then refills those views for each position it is given.
 */
package com.galledor.crazy.panda.live.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.com.galledor.crazy.panda.R;

import com.galledor.crazy.panda.live.model.LiveComment;

import java.util.List;

public class LiveCommentAdapter extends RecyclerView.Adapter<LiveCommentAdapter.ContentViewHolder> {

    private final LayoutInflater inflater;
    private List<LiveComment> commentList;

    public LiveCommentAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    /**
     * Stores the caller's list by reference and does not notify the adapter; the RecyclerView
     * shows the new list only after the caller calls one of the adapter's notify methods.
     */
    public void setCommentList(List<LiveComment> commentList) {
        this.commentList = commentList;
    }

    @Override
    public ContentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        return new ContentViewHolder(inflater.inflate(R.layout.adapter_live_comment, parent, false));
    }

    @Override
    public void onBindViewHolder(ContentViewHolder holder, int position) {

        // A null list never reaches this line, since getItemCount then reports 0 and no row is
        // bound.
        LiveComment liveComment = commentList.get(position);
        holder.mTvContent.setText(liveComment.getText());
        holder.mTvNickName.setText(liveComment.getName());
    }

    @Override
    public int getItemCount() {
        return commentList == null ? 0 : commentList.size();
    }

    class ContentViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.adapter_comment_nickname)
        TextView mTvNickName;

        @BindView(R.id.adapter_comment_content)
        TextView mTvContent;

        ContentViewHolder(View itemView) {
            super(itemView);

            //因为使用了ButterKnife, 将不再使用findViewById()
            ButterKnife.bind(this, itemView);
        }
    }
}

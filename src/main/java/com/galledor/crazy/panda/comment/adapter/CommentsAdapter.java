/*
 * RecyclerView adapter over a mixed list in which each Comment becomes a comment row and any other
 * object becomes a load-more footer row. getItemViewType picks the row kind from the item's class,
 * and onCreateViewHolder inflates the matching layout. onBindViewHolder fills comment rows with
 * avatar, nickname, text, time and the quoted reply. The list is held by reference, and
 * CommentReplyClickListener reads the package-private activity field.
 */
package com.galledor.crazy.panda.comment.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.com.galledor.crazy.panda.R;

import com.bumptech.glide.Glide;
import com.galledor.crazy.panda.comment.model.Comment;
import com.galledor.crazy.panda.common.activity.BaseActivity;
import com.galledor.crazy.panda.common.navigation.ActivityNavigator;
import com.galledor.crazy.panda.common.transform.CircleCropTransform;
import com.galledor.crazy.panda.util.DateTimeUtils;

import java.util.List;

public class CommentsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final LayoutInflater inflater;
    /**
     * Stored as given, not copied, so the caller's later edits appear only after a notify call. A
     * null list counts as empty.
     */
    private List<Object> items;
    /**
     * Package-private so CommentReplyClickListener can check its type and use it for strings and
     * the input service.
     */
    BaseActivity activity;

    public CommentsAdapter(BaseActivity activity, List<Object> items) {
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
        this.items = items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any view type other than the comment ordinal gets a footer, so ITEM_TYPE_FOOTER's
        // ordinal 1 inflates load_more_footer.
        return viewType == ItemType.ITEM_TYPE_COMMENT.ordinal() ? new CommentViewHolder(inflater
                .inflate(R.layout.video_comment_list_item, parent, false)) : new
                FooterViewHolder(inflater.inflate(R.layout.load_more_footer, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if(holder instanceof CommentViewHolder){
            CommentViewHolder commentViewHolder = (CommentViewHolder)holder;
            // The cast holds because a CommentViewHolder is created only for positions whose item
            // getItemViewType found to be a Comment.
            final Comment comment = (Comment) items.get(position);
            // Glide ties the request to the activity's lifecycle and shows the gray color until
            // the circular-cropped avatar arrives.
            Glide.with(activity).load(comment.getAuthor().getAvatar()).placeholder(R.color.common_gray_background).transform(new CircleCropTransform(activity)).into(commentViewHolder.nCommentPortraitIV);
            commentViewHolder.nCommentNicknameTV.setText(comment.getAuthor().getName());
            commentViewHolder.nCommentContentTV.setText(comment.getText());
            commentViewHolder.nCommentAddTimeTV.setText(DateTimeUtils.toUpdateShowTime(activity, comment.getAddtime()));
            // The reply line is hidden both when there is no reply and when its id is null or
            // empty, so a reply with text but no id shows nothing. Setting the visibility in every
            // branch also resets a recycled holder.
            if(comment.getReply() == null){
                commentViewHolder.mCommentReplyTV.setVisibility(View.GONE);
            }else if(TextUtils.isEmpty(comment.getReply().getId())){
                commentViewHolder.mCommentReplyTV.setVisibility(View.GONE);
            }else {
                commentViewHolder.mCommentReplyTV.setVisibility(View.VISIBLE);
                ActivityNavigator.setReplySpannable(activity, comment.getReply().getName(), comment.getReply().getText(), commentViewHolder.mCommentReplyTV);
            }

            // A new listener on each bind carries the comment now in this row, so a recycled
            // holder never replies to its previous comment.
            commentViewHolder.nCommentContentTV.setOnClickListener(new CommentReplyClickListener(this, comment));

        }else if(holder instanceof FooterViewHolder){
            // show nothing
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The row kind is decided by the item's runtime class; for example, the list [Comment,
        // Comment, footer marker] gives view types 0, 0, 1.
        return items.get(position) instanceof Comment ? ItemType.ITEM_TYPE_COMMENT.ordinal() :
                ItemType.ITEM_TYPE_FOOTER.ordinal();
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * ButterKnife.bind fills the annotated fields through
     * CommentsAdapter$CommentViewHolder_ViewBinding. The fields are not private so that class can
     * assign them.
     */
    class CommentViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_video_comment_portrait)
        ImageView nCommentPortraitIV;
        @BindView(R.id.tv_video_comment_nickname)
        TextView nCommentNicknameTV;
        @BindView(R.id.tv_video_comment_content)
        TextView nCommentContentTV;
        @BindView(R.id.tv_video_comment_addtime)
        TextView nCommentAddTimeTV;
        @BindView(R.id.tv_video_comment_reply)
        TextView mCommentReplyTV;


        CommentViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    /**
     * The ordinals serve as the view-type ints: comment 0, footer 1.
     */
    enum ItemType {
        ITEM_TYPE_COMMENT, ITEM_TYPE_FOOTER;
    }

    /**
     * Holds the footer view with no bound data; onBindViewHolder leaves it as inflated.
     */
    class FooterViewHolder extends RecyclerView.ViewHolder {
        FooterViewHolder(View view) {
            super(view);
        }
    }
}

/*
 * Feeds the video detail RecyclerView from one list: index 0 is the main video shown by
 * HeadViewHolder, and every later index is a recommended video shown by RecommendViewHolder.
 * getItemViewType chooses the type from the position alone, onCreateViewHolder inflates the
 * matching layout, and onBindViewHolder calls the holder's setup. Each holder keeps a reference to
 * this adapter so the click listeners it creates can reach the activity and the shared item list.
 */
package com.galledor.crazy.panda.videodetail.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.galledor.crazy.panda.R;

import com.bumptech.glide.Glide;
import com.galledor.crazy.panda.util.DeviceUtils;
import com.galledor.crazy.panda.videodetail.activity.VideoDetailActivity;
import com.galledor.crazy.panda.videodetail.bean.VideoDetailInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：视频详情适配器
 */
public class VideoDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * One list instance for the adapter's life; setVideoDetailData clears and refills it, and the
     * praise listener edits its head item in place.
     */
    List<VideoDetailInfo.VideoDetailItem> items;
    /**
     * Read by the listeners through each holder's adapter field to start screens, show toasts and
     * report likes and shares.
     */
    public VideoDetailActivity activity;
    private final LayoutInflater inflater;
    /**
     * Screen width read once at construction and passed to each new HeadViewHolder.
     */
    private int deviceWidth;

    public VideoDetailAdapter(Context context) {
        super();
        // The context must be a VideoDetailActivity; any other context makes this cast throw
        // ClassCastException.
        this.activity = (VideoDetailActivity) context;
        this.inflater = LayoutInflater.from(activity);
        this.deviceWidth = DeviceUtils.getDeviceWith((Activity) context);
        this.items = new ArrayList<VideoDetailInfo.VideoDetailItem>();
    }

    /**
     * Replaces the rows shown before. The main video goes first as the head item at index 0, and
     * recommendations follow it. A null info adds nothing.
     */
    public void setVideoDetailData(VideoDetailInfo videoDetailInfo) {
        if (videoDetailInfo != null) {
            this.items.clear();
            // The list holds only VideoDetailItem, so the main video's fields are copied from the
            // info into a new item of that type.
            VideoDetailInfo.VideoDetailItem videoDetailItem = new VideoDetailInfo.VideoDetailItem();
            videoDetailItem.setAddtime(videoDetailInfo.getAddtime());
            videoDetailItem.setClickcount(videoDetailInfo.getClickcount());
            videoDetailItem.setCommentcount(videoDetailInfo.getCommentcount());
            videoDetailItem.setIntroduction(videoDetailInfo.getIntroduction());
            videoDetailItem.setDescription(videoDetailInfo.getDescription());
            videoDetailItem.setIspublish(videoDetailInfo.getIspublish());
            videoDetailItem.setIsliked(videoDetailInfo.getIsliked());
            videoDetailItem.setLikecount(videoDetailInfo.getLikecount());
            videoDetailItem.setPictureurl(videoDetailInfo.getPictureurl());
            videoDetailItem.setResolution(videoDetailInfo.getResolution());
            videoDetailItem.setTitle(videoDetailInfo.getTitle());
            videoDetailItem.setVideoid(videoDetailInfo.getVideoid());
            videoDetailItem.setVideourl(videoDetailInfo.getVideourl());
            this.items.add(videoDetailItem);

            List<VideoDetailInfo.VideoDetailItem> recommendData = videoDetailInfo.getRecommend();
            // A null or empty recommend list leaves only the head item, so one row is shown.
            if (recommendData != null && recommendData.size() != 0) {
                this.items.addAll(recommendData);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only the head type gets the action layout; any other type value gets the recommend
        // layout.
        if (viewType == ViewType.ITEM_TYPE_HEAD.ordinal()) {
            return new HeadViewHolder(inflater.inflate(R.layout.video_detail_content_action, parent, false), deviceWidth);
        } else {
            return new RecommendViewHolder(inflater.inflate(R.layout.video_detail_recommend_list_item, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Dispatches on the holder's class; the recommend holder needs the position to pick its
        // item, while the head holder always reads index 0.
        if (holder instanceof RecommendViewHolder) {
            ((RecommendViewHolder) holder).setup(position);
        } else if (holder instanceof HeadViewHolder) {
            ((HeadViewHolder) holder).setup();
        }
    }

    @Override
    public int getItemCount() {
        // Returns items.size() for a non-empty list and 0 for an empty or null list, without
        // throwing on null.
        return items != null && items.size() != 0 ? items.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is the head; for example a main video with 3 recommendations gives positions
        // 1 to 3 as recommendation rows.
        if (position == 0) {
            return ViewType.ITEM_TYPE_HEAD.ordinal();
        }
        return ViewType.ITEM_TYPE_ITEM.ordinal();
    }

    /**
     * 用于区分不同类型视图的枚举，当前页面只有两种视图类型：head、recommend item
     */
    enum ViewType {
        /**
         * Their ordinals, 0 and 1, are the view type numbers the adapter returns and compares.
         */
        ITEM_TYPE_HEAD, ITEM_TYPE_ITEM
    }

    /**
     * 初始化视频内容界面
     */
    class HeadViewHolder extends RecyclerView.ViewHolder {

        /* 外部适配器，供点击事件使用 */
        final VideoDetailAdapter adapter = VideoDetailAdapter.this;

        private View rootView;

        /* 视频标题 */
        TextView titleView;
        /* 视频描述信息 */
        TextView descriptionView;
        /* 点赞按钮*/
        TextView praiseView;
        /* 分享按钮*/
        TextView shareView;
        /* 推荐标签 */
        TextView recommendLabelView;
        /* 评论按钮 */
        TextView commentView;

        public HeadViewHolder(View itemView, int deviceWidth) {
            super(itemView);
            this.rootView = itemView;
            // Views are looked up once here, so setup only sets text, icons and listeners when a
            // row is rebound.
            titleView = (TextView) rootView.findViewById(R.id.tv_video_detail_content_title);
            descriptionView = (TextView) rootView.findViewById(R.id.tv_video_detail_content_description);
            praiseView = (TextView) rootView.findViewById(R.id.tv_video_detail_praise);
            shareView = (TextView) rootView.findViewById(R.id.tv_video_detail_share);
            recommendLabelView = (TextView) rootView.findViewById(R.id.tv_video_detail_recommend_label);
            commentView = (TextView) rootView.findViewById(R.id.tv_video_detail_comment);
        }

        public void setup() {
            // Does nothing on an empty list, leaving the holder's views as they were.
            if (items != null && items.size() != 0 ) {
                final VideoDetailInfo.VideoDetailItem video = items.get(0);

                // 点赞
                Drawable praiseDrawable;
                // Only isliked 1 shows the checked icon, matching how the praise listener swaps
                // icons after a tap.
                if (video.getIsliked() == 1) {
                    praiseDrawable = ContextCompat.getDrawable(activity, R.mipmap.ic_video_praise_checked);
                } else {
                    praiseDrawable = ContextCompat.getDrawable(activity, R.mipmap.ic_video_praise);
                }

                // Drawables from getDrawable have empty bounds, and setCompoundDrawables draws
                // with those bounds, so without this the icon would not show.
                praiseDrawable.setBounds(0, 0, praiseDrawable.getIntrinsicWidth(), praiseDrawable.getIntrinsicHeight());
                praiseView.setCompoundDrawables(praiseDrawable, null, null, null);
                titleView.setText(video.getTitle());
                descriptionView.setText(video.getDescription());
                praiseView.setText("" + video.getLikecount());
                // New listeners are made on every bind so each holds the item bound now; video is
                // the very object at index 0 that the praise listener updates.
                praiseView.setOnClickListener(new PraiseClickListener(this, video));
                // Consumes taps on the row background so they do nothing.
                rootView.setOnClickListener(new EmptyClickListener(this));
                shareView.setOnClickListener(new ShareClickListener(this));
                commentView.setOnClickListener(new CommentClickListener(this, video));
            }
        }
    }

    /**
     * 初始化推荐内容
     */
    class RecommendViewHolder extends RecyclerView.ViewHolder {

        /* 外部适配器，供点击事件使用 */
        final VideoDetailAdapter adapter = VideoDetailAdapter.this;

        private View itemView;

        /* 预览图片 */
        private ImageView coverView;
        /* 视频标题 */
        private TextView titleView;
        /* 描述信息 */
        private TextView descriptionView;

        public RecommendViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            coverView = (ImageView) this.itemView.findViewById(R.id.iv_video_detail_recommend_item_cover);
            titleView = (TextView) this.itemView.findViewById(R.id.tv_video_detail_recommend_item_title);
            descriptionView = (TextView) this.itemView.findViewById(R.id.tv_video_detail_recommend_item_description);
        }

        public void setup(int position) {
            if (items == null || items.size() == 0) {
                return ;
            }

            // position indexes the full list, so index 0 would be the head item; getItemViewType
            // keeps position 0 out of this holder.
            VideoDetailInfo.VideoDetailItem item = items.get(position);
            // A null entry leaves the recycled row showing whatever it was bound to before.
            if (item != null) {
                titleView.setText(item.getTitle());
                descriptionView.setText(item.getIntroduction());
                // Glide loads the cover image asynchronously into the view, tied to the activity's
                // lifecycle.
                Glide.with(activity).load(item.getPictureurl()).into(coverView);
                itemView.setOnClickListener(new RecommendItemClickListener(this, item));
            }
        }
    }
}

/*
 * Feeds the homepage grid from one mixed list: position 0 holds a header placeholder string, then
 * UserVideo entries follow, and while a page loads a footer string comes last. getItemViewType
 * picks the header type for position 0, a video cell for UserVideo items and the load-more footer
 * for anything else, and onBindViewHolder dispatches to the matching holder. updateHomeInfo resets
 * the list to just the header, refreshVideos and appendVideos add pages after it, and addFooter
 * and removeFooter surround each load-more request.
 */
package com.galledor.crazy.panda.homepage;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.com.galledor.crazy.panda.R;

import com.bumptech.glide.Glide;
import com.galledor.crazy.panda.common.transform.CircleCropTransform;
import com.galledor.crazy.panda.util.DateTimeUtils;
import com.galledor.crazy.panda.util.DeviceUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * DESC : 个人主页列表适配器
 */
public class HomepageListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Set once a page has been added, even an empty one through appendVideos; HomeDataSubscriber
     * reads it to decide whether a failed refresh shows the failure view, and updateHomeInfo does
     * not reset it.
     */
    public boolean dataLoaded;
    HomePageActivity activity;
    /**
     * The header and footer are plain strings; their type comes from position and instanceof
     * checks, not from the string values.
     */
    private List<Object> items;
    private LayoutInflater inflater;
    private int shareCount;
    private String avatarUrl;
    private String nickname;

    public HomepageListAdapter(Context context) {
        // The context must be a HomePageActivity, or this cast throws.
        this.activity = (HomePageActivity) context;
        this.inflater = LayoutInflater.from(activity);
        items = new ArrayList<>();
        dataLoaded = false;
    }

    public void addFooter() {
        items.add("footer");
        notifyItemInserted(items.size() - 1);
    }

    public void removeFooter() {
        // Removes the last item whatever it is, so it relies on addFooter having been called with
        // nothing added after the footer.
        items.remove(items.size() - 1);
        // After the removal, size() equals the footer's old position: 11 items with the footer at
        // 10 become 10, and position 10 is reported removed.
        notifyItemRemoved(items.size());
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // The layout manager must be a GridLayoutManager set before the adapter is attached, or
        // this cast fails.
        final GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
        layoutManager.setSpanSizeLookup(new HomepageSpanSizeLookup(this, layoutManager));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == ITEM_TYPE.ITEM_TYPE_HEAD.ordinal()) {
            return new HomepageHeaderVH(inflater.inflate(R.layout.homepage_header_item, parent, false));
        }
        if (viewType == ITEM_TYPE.ITEM_TYPE_LOADMORE.ordinal()) {
            return new LoadMoreViewHolder(inflater.inflate(R.layout.load_more_footer, parent, false));
        }
        return new HomepageVideoItemVH(inflater.inflate(R.layout.homepage_video_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof HomepageHeaderVH) {
            ((HomepageHeaderVH)holder).setup(position);
        } else if (holder instanceof LoadMoreViewHolder) {

        } else if (holder instanceof HomepageVideoItemVH) {
            ((HomepageVideoItemVH)holder).setup(position);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return ITEM_TYPE.ITEM_TYPE_HEAD.ordinal();
        }
        if (items.get(position) instanceof UserVideoList.UserVideo) {
            return ITEM_TYPE.ITEM_TYPE_ITEM.ordinal();
        }
        return ITEM_TYPE.ITEM_TYPE_LOADMORE.ordinal();
    }

    /**
     * Drops all videos and any footer and leaves only the header, so it has to run before a page
     * is added; HomeDataSubscriber keeps this order for the first page.
     */
    public void updateHomeInfo(int videoCount, String avatarUrl, String nickname) {
        items.clear();
        shareCount = videoCount;
        this.avatarUrl = avatarUrl;
        this.nickname = nickname;
        items.add("header");
        notifyDataSetChanged();
    }

    public void appendVideos(List<UserVideoList.UserVideo> videoList) {
        dataLoaded = true;
        // Videos go after whatever is currently last, so callers remove the footer first to keep
        // it from ending up between pages.
        int startPos = getItemCount();
        if (videoList != null) {
            items.addAll(videoList);
            notifyItemRangeInserted(startPos, videoList.size());
        }
    }

    public void refreshVideos(List<UserVideoList.UserVideo> videoList) {
        dataLoaded = true;
        // A null or empty page adds nothing; otherwise the insertion is reported from position 1,
        // which matches the list only when it holds just the header.
        if (videoList != null && videoList.size() > 0) {
            items.addAll(videoList);
            notifyItemRangeInserted(1, videoList.size());
        }
    }

    public enum ITEM_TYPE {
        ITEM_TYPE_HEAD,
        ITEM_TYPE_ITEM,
        ITEM_TYPE_LOADMORE
    }

    public class LoadMoreViewHolder extends RecyclerView.ViewHolder {
        public LoadMoreViewHolder(View itemView) {
            super(itemView);
        }
    }

    public class HomepageHeaderVH extends RecyclerView.ViewHolder {

        @BindView(R.id.iv_homepage_header_bg)
        ImageView nHomepageHeaderBgIV;
        @BindView(R.id.iv_homepage_header_avatar)
        ImageView nHomepageHeaderAvatarIV;
        @BindView(R.id.tv_homepage_header_nickname)
        TextView nHomepageHeaderNicknameTV;
        @BindView(R.id.tv_homepage_header_share_count)
        TextView nHomepageHeaderShareCountTV;
        @BindView(R.id.layout_no_shared)
        LinearLayout nNoSharedContentLayout;

        public HomepageHeaderVH(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void setup(int position) {
            Glide.with(activity)
                    .load(avatarUrl)
                    .transform(new CircleCropTransform(activity))
                    .into(nHomepageHeaderAvatarIV);
            Glide.with(activity)
                    .load(R.mipmap.my_img_bg)
                    .into(nHomepageHeaderBgIV);
            nHomepageHeaderNicknameTV.setText(nickname);
            // A count of zero or less hides the count text and shows the no-shared-content layout
            // instead.
            if (shareCount <= 0) {
                nHomepageHeaderShareCountTV.setVisibility(View.GONE);
                nNoSharedContentLayout.setVisibility(View.VISIBLE);
            } else {
                nHomepageHeaderShareCountTV.setVisibility(View.VISIBLE);
                nNoSharedContentLayout.setVisibility(View.GONE);
                nHomepageHeaderShareCountTV.setText(activity.getString(R.string.str_share_count, shareCount));
            }
        }
    }

    public class HomepageVideoItemVH extends RecyclerView.ViewHolder {

        final HomepageListAdapter adapter = HomepageListAdapter.this;

        @BindView(R.id.rl_homapage_video_header)
        RelativeLayout nHeaderLayout;
        @BindView(R.id.iv_homepage_video_cover)
        ImageView nHomepageVideoCoverIV;
        @BindView(R.id.tv_homepage_create_time)
        TextView nHomepageCreateTimeTV;

        public HomepageVideoItemVH(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void setup(int position) {
            if (position <= items.size()) {
                // Each cover is a square one third of the width from DeviceUtils.getDeviceWith, to
                // match the three grid columns; a width of 1080 gives 360 by 360, with 2-pixel
                // margins.
                int itemWidth = DeviceUtils.getDeviceWith(activity) / 3;
                RelativeLayout.LayoutParams imageParams = (RelativeLayout.LayoutParams) nHomepageVideoCoverIV.getLayoutParams();
                imageParams.width = itemWidth;
                imageParams.height = itemWidth;
                imageParams.setMargins(2, 2, 2, 2);
                nHomepageVideoCoverIV.setLayoutParams(imageParams);

                // The cast holds because getItemViewType gives this holder type only to positions
                // that contain a UserVideo.
                final UserVideoList.UserVideo userVideo = (UserVideoList.UserVideo) items.get(position);
                nHomepageCreateTimeTV.setText(DateTimeUtils.toShowTime(activity, userVideo.getAddtime()));
                Glide.with(activity)
                        .load(userVideo.getPictureurl())
                        .into(nHomepageVideoCoverIV);
                // A new listener is set on every bind, so a recycled holder always opens the video
                // it is showing now.
                nHeaderLayout.setOnClickListener(new VideoItemClickListener(this, userVideo));
            }
        }
    }
}

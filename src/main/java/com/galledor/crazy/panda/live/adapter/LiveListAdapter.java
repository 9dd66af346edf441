/*
 * Feeds a RecyclerView with live stream rows and footer rows from one mixed list. getItemViewType
 * maps a LiveItem to the content type and any other object to the footer type, and
 * onCreateViewHolder inflates the layout for that type. onBindViewHolder fills content rows with
 * avatar, nickname, cover, watch count and title, then attaches click listeners that open the
 * stream. Screen width and padding are read once in the constructor and used by every content
 * holder to size its video area.
 */
package com.galledor.crazy.panda.live.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.com.galledor.crazy.panda.R;

import com.bumptech.glide.Glide;
import com.galledor.crazy.panda.common.transform.CircleCropTransform;
import com.galledor.crazy.panda.live.LiveListActivity;
import com.galledor.crazy.panda.live.model.LiveItem;
import com.galledor.crazy.panda.util.DeviceUtils;

import java.util.List;

public class LiveListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Package-private so the click listeners in this package can start activities from it.
     */
    final LiveListActivity activity;
    private final LayoutInflater inflater;
    /**
     * Held by reference: later changes to the caller's list show up, but only after the adapter is
     * notified.
     */
    private List<Object> items;

    /**
     * Read once here; holders created later keep using this value.
     */
    private int deviceWidth;
    /**
     * Ten dp in pixels, subtracted once for each side when the video area is sized.
     */
    private int horizontalPadding;

    public LiveListAdapter(LiveListActivity activity, List<Object> items) {
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
        this.items = items;
        this.deviceWidth = DeviceUtils.getDeviceWith(activity);
        horizontalPadding = DeviceUtils.dip2px(activity, 10F);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any view type other than the content ordinal gets a footer, which matches the two
        // results of getItemViewType.
        return viewType == ItemType.ITEM_TYPE_CONTENT.ordinal() ?
                new ContentViewHolder(inflater.inflate(R.layout.layout_live_list_item, parent, false)) :
                new FooterViewHolder(inflater.inflate(R.layout.load_more_footer, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof ContentViewHolder) {
            ContentViewHolder contentHolder = (ContentViewHolder) holder;
            // The cast holds because content holders are only bound at positions whose item
            // getItemViewType found to be a LiveItem.
            LiveItem liveItem = (LiveItem) items.get(position);

            // Glide.with(activity) ties the load to the activity's lifecycle; the item's user must
            // not be null here.
            Glide.with(activity).load(liveItem.getUser().getAvatar())
                    .transform(new CircleCropTransform(activity))
                    .into(contentHolder.nPortraitIV);

            contentHolder.nNicknameTV.setText(liveItem.getUser().getName());

            Glide.with(activity).load(liveItem.getPictureurl()).into(contentHolder.nCoverIV);

            // The watch count is passed as a format argument to the string resource.
            contentHolder.nWatchCountTV.setText(activity.getString(R.string.str_live_watch_count,
                    liveItem.getWatchcount()));

            // Visibility is set in both branches because a recycled holder may still carry the
            // state of an earlier row.
            if (TextUtils.isEmpty(liveItem.getTitle())) {
                contentHolder.nDescriptionTV.setVisibility(View.GONE);
            } else {
                contentHolder.nDescriptionTV.setVisibility(View.VISIBLE);
                contentHolder.nDescriptionTV.setText(liveItem.getTitle());
            }

            final String liveId = liveItem.getLiveid();

            // New listeners replace the old ones on each bind, so a recycled row never keeps an
            // earlier stream id.
            contentHolder.nCoverIV.setOnClickListener(new CoverClickListener(this, liveId));

            contentHolder.nDescriptionTV.setOnClickListener(new DescriptionClickListener(
                    this, liveId));

            liveItem.getUser().getUid();
            // Portrait and nickname taps also carry the stream id and open the same live screen as
            // the cover.
            contentHolder.nPortraitIV.setOnClickListener(new PortraitClickListener(
                    this, liveId));

            contentHolder.nNicknameTV.setOnClickListener(new NicknameClickListener(
                    this, liveId));
        } else if (holder instanceof FooterViewHolder) {

        }
    }

    @Override
    public int getItemViewType(int position) {
        // Enum ordinals serve as view type ids; reordering the constants changes the numbers, but
        // both methods stay consistent.
        return items.get(position) instanceof LiveItem ? ItemType.ITEM_TYPE_CONTENT.ordinal() : ItemType.ITEM_TYPE_FOOTER.ordinal();
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no other method reads it while it is null.
        return items == null ? 0 : items.size();
    }

    class ContentViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.iv_live_list_item_portrait)
        ImageView nPortraitIV;

        @BindView(R.id.tv_live_list_item_nickname)
        TextView nNicknameTV;

        @BindView(R.id.rl_live_list_video)
        RelativeLayout nVideoRL;

        @BindView(R.id.tv_live_list_item_watch_count)
        TextView nWatchCountTV;

        @BindView(R.id.tv_live_list_item_label)
        TextView nLabelTV;

        @BindView(R.id.iv_live_list_item_cover)
        ImageView nCoverIV;

        @BindView(R.id.tv_live_list_item_description)
        TextView nDescriptionTV;

        ContentViewHolder(View itemView) {
            super(itemView);

            //因为使用了ButterKnife, 将不再使用findViewById()
            ButterKnife.bind(this, itemView);
            // The cast requires the video area's parent to be a RelativeLayout; with any other
            // parent it throws when the holder is created.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) nVideoRL.getLayoutParams();
            // Keeps a 16:9 box across the width minus padding on both sides: with deviceWidth 1080
            // and horizontalPadding 30, (1080 - 60) / 16 * 9 = 573.75, and the int cast stores
            // 573.
            layoutParams.height = (int) ((deviceWidth - horizontalPadding * 2F) / 16F * 9F);
            nVideoRL.setLayoutParams(layoutParams);
        }
    }

    class FooterViewHolder extends RecyclerView.ViewHolder {

        FooterViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Only ordinal is used, as the view type number.
     */
    private enum ItemType {

        //视频cell.
        ITEM_TYPE_CONTENT,

        //底部.
        ITEM_TYPE_FOOTER
    }
}

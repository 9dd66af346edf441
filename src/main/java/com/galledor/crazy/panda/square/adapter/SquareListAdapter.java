/*
 * Feeds the square feed to a RecyclerView. Each SquareItem in the list becomes a content row, and
 * any other object becomes a footer row that binds no data. View types are the ordinals of
 * ItemType, so getItemViewType and onCreateViewHolder must use the same mapping. Binding a content
 * row loads the avatar and cover images, fills in the text and attaches listeners that reach the
 * fragment's activity through this adapter. Screen width and padding are read once, in the
 * constructor, and fix the height of every cover.
 */
package com.galledor.crazy.panda.square.adapter;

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
import com.galledor.crazy.panda.main.fragment.FragmentSquare;
import com.galledor.crazy.panda.square.model.SquareItem;
import com.galledor.crazy.panda.util.DateTimeUtils;
import com.galledor.crazy.panda.util.DeviceUtils;

import java.util.List;

public class SquareListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The ordinal of each constant is the view type value, so both methods that use it have to
     * agree on this order.
     */
    enum ItemType {
        ITEM_TYPE_CONTENT, // 常规item
        ITEM_TYPE_FOOTER, // Footer
    }

    private final LayoutInflater inflater;

    /**
     * Package-visible so the click listeners can start screens from the fragment's host activity.
     */
    final FragmentSquare fragment;

    /**
     * Kept by reference, not copied, so the caller's later changes appear after a notify call.
     */
    private List<Object> items;

    private int screenWidth;

    /**
     * 10 dp converted to pixels, used as the padding on each side of the cover.
     */
    private int horizontalPadding;

    public SquareListAdapter(FragmentSquare fragment, List<Object> items) {
        this.fragment = fragment;
        this.inflater = LayoutInflater.from(this.fragment.getActivity());
        this.items = items;
        screenWidth = DeviceUtils.getDeviceWith(this.fragment.getActivity());
        horizontalPadding = DeviceUtils.dip2px(this.fragment.getActivity(), 10.0f);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == ItemType.ITEM_TYPE_CONTENT.ordinal()) {
            holder = new ContentViewHolder(inflater.inflate(R.layout.layout_crazy_square_item, parent, false));
        } else {
            holder = new FooterViewHolder(inflater.inflate(R.layout.load_more_footer, parent, false));
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ContentViewHolder) {
            ContentViewHolder contentHolder = (ContentViewHolder) holder;
            // The cast relies on getItemViewType having marked this position as a SquareItem.
            SquareItem item = (SquareItem) items.get(position);

            // 设置头像
            Glide.with(fragment).load(item.getUser().getAvatar()).transform(new CircleCropTransform(fragment.getActivity())).into(contentHolder.nPortraitIV);

            // 设置昵称
            contentHolder.nNicknameTV.setText(item.getUser().getName());

            // 显示封面
            Glide.with(fragment).load(item.getPictureurl()).into(contentHolder.nCoverIV);

            // 设置播放量
            contentHolder.nPlayCountTV.setText(item.getClickcount() + "");

            // 设置描述
            contentHolder.nDescriptionTV.setText(item.getDescription());
            // Hidden when null or empty so it takes no space, and set visible again because a
            // recycled row may have been hidden by an earlier item.
            if (TextUtils.isEmpty(item.getDescription())) {
                contentHolder.nDescriptionTV.setVisibility(View.GONE);
            } else {
                contentHolder.nDescriptionTV.setVisibility(View.VISIBLE);
            }

            // 设置时间
            contentHolder.nTimeTV.setText(DateTimeUtils.toUpdateShowTime(fragment.getActivity(), item.getAddtime()));

            // 点击封面
            String videoId = item.getVideoid();
            // Listeners are replaced on every bind, so a recycled row opens the item it now shows,
            // not the one it showed before.
            contentHolder.nCoverIV.setOnClickListener(new VideoClickListener(this, videoId));

            // 点击文字描述
            contentHolder.nDescriptionTV.setOnClickListener(new DescriptionClickListener(this, videoId));

            // 点击头像
            String uid = item.getUid();
            // Avatar and nickname both lead to the same user's home page.
            contentHolder.nPortraitIV.setOnClickListener(new PortraitClickListener(this, uid));

            // 点击昵称
            contentHolder.nNicknameTV.setOnClickListener(new NicknameClickListener(this, uid));
        } else if (holder instanceof FooterViewHolder) {
            // 底部无需绑定数据
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Every entry that is not a SquareItem is shown as a footer, whatever its actual type.
        return items.get(position) instanceof SquareItem ? ItemType.ITEM_TYPE_CONTENT.ordinal() : ItemType.ITEM_TYPE_FOOTER.ordinal();
    }

    @Override
    public int getItemCount() {
        // A null list shows an empty RecyclerView instead of failing.
        return items == null ? 0 : items.size();
    }

    class ContentViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.iv_crazy_square_item_portrait)
        ImageView nPortraitIV;

        @BindView(R.id.tv_crazy_square_item_nickname)
        TextView nNicknameTV;

        @BindView(R.id.iv_crazy_square_item_cover)
        ImageView nCoverIV;

        @BindView(R.id.tv_crazy_square_item_play_count)
        TextView nPlayCountTV;

        @BindView(R.id.tv_crazy_square_item_description)
        TextView nDescriptionTV;

        @BindView(R.id.tv_crazy_square_item_time)
        TextView nTimeTV;

        @BindView(R.id.rl_crazy_square_video)
        RelativeLayout nVideoRL;

        ContentViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);

            // 动态设置封面高度
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) nVideoRL.getLayoutParams();
            // Sets the cover box to 16:9 of the width left after padding both sides; a 1080 px
            // screen with 30 px padding gives (1080 - 60) / 16 * 9 = 573.75, cut to 573.
            layoutParams.height = (int)((screenWidth - horizontalPadding * 2.0f) / 16 * 9);
            nVideoRL.setLayoutParams(layoutParams);
        }
    }

    class FooterViewHolder extends RecyclerView.ViewHolder {
        FooterViewHolder(View view) {
            super(view);
        }
    }

}

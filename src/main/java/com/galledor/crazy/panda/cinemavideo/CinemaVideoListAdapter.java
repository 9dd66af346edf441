/*
 * Backs the video list with one mixed list: the sport header object at index 0, RecommendItem
 * videos after it, and a string footer at the end while a page loads. View types are ItemViewType
 * ordinals, chosen by position and element class, and each holder fills itself from items in
 * setup. refreshVideos replaces the whole list, appendVideos adds at the end, and addFooter and
 * removeFooter must be paired around a page load.
 */
package com.galledor.crazy.panda.cinemavideo;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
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
import com.galledor.crazy.panda.cinemavideo.bean.SportDetailData;
import com.galledor.crazy.panda.util.DeviceUtils;
import com.galledor.crazy.panda.videodetail.bean.RecommendItem;

import java.util.ArrayList;
import java.util.List;

public class CinemaVideoListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Ordinals double as RecyclerView view types, so getItemViewType and onCreateViewHolder both
     * go through them.
     */
    enum ItemViewType {
        ITEM_TYPE_HEAD,
        ITEM_TYPE_ITEM,
        ITEM_TYPE_LOADMORE
    }

    /**
     * Read by ItemClickListener to start the detail screen.
     */
    public CinemaVideoListActivity activity;

    private final LayoutInflater inflater;

    /**
     * After a refresh, SportDetailData sits at index 0, then RecommendItem videos, plus the
     * "footer" string while a page loads.
     */
    private List<Object> items;
    private SportDetailData sportDetail;

    public CinemaVideoListAdapter(Context context,SportDetailData head) {
        // The context must be a CinemaVideoListActivity, or this cast throws.
        activity = (CinemaVideoListActivity) context;
        inflater = LayoutInflater.from(activity);
        sportDetail = head;
        items = new ArrayList<>();
    }

    public void addFooter() {
        items.add("footer");
        // The footer takes the new last index; with a header and 20 videos it becomes index 21.
        notifyItemInserted(items.size() - 1);
    }

    public void removeFooter(){
        // Removes the last element whatever it is, so call this only after addFooter.
        items.remove(items.size() - 1);
        // After removal the size equals the footer's old index: 22 items shrink to 21 and position
        // 21 is reported removed.
        notifyItemRemoved(items.size());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == ItemViewType.ITEM_TYPE_HEAD.ordinal()) {
            return new TopicHeaderViewHolder(inflater.inflate(R.layout.adapter_cinema_video_list_header, parent, false));
        } else if (viewType == ItemViewType.ITEM_TYPE_ITEM.ordinal()) {
            return new TopicItemViewHolder(inflater.inflate(R.layout.adapter_cinema_video_list_item, parent, false));
        } else {
            return new FooterViewHolder(inflater.inflate(R.layout.load_more_footer , parent, false));
        }
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The holder's class decides which setup runs; only item rows need the position.
        if(holder instanceof TopicItemViewHolder){
           ((TopicItemViewHolder)holder).setup(position);
        }else if(holder instanceof TopicHeaderViewHolder){
           ((TopicHeaderViewHolder)holder).setup();
        }else if(holder instanceof FooterViewHolder){
            ((FooterViewHolder)holder).setup();
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // position 0 always holds the sport header
        if(position == 0){
            return ItemViewType.ITEM_TYPE_HEAD.ordinal();
        }else if(items.get(position) instanceof RecommendItem){
            return ItemViewType.ITEM_TYPE_ITEM.ordinal();
        }else{
            return ItemViewType.ITEM_TYPE_LOADMORE.ordinal();
        }
    }

    class TopicItemViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tv_video_list_scan)
        TextView nVideoListScanTV;
        @BindView(R.id.tv_video_list_name)
        TextView nVideoListNameTV;
        @BindView(R.id.tv_video_list_desc)
        TextView nVideoListDescTV;
        @BindView(R.id.iv_video_list_cover)
        ImageView nVideoListCoverIV;
        @BindView(R.id.iv_video_list_ad)
        ImageView nVideoListAdIV;
        @BindView(R.id.rl_video_list_top)
        RelativeLayout nVideoListTopRL;
        private View itemView;
        /**
         * Exposes the outer adapter so ItemClickListener can reach its activity.
         */
        final CinemaVideoListAdapter adapter = CinemaVideoListAdapter.this;

        public TopicItemViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this,itemView);
            this.itemView = itemView;
        }

        public void setup(final int position){
            RecommendItem item = (RecommendItem)items.get(position);
            if(item != null){
                ViewGroup.LayoutParams coverLayout = nVideoListCoverIV.getLayoutParams();
                // The cover spans the device width with a height of 0.56 of it; 1080 px wide gives
                // 604 px after truncation.
                coverLayout.width = DeviceUtils.getDeviceWith(activity);
                coverLayout.height = (int) (coverLayout.width*0.56);
                nVideoListCoverIV.setLayoutParams(coverLayout);
                nVideoListScanTV.setText(String.valueOf(item.getClickcount()));
                nVideoListNameTV.setText(item.getTitle());
                nVideoListDescTV.setText(item.getIntroduction());
                Glide.with(activity).load(item.getPictureurl()).into(nVideoListCoverIV);
                // The tag carries the item to ItemClickListener, which reads it back on tap.
                itemView.setTag(item);
                itemView.setOnClickListener(new ItemClickListener(this));
            }
        }
    }

    class TopicHeaderViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.iv_video_header_sport)
        ImageView nVideoHeaderSportIV;
        @BindView(R.id.tv_video_header_desc)
        TextView nVideoHeaderDescTV;
        @BindView(R.id.tv_video_header_detail)
        TextView nVideoHeaderDetailTV;

        public TopicHeaderViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void setup(){
            ViewGroup.LayoutParams bgLayout = nVideoHeaderSportIV.getLayoutParams();
            bgLayout.width = DeviceUtils.getDeviceWith(activity);
            // Half the width, so 1080 px wide gives 540 px high.
            bgLayout.height = (int) (bgLayout.width*0.5);
            nVideoHeaderSportIV.setLayoutParams(bgLayout);
            // With no sport detail the image is still sized, but no picture or text is set.
            if(sportDetail != null){
                Glide.with(activity).load(sportDetail.getPictureurl()).into(nVideoHeaderSportIV);
                nVideoHeaderDescTV.setText(sportDetail.getIntroduction());
                nVideoHeaderDetailTV.setText(sportDetail.getDescription());
            }
        }
    }

    class FooterViewHolder extends RecyclerView.ViewHolder {

        public FooterViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * The footer layout needs no data.
         */
        public void setup(){

        }
    }

    public void appendVideos(List<RecommendItem> videos) {
        // Index of the current last element, and the new videos go right after it: with 21 items,
        // 20 videos are reported at positions 21 to 40.
        int position = getItemCount() - 1;
        // A null list changes nothing.
        if(null != videos){
            items.addAll(videos);
            notifyItemRangeInserted(position + 1,videos.size());
        }
    }

    public void refreshVideos(List<RecommendItem> videos) {
        // A null list leaves the current contents in place.
        if(null != videos){
            items.clear();
            // The sport detail is added first so the header keeps index 0.
            items.add(sportDetail);
            items.addAll(videos);
            notifyDataSetChanged();
        }
    }
}

/*
 * Shows one sport page. onCreateView parses the adapter's arguments back into a SportItem, then
 * setup fills in the description, a bottom bar color and up to three recommended videos. onClick
 * opens a detail screen for a tapped recommendation, or the sport's video list when the bottom bar
 * is tapped. The view fields must be bound by ButterKnife.bind before setup reads them, and
 * sportInfo and pagerIndex are the state that setup and onClick share.
 */
package com.galledor.crazy.panda.cinema;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.percent.PercentRelativeLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.com.galledor.crazy.panda.R;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.galledor.crazy.panda.cinemavideo.CinemaVideoListActivity;
import com.galledor.crazy.panda.cinemavideo.bean.SportDetailData;
import com.galledor.crazy.panda.main.model.SportListData.SportItem;
import com.galledor.crazy.panda.videodetail.activity.VideoDetailActivity;
import com.galledor.crazy.panda.videodetail.bean.RecommendItem;

public class FragmentCinemaPager extends Fragment {

    /**
     * These views are filled by FragmentCinemaPager_ViewBinding during ButterKnife.bind and set
     * back to null by its unbind.
     */
    @BindView(R.id.cardView)
    CardView cardView;
    @BindView(R.id.iv_recommend_cover_0)
    ImageView mRecommendCover0IV;
    @BindView(R.id.tv_recommend_name_0)
    TextView mRecommendName0TV;
    @BindView(R.id.tv_recommend_introduction_0)
    TextView mRecommendIntroduction0TV;
    @BindView(R.id.rl_recommend_0)
    RelativeLayout mRecommend0RL;
    @BindView(R.id.iv_recommend_cover_1)
    ImageView mRecommendCover1IV;
    @BindView(R.id.tv_recommend_name_1)
    TextView mRecommendName1TV;
    @BindView(R.id.tv_recommend_introduction_1)
    TextView mRecommendIntroduction1TV;
    @BindView(R.id.rl_recommend_1)
    RelativeLayout mRecommend1RL;
    @BindView(R.id.iv_recommend_cover_2)
    ImageView mRecommendCover2IV;
    @BindView(R.id.tv_recommend_name_2)
    TextView mRecommendName2TV;
    @BindView(R.id.tv_recommend_introduction_2)
    TextView mRecommendIntroduction2TV;
    @BindView(R.id.rl_recommend_2)
    RelativeLayout mRecommend2RL;
    @BindView(R.id.ll_recommend_1_2)
    LinearLayout mRecommend12LL;
    @BindView(R.id.tv_sport_describe)
    TextView mSportDescribeTV;
    @BindView(R.id.tv_sport_introduction)
    TextView mSportIntroductionTV;
    @BindView(R.id.rl_bottom)
    RelativeLayout mBottomRL;
    View rootView;

    /**
     * Parsed from the "sportInfoBean" argument; while it is null, setup leaves the layout as
     * inflated and every click does nothing.
     */
    private SportItem sportInfo;
    /**
     * Position of this page in the adapter, used only to pick the bottom bar color.
     */
    private int pagerIndex;

    /**
     * One handler serves all four views. The three recommendation slots open VideoDetailActivity
     * with the matching item's video id, and the bottom bar opens CinemaVideoListActivity.
     */
    @OnClick({R.id.rl_recommend_0, R.id.rl_recommend_1, R.id.rl_recommend_2, R.id.rl_bottom})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_recommend_0:
                // Each slot checks the list size before reading its item, so a tap never reads
                // past the end of a short list.
                if (sportInfo != null && sportInfo.getRecommend() != null && sportInfo.getRecommend().size() >= 1) {
                    Intent intent = new Intent(getContext(), VideoDetailActivity.class);
                    intent.putExtra("key_video_detail_id", sportInfo.getRecommend().get(0).getVideoid());
                    getContext().startActivity(intent);
                }
                break;
            case R.id.rl_recommend_1:
                if (sportInfo != null && sportInfo.getRecommend() != null && sportInfo.getRecommend().size() >= 2) {
                    Intent intent = new Intent(getContext(), VideoDetailActivity.class);
                    intent.putExtra("key_video_detail_id", sportInfo.getRecommend().get(1).getVideoid());
                    getContext().startActivity(intent);
                }
                break;
            case R.id.rl_recommend_2:
                if (sportInfo != null && sportInfo.getRecommend() != null && sportInfo.getRecommend().size() >= 3) {
                    Intent intent = new Intent(getContext(), VideoDetailActivity.class);
                    intent.putExtra("key_video_detail_id", sportInfo.getRecommend().get(2).getVideoid());
                    getContext().startActivity(intent);
                }
                break;
            // The five copied fields travel to the list screen in the "head" extra, which putExtra
            // accepts only because SportDetailData is Serializable or Parcelable.
            case R.id.rl_bottom:
                if (sportInfo != null) {
                    SportDetailData sportDetailData = new SportDetailData();
                    sportDetailData.setDescription(sportInfo.getDescription());
                    sportDetailData.setIntroduction(sportInfo.getIntroduction());
                    sportDetailData.setName(sportInfo.getName());
                    sportDetailData.setPictureurl(sportInfo.getPictureurl());
                    sportDetailData.setSportid(sportInfo.getSportid());
                    Intent intent = new Intent(getContext(), CinemaVideoListActivity.class);
                    intent.putExtra("head", sportDetailData);
                    getContext().startActivity(intent);
                }
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_pager, container, false);
        // Binding must happen before setup, because setup writes into the bound views.
        ButterKnife.bind(this, rootView);
        // Arguments are expected to be set, as CinemaPagerAdapter.refreshData does; without them
        // args is null and the next line throws.
        Bundle args = getArguments();
        String sportInfoStr = args.getString("sportInfoBean");
        // A missing index defaults to 0, which selects the first bottom bar color.
        pagerIndex = args.getInt("pager_index", 0);
        // The TypeReference subclass tells fastjson to build a SportItem from the JSON string.
        sportInfo = JSON.parseObject(sportInfoStr, new PagerSportInfoTypeReference(this));
        setup();
        return rootView;
    }

    /**
     * Reads the bound views and sportInfo, so it must run after ButterKnife.bind and the parsing
     * in onCreateView.
     */
    public void setup() {
        if (sportInfo != null) {
            // the bottom bar color cycles through five colors by page index
            if (pagerIndex % 5 == 0)
                mBottomRL.setBackgroundColor(Color.parseColor("#FF5357"));
            // For example, index 7 leaves 7 % 5 = 2 and takes the third color. An index below zero
            // leaves a negative remainder, matches none of the checks and keeps the inflated
            // background.
            if (pagerIndex % 5 == 1)
                mBottomRL.setBackgroundColor(Color.parseColor("#FFBE0A"));
            if (pagerIndex % 5 == 2)
                mBottomRL.setBackgroundColor(Color.parseColor("#FF9057"));
            if (pagerIndex % 5 == 3)
                mBottomRL.setBackgroundColor(Color.parseColor("#4EADE3"));
            if (pagerIndex % 5 == 4)
                mBottomRL.setBackgroundColor(Color.parseColor("#A2E340"));
            mSportIntroductionTV.setText(sportInfo.getIntroduction());
            mSportDescribeTV.setText(sportInfo.getDescription());
            // Slots are filled in order. Zero items hide slot 0 and the row holding slots 1 and 2;
            // one item hides that row; two items hide slot 2; three or more fill all three slots
            // and the rest are ignored.
            if (sportInfo.getRecommend() != null && sportInfo.getRecommend().size() >= 1) {
                mRecommend0RL.setVisibility(View.VISIBLE);
                RecommendItem recommendItem0 = sportInfo.getRecommend().get(0);
                Glide.with(this).load(recommendItem0.getPictureurl()).into(mRecommendCover0IV);
                mRecommendName0TV.setText(recommendItem0.getTitle());
                mRecommendIntroduction0TV.setText(recommendItem0.getIntroduction());
                if (sportInfo.getRecommend().size() < 2) {
                    mRecommend12LL.setVisibility(View.GONE);
                    // The cast holds only while slot 0 sits in a PercentRelativeLayout in
                    // fragment_pager. Setting its height to 80 percent enlarges the lone card
                    // while the row is hidden, and requestLayout applies the new percent.
                    PercentRelativeLayout.LayoutParams lp = (PercentRelativeLayout.LayoutParams) mRecommend0RL.getLayoutParams();
                    lp.getPercentLayoutInfo().heightPercent = 0.8f;
                    mRecommend0RL.requestLayout();
                } else {
                    mRecommend1RL.setVisibility(View.VISIBLE);
                    RecommendItem recommendItem1 = sportInfo.getRecommend().get(1);
                    Glide.with(this).load(recommendItem1.getPictureurl()).into(mRecommendCover1IV);
                    mRecommendName1TV.setText(recommendItem1.getTitle());
                    mRecommendIntroduction1TV.setText(recommendItem1.getIntroduction());
                    if (sportInfo.getRecommend().size() < 3) {
                        // Only slot 2 is hidden here; its row stays visible so slot 1 can show.
                        mRecommend2RL.setVisibility(View.GONE);

                    } else {
                        mRecommend2RL.setVisibility(View.VISIBLE);
                        RecommendItem recommendItem2 = sportInfo.getRecommend().get(2);
                        Glide.with(this).load(recommendItem2.getPictureurl()).into(mRecommendCover2IV);
                        mRecommendName2TV.setText(recommendItem2.getTitle());
                        mRecommendIntroduction2TV.setText(recommendItem2.getIntroduction());
                    }
                }
            } else {
                mRecommend0RL.setVisibility(View.GONE);
                mRecommend12LL.setVisibility(View.GONE);
            }
        }
    }
}

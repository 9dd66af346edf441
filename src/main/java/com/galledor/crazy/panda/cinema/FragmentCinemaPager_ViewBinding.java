/*
 * Connects FragmentCinemaPager to the views of its inflated layout. The constructor looks up each
 * view by id, stores it in the fragment's fields and gives the four clickable views a listener
 * that calls back into the fragment; unbind later undoes all of this. The four clickable views are
 * also kept here, because unbind still needs them to remove the listeners after the fragment's
 * fields are cleared.
 */
package com.galledor.crazy.panda.cinema;

import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.com.galledor.crazy.panda.R;

public class FragmentCinemaPager_ViewBinding<T extends FragmentCinemaPager> implements Unbinder {
    /**
     * Non-null from construction until unbind; a null value marks the bindings as already cleared.
     */
    protected T target;

    /**
     * Kept only so that unbind can detach this view's listener; the other three view fields serve
     * the same purpose.
     */
    private View viewRecommend0;

    private View viewRecommend1;

    private View viewRecommend2;

    private View viewBottom;

    /**
     * ButterKnife's required lookups throw an exception naming the field when an id is missing
     * from source or has the wrong type. A layout change that drops one of these views therefore
     * fails here instead of leaving a null field.
     */
    public FragmentCinemaPager_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        target.cardView = Utils.findRequiredViewAsType(source, R.id.cardView, "field 'cardView'", CardView.class);
        target.mRecommendCover0IV = Utils.findRequiredViewAsType(source, R.id.iv_recommend_cover_0, "field 'mRecommendCover0IV'", ImageView.class);
        target.mRecommendName0TV = Utils.findRequiredViewAsType(source, R.id.tv_recommend_name_0, "field 'mRecommendName0TV'", TextView.class);
        target.mRecommendIntroduction0TV = Utils.findRequiredViewAsType(source, R.id.tv_recommend_introduction_0, "field 'mRecommendIntroduction0TV'", TextView.class);
        // Each clickable view is found once as a plain View, so the same object can be cast into
        // the field, remembered for unbind and given its listener.
        view = Utils.findRequiredView(source, R.id.rl_recommend_0, "field 'mRecommend0RL' and method 'onClick'");
        target.mRecommend0RL = Utils.castView(view, R.id.rl_recommend_0, "field 'mRecommend0RL'", RelativeLayout.class);
        viewRecommend0 = view;
        // Each listener holds this binding and the target, and forwards the view to
        // target.onClick, which tells the slots apart by view id.
        view.setOnClickListener(new Recommend0ClickListener(this, target));
        target.mRecommendCover1IV = Utils.findRequiredViewAsType(source, R.id.iv_recommend_cover_1, "field 'mRecommendCover1IV'", ImageView.class);
        target.mRecommendName1TV = Utils.findRequiredViewAsType(source, R.id.tv_recommend_name_1, "field 'mRecommendName1TV'", TextView.class);
        target.mRecommendIntroduction1TV = Utils.findRequiredViewAsType(source, R.id.tv_recommend_introduction_1, "field 'mRecommendIntroduction1TV'", TextView.class);
        view = Utils.findRequiredView(source, R.id.rl_recommend_1, "field 'mRecommend1RL' and method 'onClick'");
        target.mRecommend1RL = Utils.castView(view, R.id.rl_recommend_1, "field 'mRecommend1RL'", RelativeLayout.class);
        viewRecommend1 = view;
        view.setOnClickListener(new Recommend1ClickListener(this, target));
        target.mRecommendCover2IV = Utils.findRequiredViewAsType(source, R.id.iv_recommend_cover_2, "field 'mRecommendCover2IV'", ImageView.class);
        target.mRecommendName2TV = Utils.findRequiredViewAsType(source, R.id.tv_recommend_name_2, "field 'mRecommendName2TV'", TextView.class);
        target.mRecommendIntroduction2TV = Utils.findRequiredViewAsType(source, R.id.tv_recommend_introduction_2, "field 'mRecommendIntroduction2TV'", TextView.class);
        view = Utils.findRequiredView(source, R.id.rl_recommend_2, "field 'mRecommend2RL' and method 'onClick'");
        target.mRecommend2RL = Utils.castView(view, R.id.rl_recommend_2, "field 'mRecommend2RL'", RelativeLayout.class);
        viewRecommend2 = view;
        view.setOnClickListener(new Recommend2ClickListener(this, target));
        target.mRecommend12LL = Utils.findRequiredViewAsType(source, R.id.ll_recommend_1_2, "field 'mRecommend12LL'", LinearLayout.class);
        target.mSportDescribeTV = Utils.findRequiredViewAsType(source, R.id.tv_sport_describe, "field 'mSportDescribeTV'", TextView.class);
        target.mSportIntroductionTV = Utils.findRequiredViewAsType(source, R.id.tv_sport_introduction, "field 'mSportIntroductionTV'", TextView.class);
        view = Utils.findRequiredView(source, R.id.rl_bottom, "field 'mBottomRL' and method 'onClick'");
        target.mBottomRL = Utils.castView(view, R.id.rl_bottom, "field 'mBottomRL'", RelativeLayout.class);
        viewBottom = view;
        view.setOnClickListener(new BottomClickListener(this, target));
    }

    @Override
    public void unbind() {
        // A second call finds target null and throws, so unbind must run at most once per binding.
        T target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        target.cardView = null;
        target.mRecommendCover0IV = null;
        target.mRecommendName0TV = null;
        target.mRecommendIntroduction0TV = null;
        target.mRecommend0RL = null;
        target.mRecommendCover1IV = null;
        target.mRecommendName1TV = null;
        target.mRecommendIntroduction1TV = null;
        target.mRecommend1RL = null;
        target.mRecommendCover2IV = null;
        target.mRecommendName2TV = null;
        target.mRecommendIntroduction2TV = null;
        target.mRecommend2RL = null;
        target.mRecommend12LL = null;
        target.mSportDescribeTV = null;
        target.mSportIntroductionTV = null;
        target.mBottomRL = null;

        // Removes the listeners, which hold the fragment and this binding, from the views they
        // were set on.
        viewRecommend0.setOnClickListener(null);
        viewRecommend0 = null;
        viewRecommend1.setOnClickListener(null);
        viewRecommend1 = null;
        viewRecommend2.setOnClickListener(null);
        viewRecommend2 = null;
        viewBottom.setOnClickListener(null);
        viewBottom = null;

        // Cleared last, so the null check above rejects any later call.
        this.target = null;
    }
}

/*
 * Shows one row per interest section. Each row holds the section name, a select-all control and a
 * FlowTagLayout of that section's sports, driven by a new InterestTagAdapter. refreshList takes an
 * InterestList and counts selected items. With a uid it uses the server's isselect flags;
 * otherwise it marks the items found in the locally stored list. It then updates the activity's
 * save button and replaces the rows. MyInterestActivity.saveInterests reads the same sections and
 * their isselect flags when saving.
 */
package com.galledor.crazy.panda.interest;

import android.content.Context;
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

import com.galledor.crazy.panda.common.application.CPApplication;
import com.galledor.crazy.panda.interest.bean.InterestList;
import com.galledor.crazy.panda.util.InterestUtils;
import com.thirdlib.hhl.flowtag.FlowTagLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 第一层parent
 */
public class TopInterestAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public MyInterestActivity activity;

    private final LayoutInflater inflater;

    /**
     * Never null: created empty in the constructor and afterwards only cleared and refilled in
     * place.
     */
    public List<InterestList.InterestSection> sections;

    /**
     * Count of selected items from the last refresh; refreshHeaderState turns it into the save
     * button's enabled state.
     */
    int selectedCount;

    public TopInterestAdapter(Context context) {
        // The context must be a MyInterestActivity, otherwise this cast throws ClassCastException.
        this.activity = (MyInterestActivity) context;
        inflater = LayoutInflater.from(context);
        sections = new ArrayList<>();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every position uses the same layout, so viewType is not consulted.
        return new TopInterestViewHolder(inflater.inflate(R.layout.top_interest_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof TopInterestViewHolder) {
            TopInterestViewHolder viewHolder = (TopInterestViewHolder) holder;
            viewHolder.setup(position);
        }
    }

    @Override
    public int getItemCount() {
        return sections.size();
    }

    public void refreshList(InterestList list) {
        // A null list or a null section list returns at once, leaving the current rows and count
        // untouched.
        if (list == null || list.getToplist() == null) return;
        if (!TextUtils.isEmpty(CPApplication.getApp().getCurrentUID())) {
            countSelected(list);
        } else {
            markLocalSelections(list);
        }
        // Runs before the rows are replaced, but it only depends on the selectedCount computed
        // just above.
        refreshHeaderState();
        // Clearing and refilling the same list object keeps MyInterestActivity's view of sections
        // up to date.
        sections.clear();
        sections.addAll(list.getToplist());
        notifyDataSetChanged();
    }

    class TopInterestViewHolder extends RecyclerView.ViewHolder {

        final TopInterestAdapter topAdapter = TopInterestAdapter.this;

        @BindView(R.id.flowtaglayout_interest) FlowTagLayout nInterestFlowTag;

        @BindView(R.id.tv_top_interest_name) TextView mTopInterestNameTV;

        @BindView(R.id.iv_select_all) ImageView nSelectAllIV;

        @BindView(R.id.tv_select_all) TextView nSelectAllTV;

        public TopInterestViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
            nInterestFlowTag = (FlowTagLayout) view.findViewById(R.id.flowtaglayout_interest);
            mTopInterestNameTV = (TextView) view.findViewById(R.id.tv_top_interest_name);
            nSelectAllIV = (ImageView) view.findViewById(R.id.iv_select_all);
        }

        public void setup(int position) {
            final InterestList.InterestSection section = sections.get(position);
            // Returning early leaves a recycled row showing whatever section it last displayed.
            if (section == null || section.getSportlist() == null) return;

            mTopInterestNameTV.setText(section.getName());
            // A new tag adapter is built on every bind, so nothing from the previously bound
            // section carries over.
            final InterestTagAdapter sportAdapter = new InterestTagAdapter(activity);
            nInterestFlowTag.setTagCheckedMode(2);
            nInterestFlowTag.setAdapter(sportAdapter);
            sportAdapter.onlyAddAll(section.getSportlist());

            bindSelectAllIcon(sportAdapter);

            // Both listeners are replaced on each bind so they refer to the current section and
            // its tag adapter.
            nInterestFlowTag.setOnTagSelectListener(new TagSelectListener(this, sportAdapter));

            nSelectAllIV.setOnClickListener(new SelectAllClickListener(this, section, sportAdapter));
        }

        /**
         * Shows the cancel-all icon and word when every tag is selected, and select-all otherwise.
         */
        final void bindSelectAllIcon(InterestTagAdapter adapter) {
            if (adapter.isSelectedAll()) {
                nSelectAllIV.setImageResource(R.mipmap.ic_cancel_all);
                nSelectAllTV.setText(R.string.layout_clear_all);
            } else {
                nSelectAllIV.setImageResource(R.mipmap.ic_select_all);
                nSelectAllTV.setText(R.string.layout_select_all_label);
            }
        }
    }

    /**
     * Counts every item with isselect 1 across all sections. For example, sections with flags [1,
     * 0] and [1] give 2, and a section with a null list adds nothing.
     */
    private void countSelected(InterestList list) {
        selectedCount = 0;
        for (InterestList.InterestSection section : list.getToplist()) {
            List<InterestList.InterestSection.SportItem> sportItems = section.getSportlist();
            if (sportItems == null) continue;
            for (InterestList.InterestSection.SportItem sportItem : sportItems) {
                if (sportItem.getIsselect() == 1) {
                    selectedCount++;
                }
            }
        }
    }

    /**
     * Sets isselect to 1 on each item whose non-empty sportid equals that of a locally stored
     * item; it never sets any back to 0. selectedCount becomes the size of the local list rather
     * than the number of matches, so 3 stored items of which only 2 appear still give 3. A null or
     * empty local list returns before selectedCount is touched.
     */
    private void markLocalSelections(InterestList list) {
        List<InterestList.InterestSection.SportItem> localList = InterestUtils.getLocalInterestList();
        if (localList == null || localList.size() == 0) return;
        selectedCount = localList.size();
        for (InterestList.InterestSection section : list.getToplist()) {
            List<InterestList.InterestSection.SportItem> sportItems = section.getSportlist();
            if (sportItems == null) continue;
            for (InterestList.InterestSection.SportItem sportItem : sportItems) {
                    for (InterestList.InterestSection.SportItem localItem : localList) {
                        // Matching is by sportid string, and an empty id on either side never
                        // matches.
                        if (localItem != null && !TextUtils.isEmpty(localItem.getSportid()) && !TextUtils.isEmpty(sportItem.getSportid()) && localItem.getSportid().equals(sportItem.getSportid())) {
                            sportItem.setIsselect(1);
                        }
                    }
                }
        }
    }

    /**
     * Enables the activity's save button when selectedCount is above 0 and disables it otherwise.
     */
    final void refreshHeaderState() {
        if (selectedCount > 0) {
            activity.enableHeaderRightTV(true);
        } else {
            activity.enableHeaderRightTV(false);
        }
    }

}

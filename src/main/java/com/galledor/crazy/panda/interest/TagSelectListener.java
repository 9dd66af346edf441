/*
 * Reacts to one tag being checked or unchecked in a section's flow-tag layout. It enforces the
 * limit of 30 selected interests through the top adapter's shared selectedCount, stores the new
 * state in the tag adapter, and refreshes the section's select-all icon and the header.
 */
package com.galledor.crazy.panda.interest;

import cn.com.galledor.crazy.panda.R;

import com.thirdlib.hhl.flowtag.FlowTagLayout;
import com.thirdlib.hhl.flowtag.OnTagSelectListener;

import java.util.List;

class TagSelectListener implements OnTagSelectListener {
    final TopInterestAdapter.TopInterestViewHolder holder;
    final InterestTagAdapter adapter;

    TagSelectListener(TopInterestAdapter.TopInterestViewHolder holder, InterestTagAdapter adapter) {
        this.holder = holder;
        this.adapter = adapter;
    }

    @Override
    public void onItemSelect(FlowTagLayout parent, List<Integer> selectedList, int position,
                             boolean isChecked) {
        // 判断是否超出兴趣数量最大值
        if (holder.topAdapter.selectedCount >= 30 && isChecked) {
            holder.topAdapter.activity.showToast(holder.topAdapter.activity.getString(R.string
                    .interest_exceeded, 30));
            // 不记录本次勾选，刷新标签显示
            adapter.notifyDataSetChanged();
        } else {
            holder.topAdapter.selectedCount = isChecked ? holder.topAdapter.selectedCount + 1 :
                    holder.topAdapter.selectedCount - 1;
            adapter.updateTagSelectState(position, isChecked);
            holder.bindSelectAllIcon(adapter);
            holder.topAdapter.refreshHeaderState();
        }
    }
}

/*
 * Toggles every tag of one section at once and keeps the top adapter's shared selectedCount in
 * step, with a limit of 30 selected interests in total. The selected and unselected items are
 * counted from the section's sport list before the adapter changes anything. Afterwards the
 * section's select-all icon and the header state are refreshed.
 */
package com.galledor.crazy.panda.interest;

import android.view.View;

import cn.com.galledor.crazy.panda.R;

import com.galledor.crazy.panda.interest.bean.InterestList;

class SelectAllClickListener implements View.OnClickListener {
    final TopInterestAdapter.TopInterestViewHolder holder;
    final InterestList.InterestSection category;
    final InterestTagAdapter adapter;

    SelectAllClickListener(TopInterestAdapter.TopInterestViewHolder holder,
                           InterestList.InterestSection category, InterestTagAdapter adapter) {
        this.holder = holder;
        this.category = category;
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        // 计算栏目下已选中和未选中的数量
        int selectedItemSize = 0;
        for (InterestList.InterestSection.SportItem sportItem : category.getSportlist()) {
            selectedItemSize = sportItem.getIsselect() == 1 ? ++selectedItemSize : selectedItemSize;
        }
        int unSelectedItemSize = category.getSportlist().size() - selectedItemSize;

        if (adapter.isSelectedAll()) {
            // 如果全部选中，则取消
            adapter.cancelAll();
            holder.topAdapter.selectedCount = holder.topAdapter.selectedCount - selectedItemSize;
        } else {
            // 判断是否超出兴趣数量最大值
            if (holder.topAdapter.selectedCount + unSelectedItemSize > 30) {
                holder.topAdapter.activity.showToast(holder.topAdapter.activity.getString(R.string
                        .interest_exceeded, 30));
                return;
            }
            // 未全部选中，则全选
            adapter.selectAll();
            holder.topAdapter.selectedCount = holder.topAdapter.selectedCount + unSelectedItemSize;
        }
        holder.bindSelectAllIcon(adapter);
        holder.topAdapter.refreshHeaderState();
    }
}

/*
 * RecyclerView adapter for the category picker. It keeps its own list of sections, refreshed by
 * CategoryListSubscriber through refreshList, and puts one fixed row before them, so every
 * position past 0 maps to sections index position minus 1. Each bind installs a
 * CategoryClickListener that carries the row's id and name to the activity.
 */
package com.galledor.crazy.panda.category;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.galledor.crazy.panda.R;

import com.galledor.crazy.panda.interest.bean.InterestList;

import java.util.ArrayList;
import java.util.List;

/**
 * Row 0 is "my interest" (empty id); the rows after it are the top categories in server order.
 */
class TopCategoryAdapter extends RecyclerView.Adapter<TopCategoryAdapter.CategoryViewHolder> {

    final TopCategoryActivity activity;
    private final LayoutInflater inflater;
    /**
     * Holds its own copy of the elements, so later changes to the caller's list do not reach the
     * adapter; it is never null.
     */
    private final List<InterestList.InterestSection> sections = new ArrayList<>();

    TopCategoryAdapter(TopCategoryActivity activity) {
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
    }

    /**
     * Replaces the categories; null clears them.
     */
    void refreshList(List<InterestList.InterestSection> list) {
        // Clearing before addAll makes a refresh replace the rows instead of appending; the full
        // change notice redraws every row, row 0 included.
        sections.clear();
        if (list != null) {
            sections.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CategoryViewHolder(inflater.inflate(R.layout.top_category_item, parent, false));
    }

    @Override
    public void onBindViewHolder(CategoryViewHolder holder, int position) {
        // Row 0 has no section behind it, so it is bound from a string resource.
        if (position == 0) {
            holder.nameView.setText(activity.getString(R.string.my_interest));
            holder.itemView.setOnClickListener(new CategoryClickListener(this, "", ""));
        } else {
            // Shifted by one for the fixed row: position 3 reads sections.get(2).
            InterestList.InterestSection section = sections.get(position - 1);
            holder.nameView.setText(section.getName());
            holder.itemView.setOnClickListener(new CategoryClickListener(this, section.getSportid(), section.getName()));
        }
    }

    @Override
    public int getItemCount() {
        // One extra for the fixed row, so an empty or null refresh still shows one row: 0 sections
        // give a count of 1.
        return sections.size() + 1;
    }

    static class CategoryViewHolder extends RecyclerView.ViewHolder {
        final TextView nameView;

        CategoryViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.tv_top_category_name);
        }
    }
}

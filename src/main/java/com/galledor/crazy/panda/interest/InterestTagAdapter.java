/*
 * Supplies the sport tags of one section to a flow-tag layout and keeps each tag's selection in
 * the SportItem itself, with isselect 1 for selected and 0 for not. onlyAddAll appends to the list
 * and clearAndAddAll replaces it. Every method that changes data ends with notifyDataSetChanged,
 * so the layout redraws and asks isSelectedPosition again for each tag's checked state.
 */
package com.galledor.crazy.panda.interest;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.galledor.crazy.panda.R;

import com.galledor.crazy.panda.interest.bean.InterestList.InterestSection.SportItem;
import com.thirdlib.hhl.flowtag.SelectedPositionProvider;

import java.util.ArrayList;
import java.util.List;

public class InterestTagAdapter extends BaseAdapter implements SelectedPositionProvider {
    private final Context context;
    /**
     * Holds the SportItem references passed in, not copies, so setIsselect changes are seen by any
     * other list holding the same items.
     */
    private final List<SportItem> tags;

    public InterestTagAdapter(Context context) {
        this.context = context;
        tags = new ArrayList<SportItem>();
    }

    @Override
    public int getCount() {
        return tags.size();
    }

    @Override
    public Object getItem(int position) {
        return tags.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Only the tag name is bound here; the checked look is reported to the layout separately
        // through isSelectedPosition.
        View itemView = LayoutInflater.from(context).inflate(R.layout.sport_tag_item, null);
        TextView tagName = (TextView) itemView.findViewById(R.id.tv_sport_tag);
        tagName.setText(tags.get(position).getName());
        return itemView;
    }

    public void onlyAddAll(List<SportItem> list) {
        tags.addAll(list);
        notifyDataSetChanged();
    }

    public void clearAndAddAll(List<SportItem> list) {
        tags.clear();
        onlyAddAll(list);
    }

    /**
     * 判断是否全部选中
     */
    public boolean isSelectedAll() {
        // An empty adapter counts as not fully selected, so a select-all click on it takes the
        // select branch and changes nothing.
        if (tags == null || tags.size() == 0) {
            return false;
        }
        for (SportItem sportItem : tags) {
            // Any value other than 1 counts as unselected.
            if (sportItem.getIsselect() != 1) {
                return false;
            }
        }
        return true;
    }

    public void selectAll() {
        for (SportItem sportItem : tags) {
            sportItem.setIsselect(1);
        }
        notifyDataSetChanged();
    }

    public void cancelAll() {
        for (SportItem sportItem : tags) {
            sportItem.setIsselect(0);
        }
        notifyDataSetChanged();
    }

    public void updateTagSelectState(int position, boolean isCheck) {
        SportItem sportItem = tags.get(position);
        if(isCheck) {
            sportItem.setIsselect(1);
        } else {
            sportItem.setIsselect(0);
        }
        notifyDataSetChanged();
    }

    @Override
    public boolean isSelectedPosition(int position) {
        SportItem sportItem = tags.get(position);
        if(sportItem == null) {
            return false;
        }
        return sportItem.getIsselect() == 1;
    }
}

/*
 * Turns a list of SportItem into pager pages. refreshData serializes each item to JSON and puts
 * it, with its position, into the arguments of a new FragmentCinemaPager, which reads them back
 * when its view is built. Page count and titles come from sportInfos, while the pages come from
 * fragments, so the two lists must stay the same length.
 */
package com.galledor.crazy.panda.cinema;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.galledor.crazy.panda.main.model.SportListData.SportItem;

import java.util.ArrayList;
import java.util.List;

public class CinemaPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * Rebuilt by refreshData with exactly one fragment per entry of sportInfos, in the same order,
     * so getItem and getCount agree.
     */
    List<Fragment> fragments = new ArrayList<>();
    List<SportItem> sportInfos = new ArrayList<>();

    public CinemaPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return sportInfos.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return sportInfos.get(position).getName();
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        super.finishUpdate(container);
    }

    /**
     * A null list clears the fragments and the sportInfos and notifies the pager.
     */
    public void refreshData(List<SportItem> sportInfos) {
        if (sportInfos == null) {
            this.sportInfos = new ArrayList<>();
            fragments.clear();
            notifyDataSetChanged();
        } else {
            this.sportInfos = sportInfos;
            fragments.clear();
            for (SportItem sportInfoBean : this.sportInfos) {
                String sportInfoStr = JSON.toJSONString(sportInfoBean);
                Bundle bundle = new Bundle();
                // indexOf returns the first position holding an equal item, so with distinct items
                // the third one gets pager_index 2.
                bundle.putInt("pager_index", this.sportInfos.indexOf(sportInfoBean));
                bundle.putString("sportInfoBean", sportInfoStr);
                FragmentCinemaPager fragment = new FragmentCinemaPager();
                fragment.setArguments(bundle);
                fragments.add(fragment);
            }
            notifyDataSetChanged();
        }
    }

}

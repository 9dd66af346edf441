/*
 * Feeds a ViewPager with a list of FragmentPickAlbum pages handed in at construction.
 */
package com.galledor.crazy.panda.adapter;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.Log;

import com.galledor.crazy.panda.album.fragment.FragmentPickAlbum;

import java.util.ArrayList;

public class AlbumPagerAdapter extends FragmentPagerAdapter {

    private ArrayList<FragmentPickAlbum> fragments;

    /**
     * With this constructor the list stays null, so getCount reports 0 and getItem returns null.
     */
    public AlbumPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public AlbumPagerAdapter(FragmentManager fm, ArrayList<FragmentPickAlbum> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public int getCount() {
        return fragments == null ? 0 : fragments.size();
    }

    @Override
    public FragmentPickAlbum getItem(int position) {
        FragmentPickAlbum album = null;
        // Each call also logs the fragment; an index outside the list throws from ArrayList.get.
        if (null != fragments) {
            Log.d("CK1", "FragmentPickAlbum="+fragments.get(position));
            album = fragments.get(position);
        }
        return album;
    }

    @Override
    public int getItemPosition(Object object) {
        // The default keeps every page at its position, so swapping fragments in the list does not
        // recreate pages already shown.
        return super.getItemPosition(object);
    }


}

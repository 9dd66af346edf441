/*
 * Fragment whose view is a bare View with no content, giving a page that draws nothing.
 */
package com.galledor.crazy.panda.live;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Blank View
 */
public class EmptyFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The container and saved state are ignored; a new empty view is created on each call.
        return new View(getContext());
    }
}

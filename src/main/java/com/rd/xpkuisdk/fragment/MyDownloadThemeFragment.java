/*
 * Lists the themes held by ThemeDownloadStore, with each row showing an icon, a title and a button
 * that deletes that theme. refresh loads the store into a list of maps and builds a new adapter
 * over it, so rootView must already exist from onCreateView. The delete button calls deleteTheme,
 * which removes the theme's files, its store record and its map, then resets the adapter to
 * redraw.
 */
package com.rd.xpkuisdk.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.rd.xpkuisdk.R;
import com.rd.xpkuisdk.manager.ThemeDownloadStore;
import com.rd.xpkuisdk.model.ImageLoader;
import com.rd.xpkuisdk.theme.ThemeInfo;
import com.rd.xpkuisdk.util.AppPaths;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyDownloadThemeFragment extends BaseV4Fragment {
    private View rootView;
    private ThemeAdapter adapter;
    private ListView listView;
    /**
     * One map per stored theme with keys path, title, img and id; it is null until refresh runs,
     * and the adapter reads it live.
     */
    private List<Map<String, Object>> themes;

    private List<Map<String, Object>> loadThemes() {
        ThemeDownloadStore themeDownloadStore = ThemeDownloadStore.getInstance();
        ArrayList<ThemeInfo> localThemes = themeDownloadStore.getThemes();
        List<Map<String, Object>> themeList = new ArrayList<>();
        for (int k = 0; k < localThemes.size(); k++) {
            ThemeInfo themeInfo = localThemes.get(k);
            String title = themeInfo.getName();
            String icon = themeInfo.getIconPath();
            String directory = themeInfo.getDirectory();
            Map<String, Object> map = new HashMap<>();
            // path is the directory without its last segment, so a/b/theme gives a/b; deleteTheme
            // deletes this path.
            int i = directory.lastIndexOf("/");
            map.put("path", directory.substring(0, i));
            map.put("title", title);
            map.put("img", icon);
            // Boxed as Long so that the (Long) cast in deleteTheme matches.
            map.put("id", (long) themeInfo.getId());
            themeList.add(map);
        }
        return themeList;
    }

    /**
     * Deletes the files under the stored path, then the store record by id, then the map. Both
     * values are read before themes.remove shifts later entries down, and setting the adapter
     * again redraws the shorter list.
     */
    public void deleteTheme(int position) {
        Map<String, Object> map = themes.get(position);
        String path = (String) (map.get("path"));
        AppPaths.deleteFile(path);
        long id = (Long) (themes.get(position).get("id"));
        ThemeDownloadStore.getInstance().deleteTheme(id);
        themes.remove(position);
        listView.setAdapter(adapter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.xpk_mydownloadtransition_layout, null);
        }
        return rootView;
    }

    private void initList(Context context) {
        listView = (ListView) rootView.findViewById(R.id.myDownloadTransitionListview);
        adapter = new ThemeAdapter(context);
        listView.setAdapter(adapter);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView listView, int scrollState) {
                int lastVisibleItemPosition = listView.getFirstVisiblePosition()
                        + listView.getChildCount();
            }

            @Override
            public void onScroll(AbsListView listView, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {

            }
        });
    }

    public final class ThemeViewHolder {
        public ImageView icon;
        public TextView title;
        public Button viewButton;
    }

    /**
     * Must run after onCreateView, since initList looks up the ListView in rootView; each call
     * replaces the adapter.
     */
    public void refresh() {
        themes = loadThemes();
        initList(getActivity());
    }


    public class ThemeAdapter extends BaseAdapter {
        private LayoutInflater inflater;

        public ThemeAdapter(final Context context) {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // The adapter is created only by initList after refresh has assigned themes, so themes
            // is set here.
            return themes.size();
        }

        @Override
        public Object getItem(final int position) {
            return null;
        }

        @Override
        public long getItemId(final int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, final ViewGroup parent) {
            ThemeViewHolder holder = null;
            if (convertView == null) {
                holder = new ThemeViewHolder();
                convertView = inflater.inflate(R.layout.xpk_mydownloadtransition_listview_layout, null);
                holder.icon = (ImageView) convertView.findViewById(R.id.sItemIcon);
                holder.title = (TextView) convertView.findViewById(R.id.title);
                holder.viewButton = (Button) convertView.findViewById(R.id.view_btn);
                convertView.setTag(holder);
            } else {
                holder = (ThemeViewHolder) convertView.getTag();
            }
            ImageLoader.getInstance(getActivity()).loadImage((String) themes.get(position).get("img"),
                    null, holder.icon);
            holder.title.setText((String) themes.get(position).get("title"));
            // The click deletes the position this row was bound for; deleteTheme resets the
            // adapter, so every row is rebound with its new position.
            holder.viewButton.setTag(position);
            holder.viewButton
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(final View v) {
                           deleteTheme(position);
                        }
                    });
            return convertView;
        }
    }
}

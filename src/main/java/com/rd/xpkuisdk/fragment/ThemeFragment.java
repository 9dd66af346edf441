/*
 * Shows a horizontal list of themes in the editor and applies the chosen one to the host
 * activity's music settings and touch handling. LoadThemesTask builds the list off the UI thread:
 * entry 0 opens MoreThemeActivity, entry 1 means no theme, and each entry from 2 maps to
 * ThemeManager's theme at position minus 2. selectTheme keeps themeIndex and selectedTheme in
 * step, and the getters and touch callbacks read selectedTheme. onAttach must run first, since the
 * host and touch handler it stores are used by later callbacks and cleared in onDestroy.
 */
package com.rd.xpkuisdk.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.rd.xpk.editor.modal.MediaObject;
import com.rd.xpkuisdk.EditorActivity;
import com.rd.xpkuisdk.MoreThemeActivity;
import com.rd.xpkuisdk.MusicManager;
import com.rd.xpkuisdk.R;
import com.rd.xpkuisdk.adapter.ItemList;
import com.rd.xpkuisdk.model.BasicItem;
import com.rd.xpkuisdk.model.BasicItemInfo;
import com.rd.xpkuisdk.model.ImageLoader;
import com.rd.xpkuisdk.theme.ThemeManager;
import com.rd.xpkuisdk.theme.FilterItemView;
import com.rd.xpkuisdk.theme.ThemeInfo;
import com.rd.xpkuisdk.theme.ThemeTitlesInfo;
import com.rd.xpkuisdk.ui.HorizontalListViewEx;
import com.rd.xpkuisdk.util.ThumbnailSize;

import java.util.ArrayList;
import java.util.List;

public class ThemeFragment extends BaseFragment implements EditorActivity.MusicChangeListener {
    private static final String TAG = ThemeFragment.class.getSimpleName();
    /**
     * Reused rectangle passed to findTitle and then to onThemeTouch on a touch; these values are
     * only its starting contents.
     */
    private RectF touchArea = new RectF(0.2f, 0.3f, 0.5f, 0.6f);
    private LinearLayout container;
    private HorizontalListViewEx listView;
    private ItemList adapter;
    private View rootView;
    private Context context;
    /**
     * List position of the current entry: 1 is no theme and n of 2 or more is theme n-2. It starts
     * at 1.
     */
    protected int themeIndex = 1;
    /**
     * 上一次选择
     */
    protected ThemeInfo selectedTheme;
    private EditorActivity themeHost;
    private EditorActivity.ThemeTouchHandler themeListener;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        this.context = activity;
        // Both fields hold the same activity, cast once here; a host that is not an EditorActivity
        // fails with ClassCastException.
        this.themeHost = (EditorActivity) activity;
        this.themeListener = (EditorActivity.ThemeTouchHandler) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        tag = getString(R.string.theme);
        // Paired with removeMusicChangeListener in onDestroy.
        themeHost.addMusicChangeListener(this);

        // Restores a theme only when themeIndex already holds a theme position; for example
        // themeIndex 3 picks the second theme.
        if (themeIndex >= 2)
            selectedTheme = ThemeManager.getInstance().getThemes().get(themeIndex - 2);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept and reused on later calls, so the list and container lookups
        // below run again on the same tree.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_theme, null);
        }

        ImageLoader.getInstance(getActivity()).setThumbnailSize(ThumbnailSize.size, ThumbnailSize.size);

        listView = (HorizontalListViewEx) rootView.findViewById(R.id.hlv_show_styel_listview);
        this.container = (LinearLayout) rootView.findViewById(R.id.ll_container_layout_id);
        listView.setContainer(this.container);

        // Each call builds a new adapter that a LoadThemesTask fills; the current theme's name, or
        // the fixed default name, tells the task which entry to select.
        adapter = new ItemList();
        adapter.setOnItemClickListener(new CaseIndexListener(this));
        String name = selectedTheme != null ? selectedTheme.getName() : "无";
        new LoadThemesTask().execute(name);

        return rootView;
    }

    @Override
    public void onDestroy() {
        themeHost.removeMusicChangeListener(this);

        themeHost = null;
        themeListener = null;

        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 156 is the request code that selectTheme uses to start MoreThemeActivity.
        if (156 == requestCode) {
            // A fresh adapter is built and the theme cache is cleared before reloading, so the list
            // is rebuilt from scratch with any newly downloaded themes.
            adapter = new ItemList();
            adapter.setOnItemClickListener(new CaseIndexListener(this));
            ThemeManager.getInstance().clear();

            String name = "无";
            // On success the name comes from the checkTransDes extra; otherwise the default name
            // is used, which selects the no-theme entry unless a theme has that name.
            if (resultCode == Activity.RESULT_OK)
                name = data.getStringExtra("checkTransDes");

            new LoadThemesTask().execute(name);
        }
    }

    /**
     * Position 0 starts MoreThemeActivity and leaves themeIndex and selectedTheme unchanged; the
     * result comes back through onActivityResult.
     */
    final void selectTheme(int position) {
        if (position == 0) {
            Intent intent;
            intent = new Intent(context, MoreThemeActivity.class);
            startActivityForResult(intent, 156);
        } else {
            themeIndex = position;

            // A theme position copies the theme's music start time and total duration into
            // MusicManager; position 1 sets both to 0 and clears selectedTheme.
            if (themeIndex >= 2) {
                selectedTheme = ThemeManager.getInstance().getThemes().get(themeIndex - 2);

                if (selectedTheme != null) {
                    MusicManager.getInstance().setMusicStartTime(selectedTheme.getMusicStartTime());
                    MusicManager.getInstance().setMusicDuration(selectedTheme.getTotalDuration());
                }
            } else {
                MusicManager.getInstance().setMusicStartTime(0);
                MusicManager.getInstance().setMusicDuration(0);
                selectedTheme = null;
            }

            // Runs for every non-zero position, after the MusicManager values are set.
            themeHost.setMusicEnabled(false);
            themeHost.refreshMusicView();
        }

    }

    /**
     * Returns null when no theme is selected, so callers must handle null.
     */
    public List<MediaObject> getPrimaryMedia() {
        return selectedTheme != null ? selectedTheme.toMediaObjects() : null;
    }

    /**
     * Returns null under the same condition as getPrimaryMedia.
     */
    public List<MediaObject> getMusicMedia() {
        return selectedTheme != null ? selectedTheme.toMusicObjects() : null;
    }

  @Override
    public void onMusicChanged() {

    }

    /**
     * A hit is reported only when music editing is off, a theme is selected and findTitle finds a
     * title at (x, y). On a miss with a theme selected, the handler is called twice, first with
     * touchArea and then with null.
     */
    @Override
    public void onTouchPoint(int x, int y) {
        if (!themeHost.isMusicEditing()
                && selectedTheme != null) {
            boolean find = selectedTheme.findTitle(x, y, touchArea) != null;

            themeListener.onThemeTouch(find, touchArea);

            if (find)
                return;
        }

        themeListener.onThemeTouch(false, null);
    }

    @Override
    public void onTouchReset() {
        themeListener.onThemeTouch(false, null);
    }

    /**
     * Searches by the given start time and the host's current playback position; returns null when
     * no theme is selected.
     */
    public ThemeTitlesInfo.TitleInfo getTitleAt(int startTime) {
        return selectedTheme != null ? selectedTheme.findTitle(startTime, themeHost.getPlaybackPosition(), null) : null;
    }

    /**
     * doInBackground fills the adapter on a worker thread, and onPostExecute attaches it to the
     * list on the UI thread, so the list only sees a complete adapter.
     */
    private class LoadThemesTask extends AsyncTask<String, Void, Integer> {
        @Override
        protected Integer doInBackground(String... params) {
            return loadThemes(params);
        }

        @Override
        protected void onPostExecute(Integer selection) {
            applyThemes(selection);
        }

        protected Integer loadThemes(String... param) {
            // index numbers the items in the order they are added; selection defaults to 1, the
            // no-theme entry.
            int index = 0, idx, selection = 1;
            adapter.add(new BasicItem(context, null, new BasicItemInfo(R.drawable.down_more, getString(R.string.download_theme), R.drawable.down_more), index++));
            adapter.add(new BasicItem(context, null, new BasicItemInfo(R.drawable.theme_none, getString(R.string.theme_none), R.drawable.theme_none), index++));

            ArrayList<ThemeInfo> list = ThemeManager.getInstance().getThemes();
            int channel_count = list.size();

            for (idx = 0; idx < channel_count; idx++) {
                ThemeInfo ti = list.get(idx);
                String filterName = ti.getName();
                adapter.add(new FilterItemView(context, null, ti, index++));

                // Theme idx sits at list position idx+2, so a match on the first theme gives 2; if
                // several names match, the last one wins.
                if (filterName.equals(param[0])) {
                    selection = idx + 2;
                }
            }

            return selection;
        }

        protected void applyThemes(Integer selection) {
            adapter.refresh();
            listView.setAdapter(adapter);
            adapter.setSelection(selection);
            // A reload that lands on another entry (the theme used in MoreThemeActivity, or none)
            // applies it as a tap does.
            if (selection != themeIndex)
                selectTheme(selection);
        }
    }
}

/*
 * Lists the default font plus the TTF/OTF files of the app's font folder in a grid and reports a
 * tapped entry to a listener. load rebuilds the adapter's list from disk; pick highlights an entry
 * and then calls both listener callbacks. select and clearSelection only move the highlight.
 * release detaches the listener, click handler and adapter from the grid.
 */
package com.rd.xpkuisdk;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * The font picker of the subtitle and text-picture editors, over a GridView. Entry 0 is the
 * default font ("默认字体", reported with that label as its path); the others are the TTF/OTF files
 * installed in the editor's font folder (files/fonts of the app). Picking one reports it to the
 * listener.
 */
public class FontAdapter {

    /**
     * Serves as both name and path of entry 0, so listeners receive this label instead of a file
     * path for the default font.
     */
    static final String DEFAULT_FONT = "默认字体";

    /**
     * Font callbacks; implementers override the form they use.
     */
    public interface FontSelectListener {
        default void onFontSelected(String ttfPath, int position) {
        }

        default void onSelect(String fontPath) {
        }
    }

    public static class Font {
        public final String name;
        public final String path;

        Font(String name, String path) {
            this.name = name;
            this.path = path;
        }
    }

    public class Adapter extends BaseAdapter {
        private final ArrayList<Font> fonts = new ArrayList<Font>();
        /**
         * -1 means no entry is highlighted.
         */
        private int selection = -1;

        @Override
        public int getCount() {
            return fonts.size();
        }

        @Override
        public Font getItem(int position) {
            return fonts.get(position);
        }

        public Font getFont(int position) {
            return getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        public void setSelection(int position) {
            selection = position;
            notifyDataSetChanged();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView view = (TextView) convertView;
            if (view == null) {
                view = new TextView(parent.getContext());
                view.setGravity(Gravity.CENTER);
                view.setTextSize(14);
                // 10 dp in pixels, for example 30 px at density 3.
                int pad = (int) (10 * parent.getResources().getDisplayMetrics().density);
                view.setPadding(pad, pad, pad, pad);
            }
            Font font = fonts.get(position);
            view.setText(font.name);
            Typeface face = Typeface.DEFAULT;
            // Entry 0 is drawn in the default face, because its path is not a file.
            if (position > 0) {
                try {
                    // The face is created on every bind, and a file that fails to load falls back
                    // to the default face.
                    face = Typeface.createFromFile(font.path);
                } catch (RuntimeException e) {
                    face = Typeface.DEFAULT;
                }
            }
            view.setTypeface(face);
            view.setTextColor(position == selection ? 0xffff7f00 : Color.WHITE);
            return view;
        }
    }

    public final Adapter adapter = new Adapter();
    private final GridView grid;
    private FontSelectListener listener;

    public FontAdapter(GridView grid, FontSelectListener listener) {
        this.grid = grid;
        this.listener = listener;
        // The list is filled before the grid gets the adapter, so the first layout already shows
        // the fonts.
        load(grid.getContext());
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                pick(position);
            }
        });
    }

    static File fontDir(Context context) {
        return new File(context.getFilesDir(), "fonts");
    }

    private void load(Context context) {
        adapter.fonts.clear();
        adapter.fonts.add(new Font(DEFAULT_FONT, DEFAULT_FONT));
        File[] files = fontDir(context).listFiles();
        if (files != null) {
            // Sorted by path, so files appear in name order.
            Arrays.sort(files);
            for (File f : files) {
                String name = f.getName();
                String lower = name.toLowerCase();
                if (f.isFile() && (lower.endsWith(".ttf") || lower.endsWith(".otf"))) {
                    // Both accepted extensions are four characters, so "Roboto.ttf" shows as
                    // "Roboto".
                    adapter.fonts.add(new Font(name.substring(0, name.length() - 4), f.getAbsolutePath()));
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    final void pick(int position) {
        // Out-of-range positions are ignored without any callback.
        if (position < 0 || position >= adapter.getCount()) {
            return;
        }
        // The highlight moves before the listener runs, so the listener sees the new selection.
        adapter.setSelection(position);
        String path = adapter.getFont(position).path;
        if (listener != null) {
            listener.onFontSelected(path, position);
            // Both callbacks fire on every pick, onFontSelected first.
            listener.onSelect(path);
        }
    }

    /**
     * Highlights a font without reporting it.
     */
    public void select(int position) {
        adapter.setSelection(position);
    }

    public void clearSelection() {
        adapter.setSelection(-1);
    }

    public void show(boolean reload) {
        if (reload) {
            // Rereads the folder so fonts installed since the last load appear.
            load(grid.getContext());
        }
        grid.setVisibility(View.VISIBLE);
    }

    public void hide() {
        grid.setVisibility(View.GONE);
    }

    public void release() {
        listener = null;
        grid.setOnItemClickListener(null);
        grid.setAdapter(null);
    }
}

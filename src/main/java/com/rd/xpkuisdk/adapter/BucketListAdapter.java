/*
 * Lists fixed rows followed by the caller's album names. fixedRows() gives the offset, 1 for
 * videos and 2 for pictures, which getCount adds and getItem subtracts. Rows are plain TextViews
 * built in code and reused when the list recycles them.
 */
package com.rd.xpkuisdk.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Rows of the picker's album popup. For videos: "全部视频", then the albums; for pictures:
 * "全部图片", "相册" (the camera album), then the albums. The album names list is the caller's
 * and may fill later.
 */
public class BucketListAdapter extends BaseAdapter {
    private final Context context;
    private final ArrayList<String> names;
    private final boolean video;

    public BucketListAdapter(Context context, ArrayList<String> names, boolean video) {
        this.context = context;
        this.names = names;
        this.video = video;
    }

    private int fixedRows() {
        return video ? 1 : 2;
    }

    @Override
    public int getCount() {
        // A null names list gives only the fixed rows.
        return fixedRows() + (names == null ? 0 : names.size());
    }

    @Override
    public String getItem(int position) {
        if (position == 0) {
            return video ? "全部视频" : "全部图片";
        }
        if (!video && position == 1) {
            return "相册";
        }
        // Album rows come after the fixed ones: for pictures position 2 is names.get(0), and for
        // videos position 1 is.
        return names.get(position - fixedRows());
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as its id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled row and only creates and styles a new one when there is none.
        TextView view = (TextView) convertView;
        if (view == null) {
            view = new TextView(context);
            // 12 dp turned into pixels; at density 2 this is 24 px on each side.
            int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
            view.setPadding(pad, pad, pad, pad);
            view.setTextColor(Color.WHITE);
            view.setTextSize(15);
            view.setSingleLine(true);
        }
        view.setText(getItem(position));
        return view;
    }
}

/*
 * Backs a grid of SubtitleStyle cells and runs their downloads. Styles come from setData or, when
 * subtitle is false, from WordStyleCache in the constructor and on refresh. Each running download
 * is keyed by a long id derived from the style's name, in both downloads and progress.
 * DownLoadUtils callbacks are posted to the main thread, where they update these maps and redraw;
 * getView reads progress to choose between the ring and the download mark. A finished zip is
 * unpacked, the style is marked downloaded and saved, and a broadcast is sent.
 */
package com.rd.xpkuisdk.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.rd.downfile.utils.DownLoadUtils;
import com.rd.downfile.utils.IDownFileListener;
import com.rd.xpkuisdk.EditorPlayer;
import com.rd.xpkuisdk.R;
import com.rd.xpkuisdk.WordStyleCache;
import com.rd.xpkuisdk.model.SubtitleStyle;
import com.rd.xpkuisdk.ui.CircleProgressBarView;
import com.rd.xpkuisdk.util.AppPaths;
import com.rd.xpkuisdk.util.SubtitleRepository;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * The style grid of the subtitle editor (subtitle = true: styles from EditorPlayer, set with
 * setData) and of the special-text panel (subtitle = false: styles from WordStyleCache, read on
 * refresh). A style not yet on the device shows a download mark (ttf_state); download() fetches its
 * zip (zimu) with a progress ring (ttf_pbar), unpacks it into the subtitle folder, saves the style
 * and tells the editor by the "sub_downLoaded" / "special_downLoaded" broadcast.
 */
public class SubtitleListAdapter extends BaseAdapter {

    private final Context context;
    private final boolean subtitle;
    private final ArrayList<SubtitleStyle> styles = new ArrayList<SubtitleStyle>();
    /**
     * Downloads still running, keyed by idOf; a key here stops a second start for the same style.
     */
    private final HashMap<Long, DownLoadUtils> downloads = new HashMap<Long, DownLoadUtils>();
    /**
     * Last reported value per running download; an entry here makes getView show the ring instead
     * of the mark.
     */
    private final HashMap<Long, Integer> progress = new HashMap<Long, Integer>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int selectedPosition = -1;
    /**
     * While true, progress is still recorded but the grid is not redrawn; onResume redraws once.
     */
    private boolean paused = false;

    public SubtitleListAdapter(Context context, boolean subtitle) {
        this.context = context;
        this.subtitle = subtitle;
        // The subtitle grid waits for setData instead.
        if (!subtitle) {
            refresh();
        }
    }

    public void setData(ArrayList<SubtitleStyle> data) {
        // Copies the entries, so later changes to the caller's list do not reach the grid; null
        // leaves it empty.
        styles.clear();
        if (data != null) {
            styles.addAll(data);
        }
        notifyDataSetChanged();
    }

    /**
     * Special panel: reads the styles the cache holds now.
     */
    public void refresh() {
        if (!subtitle) {
            setData(WordStyleCache.getInstance().getStyles());
        } else {
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return styles.size();
    }

    @Override
    public SubtitleStyle getItem(int position) {
        return getStyle(position);
    }

    public SubtitleStyle getStyle(int position) {
        if (position < 0 || position >= styles.size()) {
            return null;
        }
        return styles.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Position of the style with this id, or -1.
     */
    public int indexOf(int styleId) {
        for (int i = 0; i < styles.size(); i++) {
            if (styles.get(i).styleId == styleId) {
                return i;
            }
        }
        return -1;
    }

    public int getPositionOfStyle(int styleId) {
        return indexOf(styleId);
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    public void clearSelection() {
        setSelectedPosition(-1);
    }

    private static long idOf(SubtitleStyle style) {
        // Styles with the same name share an id, and so one download and one progress entry; a
        // null name maps to 0.
        return style.name == null ? 0 : style.name.hashCode();
    }

    /**
     * Starts the download of the style at position, showing it on the given cell widgets.
     */
    public void download(int position, ImageView stateIcon, CircleProgressBarView progressBar) {
        final SubtitleStyle style = getStyle(position);
        // Nothing to do for a style already on the device or one without a zip address.
        if (style == null || style.downloaded || style.zimu == null) {
            return;
        }
        final long id = idOf(style);
        if (downloads.containsKey(id)) {
            return;
        }
        // The cell shows 0 at once, before the first callback arrives.
        showProgress(stateIcon, progressBar, 0);
        progress.put(id, 0);
        DownLoadUtils download = new DownLoadUtils(id, style.zimu, "zip");
        downloads.put(id, download);
        download.DownFile(new IDownFileListener() {
            @Override
            public void onProgress(long downloadId, final int value) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Progress that arrives after cancelDownloads or after completion is
                        // ignored, because the id is no longer tracked.
                        if (downloads.containsKey(id)) {
                            progress.put(id, value);
                            if (!paused) {
                                notifyDataSetChanged();
                            }
                        }
                    }
                });
            }

            @Override
            public void Finished(long downloadId, String path) {
                // Unpacking happens inside the callback, before the post; a failure leaves dir
                // null, so the style stays not downloaded.
                String dir = null;
                try {
                    dir = SubtitleRepository.unzip(path, AppPaths.getSubtitleDir());
                } catch (Exception e) {
                    dir = null;
                }
                // The zip is deleted whether or not it unpacked.
                new File(path).delete();
                final String unzipped = dir;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Tracking ends first, so the redraw at the end shows the mark or nothing
                        // instead of the ring.
                        downloads.remove(id);
                        progress.remove(id);
                        if (unzipped != null) {
                            style.downloaded = true;
                            style.localPath = unzipped;
                            EditorPlayer.getInstance().saveStyle(style);
                            if (style.downloaded) {
                                // The action depends on the mode, so the subtitle editor and the
                                // special panel each hear about their own lists.
                                Intent intent = new Intent(subtitle ? "sub_downLoaded" : "special_downLoaded");
                                // setPackage limits delivery to this app's own package.
                                intent.setPackage(context.getPackageName());
                                context.sendBroadcast(intent);
                            }
                        }
                        notifyDataSetChanged();
                    }
                });
            }

            @Override
            public void Canceled(long downloadId) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        downloads.remove(id);
                        progress.remove(id);
                        notifyDataSetChanged();
                    }
                });
            }
        });
    }

    /**
     * The special panel's tap on a style that is not ready: the download starts, or its progress
     * is shown again.
     */
    public void updateDownloadState(int position, ImageView stateIcon, CircleProgressBarView progressBar) {
        SubtitleStyle style = getStyle(position);
        if (style == null) {
            return;
        }
        // A tracked id means the download is running, so only the ring is shown again.
        Integer value = progress.get(idOf(style));
        if (value != null) {
            showProgress(stateIcon, progressBar, value);
        } else {
            download(position, stateIcon, progressBar);
        }
    }

    /**
     * Either widget may be null; the mark is hidden and the ring shows the value.
     */
    private static void showProgress(ImageView stateIcon, CircleProgressBarView bar, int value) {
        if (stateIcon != null) {
            stateIcon.setVisibility(View.GONE);
        }
        if (bar != null) {
            bar.setVisibility(View.VISIBLE);
            bar.setProgress(value);
        }
    }

    public void cancelDownloads() {
        // setCancel asks each download to stop. The maps are cleared right away, so later progress
        // callbacks find no id and are ignored.
        for (DownLoadUtils d : downloads.values()) {
            d.setCancel();
        }
        downloads.clear();
        progress.clear();
    }

    public void onPause() {
        paused = true;
    }

    public void onResume() {
        paused = false;
        notifyDataSetChanged();
    }

    public void onDestroy() {
        release();
    }

    public void release() {
        // Stops the downloads, empties the list and the selection, and redraws the now-empty grid.
        cancelDownloads();
        styles.clear();
        selectedPosition = -1;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FrameLayout cell = (FrameLayout) convertView;
        // The cell is built in code only once; reused cells keep their parts, which are found by
        // tag and id below.
        if (cell == null) {
            cell = new FrameLayout(context);
            TextView name = new TextView(context);
            name.setTag("name");
            name.setGravity(Gravity.CENTER);
            name.setTextSize(12);
            name.setTextColor(Color.WHITE);
            // 8dp in pixels, e.g. 16 px at density 2; the vertical padding is twice that.
            int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
            name.setPadding(pad, pad * 2, pad, pad * 2);
            cell.addView(name, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            ImageView state = new ImageView(context);
            state.setId(R.id.ttf_state);
            state.setImageResource(R.drawable.subtitle_download);
            cell.addView(state, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.RIGHT));
            CircleProgressBarView bar = new CircleProgressBarView(context);
            bar.setId(R.id.ttf_pbar);
            int size = (int) (20 * context.getResources().getDisplayMetrics().density);
            cell.addView(bar, new FrameLayout.LayoutParams(size, size, Gravity.BOTTOM | Gravity.RIGHT));
        }
        // Indexes directly, so the position must be below getCount.
        SubtitleStyle style = styles.get(position);
        TextView name = (TextView) cell.findViewWithTag("name");
        name.setText(style.name);
        // Orange for the selected style, faint white for the rest.
        name.setBackgroundColor(position == selectedPosition ? 0xffff7f00 : 0x33ffffff);
        ImageView state = (ImageView) cell.findViewById(R.id.ttf_state);
        CircleProgressBarView bar = (CircleProgressBarView) cell.findViewById(R.id.ttf_pbar);
        Integer value = progress.get(idOf(style));
        // A running download shows the ring; otherwise the mark shows only for styles not yet
        // downloaded.
        if (value != null) {
            showProgress(state, bar, value);
        } else {
            bar.setVisibility(View.GONE);
            state.setVisibility(style.downloaded ? View.GONE : View.VISIBLE);
        }
        return cell;
    }
}

/*
 * Shows the recently used music stored in MusicDatabase as one pinned section in a list, plays a
 * row when it is tapped, and deletes entries chosen with checkboxes or by long press. Loading is
 * gated by needsRefresh: onResume, the delete button and the update broadcast call reloadIfNeeded,
 * which clears the list and has a pool thread put a header row plus one row per database record
 * into both the adapter and entries. The worker then sends message 2 to handler, which gives
 * entries to the adapter and opens the long-press range. Long-press deletion rebuilds the rows in
 * place instead of reloading. The player follows the lifecycle: it is created in onStart, paused
 * in onPause, stopped in onStop and released in onDestroy, where both receivers are also
 * unregistered.
 */
package com.rd.xpkuisdk.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.rd.xpkuisdk.R;
import com.rd.xpkuisdk.adapter.MusicListAdapter;
import com.rd.xpkuisdk.hb.views.PinnedSectionListView;
import com.rd.xpkuisdk.manager.AppEnvironment;
import com.rd.xpkuisdk.manager.HistoryStore;
import com.rd.xpkuisdk.manager.MusicDatabase;
import com.rd.xpkuisdk.model.DownloadItem;
import com.rd.xpkuisdk.model.LocalMusicList;
import com.rd.xpkuisdk.model.MusicEntry;
import com.rd.xpkuisdk.model.MusicRecord;
import com.rd.xpkuisdk.util.DialogUtils;
import com.rd.lib.utils.ThreadPoolUtils;

import java.io.File;
import java.util.ArrayList;

public class HistoryMusicFragment extends BaseV4Fragment {

    private final String tag = "mymusicfragment";
    private View rootView;
    MusicListAdapter adapter;
    /**
     * Rows in display order, filled alongside the adapter and passed to it by handler message 2.
     */
    ArrayList<MusicListAdapter.TreeNode> entries = new ArrayList<>();
    String currentPath = "";
    /**
     * Section index stamped on the header and on every history row; reloadHistory sets it to 3
     * before building rows.
     */
    int sectionType = 0;
    /**
     * Next listPosition to hand out while building rows; reset to 0 on each reload, so the header
     * gets 0 and history rows get 1..n.
     */
    int positionCounter = 0;
    /**
     * Inclusive row range that accepts long-press delete. It is -1 while a reload runs, so presses
     * are ignored, and 1..entries.size()-1 once rows are shown, which leaves out the header at row
     * 0.
     */
    int rangeStart = -1, rangeEnd = -1;
    private final int headerType = 1, contentType = 2;
    private LocalMusicList scanner;
    private boolean landscape;
    private CheckBox selectAllBox;
    PinnedSectionListView listView;
    private View deleteButton;

    private LocalMusicList mediaLoader;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final int orientation = getResources().getConfiguration().orientation;

        // The landscape flag decides in setupViews whether the delete and select-all controls are
        // wired.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {// 横屏
            landscape = true;
        } else {
            landscape = false;
        }

        AppEnvironment.getInstance().init(getActivity());

        title = getString(R.string.mymusic);

        scanner = new LocalMusicList();
        final FragmentActivity ct = getActivity();
        scanner.init(ct);

        mediaLoader=new LocalMusicList(ct);
        scanReceiver=new ScanStateReceiver();
        LocalMusicFragment.registerLocal(getActivity(), scanReceiver, new IntentFilter("是否显示scansd"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The view is inflated only once and kept, but setupViews still runs on every call and
        // installs a new adapter.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.xpk_historymusic_layout, null);
        }
        setupViews(getActivity());
        return rootView;
    }

    private void setupViews(Context context) {
        // In landscape these controls are not looked up, so deleteButton and selectAllBox stay
        // null.
        if (!landscape) {
            deleteButton = rootView.findViewById(R.id.delete_history);

            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteSelected();

                }
            });
            selectAllBox = (CheckBox) rootView.findViewById(R.id.cbSelectAll);
            selectAllBox
                    .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView,
                                                     boolean isChecked) {
                            selectAll(isChecked);
                        }
                    });
        }
        listView = (PinnedSectionListView) rootView.findViewById(R.id.expandable_mymusic);
        LocalMusicFragment.registerLocal(context, updateReceiver, new IntentFilter("intent_update"));
        listView.setOnItemLongClickListener(itemLongClickListener);
        listView.setOnItemClickListener(itemClickListener);
        adapter = new MusicListAdapter(context);
        listView.setAdapter(adapter);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view,
                                             int scrollState) {
                final int last = view.getFirstVisiblePosition() + view.getChildCount();
                if (last - 1 == adapter.getPlayingPosition() || last - 2 == adapter.getPlayingPosition()) {
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
            }
        });

        // Arms the first load, which runs in onResume.
        needsRefresh = true;////设置可以更新
    }

    public void selectAll(boolean isCheck) {
        adapter.setAllChecked(isCheck);
    }

    public void deleteSelected() {
        final ArrayList<MusicRecord> audioList = MusicDatabase.getInstance().getAll();
        final ArrayList<MusicListAdapter.TreeNode> list = adapter.getData();

        final int size = list.size();
        // Starts at 1 because row 0 is the header, and row i is taken to be record i-1 of getAll,
        // the same order addHistoryEntries used. With rows [header, A, B] and B checked, i=2 reads
        // record 1 and deletes it by id.
        for (int i = 1; i < size; i++) {
            MusicListAdapter.TreeNode node = list.get(i);
            if (node.checked) {//查找到选中项
                final MusicRecord rec = audioList.get(i - 1);
                final long id = rec.getId();
                MusicDatabase.getInstance().deleteById(id);
            }
        }
        needsRefresh = true;////设置可以更新
        reloadIfNeeded();
    }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {//列表点击事件触发

        @Override
        public void onItemClick(AdapterView<?> arg0, View v, int position, long id) {
            adapter.setupPlayingItem(v, position);
        }
    };
    private AdapterView.OnItemLongClickListener itemLongClickListener = new AdapterView.OnItemLongClickListener() {//长按删除音乐
        //长按删除
        @Override
        public boolean onItemLongClick(AdapterView<?> arg0, View v,
                                       int position, long id) {
            // Only rows inside the range of the last finished load can be deleted, so the header
            // and presses during a reload do nothing.
            if (rangeStart != -1 && rangeEnd != -1 && position >= rangeStart
                    && position <= rangeEnd) {
                confirmDelete(position);

            }
            // Returning true consumes the press, so the click listener does not also start
            // playback.
            return true;
        }

    };

    boolean needsRefresh = false;

    private void reloadHistory() {
        // The adapter is cleared here on the main thread, before the worker below starts adding
        // items.
        adapter.clear();

        entries.clear();
        rangeStart = -1;
        rangeEnd = -1;
        // Rows are built on a pool thread, and the list only sees them after handler gets message
        // 2.
        ThreadPoolUtils.execute(new Runnable() {

            @Override
            public void run() {
                // Fill with the history items
                sectionType = 3;
                positionCounter = 0;
                MusicListAdapter.TreeNode section = new MusicListAdapter.TreeNode();
                section.audioInfo = null;
                // Type 1 marks a header and history rows use type 0, which deleteItem relies on to
                // tell them apart.
                section.type = 1;
                section.text = "最近使用";
                section.state = 3;
                section.sectionPosition = sectionType;
                section.listPosition = positionCounter++;
                adapter.addNode(section, sectionType);
                entries.add(section);

                // Appends one row per database record to the same section, continuing
                // positionCounter from 1.
                addHistoryEntries(1, null);

                handler.sendEmptyMessage(2);
            }
        });
    }


    /**
     * 删除该项
     */
    private void deleteItem(DownloadItem info) {

        // Playback is paused before the file that may be playing is deleted.
        adapter.pausePlayback();//停止当前音乐的播放

        // First of all, remove the file from the SD-card.
        final String path = info.getPath();
        try {
            File file = new File(path);
            file.delete();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The history store is keyed by title here, while the rows below are matched by path.
        HistoryStore.getInstance().remove(info.getTitle());
        final ArrayList<MusicListAdapter.TreeNode> originalEntries = adapter.getData();
        entries.clear();
        final int size = originalEntries.size();
        adapter.clear();
        int sectionPosition = 0;
        int pos = 0;

        // Index 2 is read only when at least three rows exist. The walk starts at 2 only when
        // that row is a header (kind 1). Otherwise it starts at 0.
        int i = size > 2 && originalEntries.get(2).type == 1 ? 2 : 0;
        for (; i < size; i++) {
            MusicListAdapter.TreeNode node = originalEntries.get(i);
            // Headers are always kept; children are dropped when they point to the deleted file
            if (node.type != 0 || !node.audioInfo.getItem().getPath().equals(path)) {
                node.listPosition = pos;
                adapter.addNode(node, sectionPosition);
                entries.add(node);
                pos++;
                if (node.type == 1) {//头
                    sectionPosition++;
                }
            }
        }
        // Reapplies entries to the adapter and recomputes the long-press range for the shorter
        // list.
        handler.sendEmptyMessage(2);

    }

    private class ScanStateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            if (TextUtils.equals("是否显示scansd", intent.getAction())) {
                if (intent.getBooleanExtra("是否显示scansd的value", true)) {
                }
            }
        }
    }
    private ScanStateReceiver scanReceiver;

    @Override
    public void onStart() {
        super.onStart();
        // The player is created here and released in onDestroy.
        adapter.createPlayer();
    }

    @Override
    public void onResume() {
        super.onResume();
        reloadIfNeeded();
    }

    /**
     * The flag is cleared before the reload, so later calls do nothing until something sets it
     * again.
     */
    public void reloadIfNeeded() {
        if (needsRefresh) {
            needsRefresh = false;
            //刷新列表,重新加载
            reloadHistory();
        }
    }

    @Override
    public void onPause() {
        // The adapter is null if the view was never created.
        if (adapter != null)
            adapter.pausePlayback();
        super.onPause();
    }

    @Override
    public void onStop() {
        adapter.stopPlayback();
        super.onStop();
    }

    @Override
    public void onDestroy() {
        adapter.clear();
        adapter.releasePlayer();
        super.onDestroy();
        getActivity().unregisterReceiver(updateReceiver);
        getActivity().unregisterReceiver(scanReceiver);
        scanReceiver = null;
    }

    final void addHistoryEntries(int kind, ArrayList<String> filters) {

        // Records are read fresh on each reload, and each one becomes a DownloadItem holding path,
        // name as title, and duration, wrapped in a MusicEntry.
        final ArrayList<MusicRecord> audioList = MusicDatabase.getInstance().getAll();

        final int size = audioList.size();
        for (int i = 0; i < size; i++) {

            final MusicRecord rec = audioList.get(i);

            final MusicEntry ei = new MusicEntry();
            final DownloadItem item = new DownloadItem();

            item.setPath(rec.getPath());
            item.setTitle(rec.getName());
            item.setDuration(rec.getDuration());

            ei.setItem(item);

            final MusicListAdapter.TreeNode node = new MusicListAdapter.TreeNode();

            node.audioInfo = ei;
            node.state = 3;
            node.type = 0;
            node.sectionPosition = sectionType;
            // The header took 0, so the first record gets 1, which matches rangeStart in handler.
            node.listPosition = (positionCounter++);
            adapter.addNode(node, sectionType);
            entries.add(node);
        }

    }

    private void confirmDelete(final int listPosition) {
        // Row 0 is the header, whose audioInfo is null; the long-press range, which starts at 1,
        // keeps it from reaching this point.
        final MusicListAdapter.TreeNode node = adapter.getNode(listPosition);
        if (null == node) {
            return;
        }
        final DownloadItem info = node.audioInfo.getItem();
        if (null == info) {
            return;
        }

        // Cancel only closes the dialog, and confirm closes it and deletes the file and its row.
        DialogUtils.createDialog(getActivity(), null, "确认删除吗?",
                "取消", new android.content.DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();///弹窗消失
                    }
                },
                "确定", new android.content.DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();///弹窗消失
                        deleteItem(info);
                    }
                }, false, null).show();
    }

     /**
      * With no looper given, the Handler posts to the thread that builds the fragment, so list
      * updates from the pool thread run there.
      */
     Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 1:
                    adapter.clear();
                    break;
                case 2:
                    adapter.setPlaying(false);
                    // A current path whose file no longer exists is cleared before it is passed to
                    // setData.
                    if (!TextUtils.isEmpty(currentPath)) {
                        if (!new File(currentPath).exists()) {
                            currentPath = "";
                        }
                    }
                    adapter.setData(entries, currentPath);
                    rangeStart = 1;
                    // Row 0 is the header, so the range covers the history rows only; with only
                    // the header it becomes 1..0 and no press matches.
                    rangeEnd = entries.size() - 1;
                    adapter.setListView(listView);
                    break;
            }
        }
    };

    private BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {

            // The reload happens at once, and only when the extra is present and true.
            if (intent.getBooleanExtra("siahtseeingUpdate", false)) {
                needsRefresh = true;
                reloadIfNeeded();
            }

        }

    };
}

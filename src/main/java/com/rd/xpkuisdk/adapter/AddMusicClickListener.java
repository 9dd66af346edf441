/*
 * Adds the currently selected music track when clicked. It reads the trimmed range from the range
 * seek bar in the selected list row, builds an AudioMusicInfo from it and hands that to the
 * adapter's addMusic.
 */
package com.rd.xpkuisdk.adapter;

import android.view.View;

import com.rd.xpkuisdk.R;
import com.rd.xpkuisdk.model.AudioMusicInfo;
import com.rd.xpkuisdk.model.DownloadItem;
import com.rd.xpkuisdk.ui.ExpRangeSeekBarBaidu;

class AddMusicClickListener implements View.OnClickListener {
    final MusicListAdapter adapter;

    AddMusicClickListener(MusicListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View view) {
        View rangseekBarView = adapter.getSelectedItemView();
        // Nothing is added when no row is selected or the row has no range bar. The track itself
        // comes from the node at the adapter's currentPosition, not from the clicked view.
        if (rangseekBarView != null) {
            ExpRangeSeekBarBaidu seekBar = (ExpRangeSeekBarBaidu) rangseekBarView.findViewById(R.id.mrangseekbar);
            if (seekBar != null) {
                DownloadItem item = adapter.getTreeNode(adapter.currentPosition).audioInfo.getItem();
                // The start is the bar's selected minimum and the end is the bar's selected maximum.
                // The duration is truncated to int.
                AudioMusicInfo info = new AudioMusicInfo(
                        item.getPath(), item.getTitle(),
                        seekBar.getSelectedMinValue().intValue(), seekBar.getSelectedMaxValue().intValue(), (int) item.getDuration());
                adapter.addMusic(info);
            }
        }

    }
}

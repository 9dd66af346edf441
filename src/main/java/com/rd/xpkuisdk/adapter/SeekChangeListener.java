/*
 * Keeps the adapter's media player in step with the range seek bar in the selected music row.
 * Starting a drag pauses the player and calls onPlaybackEnd, and ending it seeks to the released
 * value and restarts playback. Range and progress changes move the bar's selected minimum and seek
 * the player there, pausing it first if it is playing. itemView is stored by onProgressChanged and
 * reused by onRangeChanged, so range changes only update the bar after a progress change has run.
 */
package com.rd.xpkuisdk.adapter;

import android.view.View;
import android.widget.ImageView;

import com.rd.xpkuisdk.R;
import com.rd.xpkuisdk.ui.ExpRangeSeekBarBaidu;
import com.rd.xpkuisdk.ui.RangeSeekBarBaidu;

class SeekChangeListener implements RangeSeekBarBaidu.RangeChangeListener<Long> {
    final MusicListAdapter adapter;
    View itemView;

    SeekChangeListener(MusicListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onSeekStart() {
        if (adapter.mediaPlayer != null) {
            adapter.mediaPlayer.pause();
        }
        adapter.onPlaybackEnd();

    }

    @Override
    public void onSeekEnd(long value) {
        if (adapter.mediaPlayer != null) {
            // The long position is cast to int because MediaPlayer.seekTo takes milliseconds as an
            // int.
            adapter.mediaPlayer.seekTo((int) value);
        }
        adapter.startPlayback();
    }

    @Override
    public void onRangeChanged(RangeSeekBarBaidu<?> bar, Long minValue, Long maxValue) {
        if (itemView != null) {
            ExpRangeSeekBarBaidu expRangeSeekBarBaidu = ((ExpRangeSeekBarBaidu) itemView.findViewById(R.id.mrangseekbar));
            if (expRangeSeekBarBaidu != null) {
                expRangeSeekBarBaidu.setSelectedMinValue(minValue);
                // A range change freezes the bar's animation, while a progress change resets it
                // instead.
                expRangeSeekBarBaidu.freezeAnimation();
            }
        }
        if (adapter.mediaPlayer != null) {
            if (adapter.mediaPlayer.isPlaying()) adapter.mediaPlayer.pause();
            adapter.mediaPlayer.seekTo(minValue.intValue());
        }
    }


    @Override
    public void onProgressChanged(long value) {
        itemView = adapter.getSelectedItemView();
        if (itemView != null) {
            ImageView btn = ((ImageView) itemView.findViewById(R.id.iv_select_music_state));
            // Every progress change sets the row's state icon to the play image.
            btn.setImageResource(R.drawable.edit_music_play);
            ExpRangeSeekBarBaidu expRangeSeekBarBaidu = ((ExpRangeSeekBarBaidu) itemView.findViewById(R.id.mrangseekbar));
            if (expRangeSeekBarBaidu != null) {
                expRangeSeekBarBaidu.setSelectedMinValue(value);
                expRangeSeekBarBaidu.invalidate();
                expRangeSeekBarBaidu.resetAnimation();
            }
        }

        if (adapter.mediaPlayer != null) {
            if (adapter.mediaPlayer.isPlaying()) adapter.mediaPlayer.pause();
            adapter.mediaPlayer.seekTo((int) value);
        }
    }
}

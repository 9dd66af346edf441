/*
 * Previews music tracks in a list that pins its section-header rows, playing the tapped track
 * through a MediaPlayer that the adapter owns. The rows come from a flat list of TreeNode given to
 * setData; type 1 rows are headers and all other rows are tracks. setupPlayingItem moves the
 * playing state to a row, resets the player and loads that row's file through preparePlayer. The
 * player's prepared and completion callbacks post messages to handler, which reads the duration,
 * resets the seek bar or restarts the track. The playing row's views are located from
 * playingPosition, so setListView and createPlayer must be called before any row plays.
 */
package com.rd.xpkuisdk.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.rd.xpkuisdk.R;
import com.rd.xpkuisdk.hb.views.PinnedSectionListView;
import com.rd.xpkuisdk.model.AudioMusicInfo;
import com.rd.xpkuisdk.model.MusicEntry;
import com.rd.xpkuisdk.ui.ExpRangeSeekBarBaidu;
import com.rd.xpkuisdk.ui.RangeSeekBarBaidu;
import com.rd.xpkuisdk.util.TimeFormatter;

import java.io.IOException;
import java.util.ArrayList;

/**
 * 音乐列表适配器
 */
public class MusicListAdapter extends BaseAdapter implements SectionIndexer, PinnedSectionListView.PinnedSectionListAdapter {

    private Context context;
    private LayoutInflater inflater;
    private PinnedSectionListView listView;
    private final int emptyPosition = -1;
    /**
     * The rows shown, in list order; getCount, getNode and the binding in getView all read this
     * list.
     */
    private ArrayList<TreeNode> nodes = new ArrayList<TreeNode>();
    /**
     * Section index for fast scrolling, filled only by addNode and independent of the rows in
     * nodes.
     */
    private ArrayList<TreeNode> sections = new ArrayList<TreeNode>();
    /**
     * Path given to setData; while nothing plays, getView starts the first bound track row whose
     * file path equals it.
     */
    private String currentPath = "";
    /**
     * Index into nodes of the row being previewed, or -1 when none; clear and setData put it back
     * to -1.
     */
    public int playingPosition = -1;
    private View.OnClickListener addClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Acts only when a row is playing and its index still falls inside nodes, so a stale
            // index after the list shrinks sends nothing.
            if (playingPosition > -1 && playingPosition <= getCount() - 1 && playingPosition >= 0) {
                TreeNode node = getNode(playingPosition);
                if (node != null) {
                    // Broadcasts the playing track; track rows are expected to carry a non-null
                    // audioInfo here.
                    MusicListAdapter.this.sendAddBroadcast(node.audioInfo.getAudioInfo());
                }
            }
        }
    };
    /**
     * Bound only to the playing row's seek bar, and detached when that row stops playing, so it
     * always drives the shared player.
     */
    private RangeSeekBarBaidu.RangeChangeListener<Long> seekListener = new RangeSeekBarBaidu.RangeChangeListener<Long>() {
        @Override
        public void onRangeChanged(RangeSeekBarBaidu<?> rangeSeekBar, Long minValue, Long maxValue) {
            // Seeks only while the user is pressing the bar, so range changes made in code don't
            // move playback; the value is passed to seekTo, which takes milliseconds.
            if (rangeSeekBar.isPressed()) {
                player.seekTo(minValue.intValue());
            }
        }

    };
    /**
     * TreeNode.type value for header rows; with getViewTypeCount returning 2, node types must be 0
     * or 1.
     */
    private final int sectionType = 1;

    @Override
    public Object getItem(int position) {
        // Goes through getNode, so an out-of-range position returns the last node instead of
        // throwing.
        return getNode(position);
    }

    public MusicListAdapter(Context context) {
        this.context = context;
        this.playingPosition = -1;
        inflater = LayoutInflater.from(this.context);
    }

    /**
     * Stops the player but keeps it, so a later preparePlayer can reset and reuse it.
     */
    public void clear() {
        playingPosition = -1;
        if (player != null) {
            player.stop();
        }
        nodes.clear();
        sections.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        TreeNode node = getNode(position);
        return node.type;
    }

    @Override
    public boolean isItemViewTypePinned(int viewType) {
        return viewType == sectionType;
    }

    /**
     * Appends to the section index only; the rows shown still come from setData, and the position
     * argument is not read.
     */
    public void addNode(TreeNode node, int position) {
        sections.add(node);
    }

    @Override
    public Object[] getSections() {
        return sections.toArray();
    }

    /**
     * Clamps to the last section, e.g. with 3 sections a request for 5 uses section 2; with no
     * sections the index becomes -1 and 0 is returned.
     */
    @Override
    public int getPositionForSection(int position) {
        if (position >= sections.size()) {
            position = sections.size() - 1;
        }
        return position < 0 ? 0 : sections.get(position).listPosition;
    }

    /**
     * Clamps the row index to the last row, then returns the section number stored on that node.
     */
    @Override
    public int getSectionForPosition(int position) {
        if (position >= getCount()) {
            position = getCount() - 1;
        }
        TreeNode node = getNode(position);
        return node.sectionPosition;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    /**
     * Copies the caller's list, so adding or removing items in it later doesn't change the rows,
     * though the node objects are shared.
     */
    public void setData(ArrayList<TreeNode> nodes, String path) {
        this.nodes.clear();
        this.nodes.addAll(nodes);
        currentPath = path;
        playingPosition = -1;
        notifyDataSetChanged();
    }

    /**
     * Returns a copy, so callers can't add or remove rows behind notifyDataSetChanged.
     */
    public ArrayList<TreeNode> getData() {
        return new ArrayList<TreeNode>(this.nodes);
    }

    public void setListView(PinnedSectionListView listView) {
        this.listView = listView;
    }

    /**
     * Makes the row at position the playing one; nothing happens if it already is, and convertView
     * must be the row view bound to that position.
     */
    public void setupPlayingItem(View convertView, int position) {
        if (playingPosition != position) {
            ImageView imageView = (ImageView) convertView.findViewById(R.id.iv_select_music_state);
            View artistName = convertView.findViewById(R.id.artname);
            artistName.setVisibility(View.GONE);
            ExpRangeSeekBarBaidu seekBar = (ExpRangeSeekBarBaidu) convertView.findViewById(R.id.mrangseekbar);
            FrameLayout seekBarLayout = (FrameLayout) convertView.findViewById(R.id.llRangeSeekBar);
            View addButton = convertView.findViewById(R.id.item_add);
            View hintView = convertView.findViewById(R.id.child_hintview);
            View historyCheckBox = convertView.findViewById(R.id.cbHistoryCheck);

            // Stopping and then resetting returns the player to its idle state, which
            // setDataSource in preparePlayer requires.
            if (player.isPlaying()) {
                player.stop();
            }
            player.reset();
            // Restores the previous playing row to its plain look if its view is still on screen.
            if (playingPosition != -1) {         //清除上一个播放项状态
                setPlaying(true);
                View lastPlayingView = getPlayingView();
                if (lastPlayingView != null) {
                    ExpRangeSeekBarBaidu lastSeekBar = (ExpRangeSeekBarBaidu) lastPlayingView
                            .findViewById(R.id.mrangseekbar);
                    // Detaching the listener keeps touches on the old row's bar from seeking the
                    // player once it plays another track.
                    lastSeekBar.setListener((RangeSeekBarBaidu.RangeChangeListener) null);
                    lastSeekBar.pauseAnimation();
                    FrameLayout lastSeekBarLayout = (FrameLayout) lastPlayingView.findViewById(R.id.llRangeSeekBar);
                    View lastAddButton = lastPlayingView.findViewById(R.id.item_add);
                    lastAddButton.setVisibility(View.INVISIBLE);
                    lastSeekBarLayout.setVisibility(View.GONE);
                    ImageView lastImageView = (ImageView) lastPlayingView.findViewById(R.id.iv_select_music_state);
                    lastImageView.setVisibility(View.GONE);
                    View lastHintView = lastPlayingView.findViewById(R.id.child_hintview);
                    lastHintView.setVisibility(View.GONE);
                    View lastHistoryCheckBox = lastPlayingView.findViewById(R.id.cbHistoryCheck);
                    //添加历史区域
                    if (nodes.get(position).state == 3) {
                        lastHistoryCheckBox.setVisibility(View.VISIBLE);
                    }
                }
            }
            // Must be set before preparePlayer, which loads the file of getNode(playingPosition).
            playingPosition = position;
            imageView.setVisibility(View.VISIBLE);
            addButton.setVisibility(View.VISIBLE);
            seekBarLayout.setVisibility(View.VISIBLE);
            hintView.setVisibility(View.VISIBLE);
            addButton.setOnClickListener(addClickListener);
            seekBar.setListener(seekListener);

            preparePlayer();

            // Sends a flag that is false when the playing row is one of the last two, true
            // otherwise; e.g. with 10 rows, positions 8 and 9 send false.
            Intent intents = new Intent("是否显示scansd");
            //播放最后两项时传 false
            if (playingPosition == this.getCount() - 1 || playingPosition == this.getCount() - 2) {
                intents.putExtra("是否显示scansd的value", false);
                context.sendBroadcast(intents);
            } else {
                intents.putExtra("是否显示scansd的value", true);
                context.sendBroadcast(intents);
            }

        }
    }

    /**
     * Pauses without releasing, so the player can be started again from the same point; the icon
     * switches back to the play image.
     */
    public void pausePlayback() {
        player.pause();
        View playingView = getPlayingView();
        if (playingView != null) {
            ExpRangeSeekBarBaidu seekBar = (ExpRangeSeekBarBaidu) playingView.findViewById(R.id.mrangseekbar);
            if (seekBar != null) {
                seekBar.pauseAnimation();
            }
            ImageView imageView = (ImageView) playingView.findViewById(R.id.iv_select_music_state);
            imageView.setImageResource(R.drawable.edit_music_play);
        }
    }

    public void createPlayer() {
        player = new MediaPlayer();
    }

    /**
     * After stop, the player has to be prepared again before start; refresh and setupPlayingItem
     * do that through preparePlayer.
     */
    public void stopPlayback() {
        player.stop();
        View playingView = getPlayingView();
        if (playingView != null) {
            ExpRangeSeekBarBaidu seekBar = (ExpRangeSeekBarBaidu) playingView.findViewById(R.id.mrangseekbar);
            if (seekBar != null) {
                seekBar.stopAnimation(true);
            }
        }
    }

    /**
     * Leaves player null, so createPlayer must be called again before setupPlayingItem,
     * pausePlayback, stopPlayback or the play icon are used.
     */
    public void releasePlayer() {
        View playingView = getPlayingView();
        if (playingView != null) {
            ExpRangeSeekBarBaidu seekBar = (ExpRangeSeekBarBaidu) playingView.findViewById(R.id.mrangseekbar);
            if (seekBar != null) {
                seekBar.setListener((RangeSeekBarBaidu.RangeChangeListener) null);
                seekBar.cancelAnimation();
            }
        }
        player.release();
        player = null;
    }

    /**
     * Rewinds the playing row's bar to its selected start and loads the current track again,
     * leaving the player prepared but not started.
     */
    final void refresh() {
        setPlaying(false);
        if (player != null) {
            player.stop();
        }
        View playingView = getPlayingView();
        if (playingView != null) {
            ExpRangeSeekBarBaidu seekBar = (ExpRangeSeekBarBaidu) playingView.findViewById(R.id.mrangseekbar);
            if (seekBar != null) {
                seekBar.setProgress(seekBar.getSelectedMin());
                seekBar.stopAnimation(true);
            }
        }
        preparePlayer();
    }

    /**
     * Loads the playing row's file into the player; it returns quietly when there is no player, no
     * node or an empty path.
     */
    private void preparePlayer() {
        if (player == null) {
            return;
        }
        // reset makes setDataSource legal whatever state the player was left in.
        player.reset();

        TreeNode node = getNode(playingPosition);
        if (node != null) {
            MusicEntry audioInfo = node.audioInfo;
            if (audioInfo != null) {
                String path = audioInfo.getItem().getPath();
                if (!TextUtils.isEmpty(path)) {
                    try {
                        player.setDataSource(path);
                        // prepare is synchronous, so this blocks the calling thread until the file
                        // is ready; on any caught error the trace is printed and the player stays
                        // unprepared.
                        player.prepare();
                        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                            public void onPrepared(MediaPlayer player) {
                                MusicListAdapter.this.setPlaying(true);
                                Message message = new Message();
                                // Message 3 makes the handler read the duration and then reset the
                                // seek bar.
                                message.what = 3;
                                handler.sendMessage(message);
                            }
                        });
                        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            public void onCompletion(MediaPlayer player) {
                                Message message = new Message();
                                // Message 7 makes the handler restart the same track from the
                                // beginning.
                                message.what = 7;
                                handler.sendMessage(message);
                            }
                        });
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    } catch (SecurityException e) {
                        e.printStackTrace();
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Maps playingPosition to a child of the list, e.g. first visible 4 and playing 6 gives child
     * 2; a row above the screen, or no playing row, gives null.
     */
    final View getPlayingView() {
        if (listView != null) {
            int firstVisiblePosition = listView.getFirstVisiblePosition();
            int diff = playingPosition - firstVisiblePosition;
            if (diff >= 0) {
                try {
                    return listView.getChildAt(diff);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * Starts the player, then starts the bar's animation and shows the pause image if the row is
     * on screen.
     */
    final void startPlayback() {
        if (player != null) {
            player.start();
        }
        View playingView = getPlayingView();
        if (playingView != null) {
            ExpRangeSeekBarBaidu seekBar = (ExpRangeSeekBarBaidu) playingView.findViewById(R.id.mrangseekbar);
            ImageView imageView = (ImageView) playingView.findViewById(R.id.iv_select_music_state);
            seekBar.startAnimation();
            imageView.setImageResource(R.drawable.edit_music_pause);
        }
    }

    /**
     * Called from message 3 or 6; duration must already hold the track length in milliseconds,
     * since it becomes the bar's range.
     */
    final void resetSeekBar() {
        View playingView = getPlayingView();
        if (playingView != null) {
            ExpRangeSeekBarBaidu seekBar = (ExpRangeSeekBarBaidu) playingView.findViewById(R.id.mrangseekbar);
            ImageView imageView = (ImageView) playingView.findViewById(R.id.iv_select_music_state);

            // The range runs from 0 to the track length, matching the milliseconds that
            // seekListener passes to seekTo.
            seekBar.setRange(Long.valueOf(0), Long.valueOf(duration));
            seekBar.setProgress(seekBar.getSelectedMin());

            seekBar.setSelectedMax(seekBar.getSelectedMax());

            seekBar.stopAnimation(true);
            seekBar.cancelAnimation();
            seekBar.resetIdle();
            imageView.setImageResource(R.drawable.edit_music_play);
            seekBar.invalidate();
        }
    }

    @Override
    public int getCount() {
        return nodes.size();
    }

    /**
     * An out-of-range position falls back to the last node, e.g. size 5 with position 7 or -1
     * gives node 4; null is returned only when the list is empty.
     */
    public TreeNode getNode(int position) {
        TreeNode node = null;
        try {
            node = nodes.get(position);
        } catch (Exception e) {
            e.printStackTrace();
            int index = nodes.size() - 1;
            if (index >= 0) {
                node = nodes.get(index);
            }
        }
        return node;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * A single layout serves both row types; header rows hide the track content and track rows
     * hide the title.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        PlayClickListener playClickListener = null;
        ViewHolder holder = null;
        TreeNode node = getNode(position);
        if (null == convertView) {
            convertView = inflater.inflate(R.layout.xpk_mymusic_child, null);
            holder = new ViewHolder();
            holder.titleView = (TextView) convertView.findViewById(R.id.node_title);
            holder.stateIcon = (ImageView) convertView.findViewById(R.id.iv_select_music_state);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.cbHistoryCheck);
            holder.songName = (TextView) convertView.findViewById(R.id.songname);
            holder.artistName = (TextView) convertView.findViewById(R.id.artname);
            holder.addButton = convertView.findViewById(R.id.item_add);
            holder.contentView = convertView.findViewById(R.id.mymusic_item_content);
            holder.itemView = convertView.findViewById(R.id.mymusic_item);
            holder.seekBar = (ExpRangeSeekBarBaidu) convertView.findViewById(R.id.mrangseekbar);
            holder.seekBar.resetIdle();
            holder.seekBarLayout = (FrameLayout) convertView.findViewById(R.id.llRangeSeekBar);
            holder.durationView = (TextView) convertView.findViewById(R.id.duration);
            playClickListener = new PlayClickListener();
            holder.stateIcon.setOnClickListener(playClickListener);
            holder.stateIcon.setTag(playClickListener);
            // The checkbox listener reads the node stored in the checkbox tag, which is set on
            // every bind, so on a recycled view it changes the node now shown.
            holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    TreeNode boundNode = (TreeNode) buttonView.getTag();
                    if (boundNode != null) {
                        boundNode.checked = isChecked;
                    }
                }
            });
            holder.hintView = convertView.findViewById(R.id.child_hintview);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            playClickListener = (PlayClickListener) holder.stateIcon.getTag();
        }
        // The tag is set on every bind, even for headers, so the checkbox listener always sees the
        // node bound now.
        holder.checkBox.setTag(node);
        if (node.type == sectionType) {
            holder.contentView.setVisibility(View.GONE);
            holder.titleView.setVisibility(View.VISIBLE);
            holder.titleView.setText(node.text);
            convertView.findViewById(R.id.viewDivider).setVisibility(View.GONE);
            convertView.findViewById(R.id.viewTopDivider).setVisibility(View.VISIBLE);
            convertView.setBackgroundColor(parent.getResources().getColor(R.color.transparent));
            // Headers whose state is 2 or 3 keep the top divider but show no title text.
            if (node.state == 2 ||
                    node.state == 3) {
                holder.titleView.setVisibility(View.GONE);
            }
        } else {
            convertView.findViewById(R.id.viewDivider).setVisibility(View.VISIBLE);
            convertView.findViewById(R.id.viewTopDivider).setVisibility(View.GONE);
            convertView.setBackgroundColor(Color.TRANSPARENT);
            holder.titleView.setVisibility(View.GONE);
            holder.contentView.setVisibility(View.VISIBLE);
            MusicEntry audioInfo = node.audioInfo;

            holder.songName.setText(audioInfo.getItem().getTitle());
            // The artist text is cleared unless state is 0 or 2.
            if (node.state != 2 && node.state != 0) {
                holder.artistName.setText("");
            }
            holder.durationView.setText(TimeFormatter.formatDuration(audioInfo.getItem().getDuration()));
            // Rebinding the playing row, for instance after scrolling it back into view, restores
            // range, progress and animation from the live player.
            if (position == playingPosition) {
                // duration stays 0 until message 3 arrives, and the range is left alone until
                // then.
                if (duration > 0) {
                    holder.seekBar.setRange(Long.valueOf(0), Long.valueOf(duration));
                }
                holder.stateIcon.setVisibility(View.VISIBLE);
                holder.seekBarLayout.setVisibility(View.VISIBLE);
                holder.seekBar.setProgress(Long.valueOf(player.getCurrentPosition()));

                holder.seekBar.setListener(seekListener);
                if (player.isPlaying()) {
                    holder.seekBar.startAnimation();
                }
                holder.hintView.setVisibility(View.VISIBLE);
                holder.addButton.setVisibility(View.VISIBLE);
                holder.addButton.setOnClickListener(addClickListener);

                holder.artistName.setVisibility(View.GONE);
            } else {
                // Only state 3 rows show the selection checkbox, checked from node.checked.
                if (node.state == 3) {
                    holder.checkBox.setVisibility(View.VISIBLE);
                    holder.checkBox.setChecked(node.checked);
                }
                holder.seekBarLayout.setVisibility(View.GONE);
                holder.stateIcon.setVisibility(View.GONE);
                holder.addButton.setVisibility(View.INVISIBLE);
                holder.hintView.setVisibility(View.GONE);
                holder.addButton.setOnClickListener(null);
                holder.seekBar.setListener((RangeSeekBarBaidu.RangeChangeListener) null);

                // Starts previewing the row that matches currentPath the first time it is bound,
                // as long as no row is playing yet.
                if (TextUtils.equals(currentPath, audioInfo.getItem().getPath()) && playingPosition == -1) {
                    setupPlayingItem(convertView, position);
                }
            }
        }
        return convertView;
    }

    /**
     * One instance is made per inflated row and kept in the icon's tag; every instance toggles the
     * same shared player.
     */
    private class PlayClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            View playingView = getPlayingView();
            // Toggles by the player's own state, pausing if it is playing and starting it
            // otherwise, then updates the playing row's bar and icon.
            if (player.isPlaying()) {
                player.pause();
                if (playingView != null) {
                    ExpRangeSeekBarBaidu seekBar = (ExpRangeSeekBarBaidu) playingView.findViewById(R.id.mrangseekbar);
                    if (seekBar != null) {
                        seekBar.pauseAnimation();
                    }
                    ImageView imageView = (ImageView) playingView.findViewById(R.id.iv_select_music_state);
                    imageView.setImageResource(R.drawable.edit_music_play);
                }
            } else {
                player.start();
                setPlaying(true);
                if (playingView != null) {
                    ExpRangeSeekBarBaidu seekBar = (ExpRangeSeekBarBaidu) playingView.findViewById(R.id.mrangseekbar);
                    if (seekBar != null) {
                        seekBar.startAnimation();
                    }
                    ImageView imageView = (ImageView) playingView.findViewById(R.id.iv_select_music_state);
                    imageView.setImageResource(R.drawable.edit_music_pause);
                }
            }
        }
    }

    /**
     * One list row: type 1 is a header and others are tracks; state 2 and 3 change how rows draw,
     * and state 3 track rows show a checkbox.
     */
    public static class TreeNode {
        public int type = 0;
        public int state = 0;
        public String text;
        public MusicEntry audioInfo;
        /**
         * sectionPosition is returned by getSectionForPosition and listPosition by
         * getPositionForSection; the code that builds the nodes must fill both.
         */
        public int sectionPosition;
        public int listPosition;
        public boolean checked = false;

        @Override
        public String toString() {
            return "TreeNode [type=" + type + ", text=" + text + ", childs="
                    + ((audioInfo != null) ? audioInfo.toString() : "null") + ", sectionPosition=" + sectionPosition
                    + ", listPosition=" + listPosition + "]";
        }
    }

    public void setPlaying(boolean isPlaying) {
        this.playing = isPlaying;
    }

    public int getPlayingPosition() {
        return playingPosition;
    }

    /**
     * Sets every node, headers included, then rebinds so the visible checkboxes match.
     */
    public void setAllChecked(boolean checked) {
        for (TreeNode node : nodes) {
            node.checked = checked;
        }
        notifyDataSetChanged();
    }

    private class ViewHolder {
        TextView titleView;
        ImageView stateIcon;
        CheckBox checkBox;
        TextView songName;
        TextView artistName;
        View contentView;
        View addButton;
        View itemView;
        ExpRangeSeekBarBaidu seekBar;
        FrameLayout seekBarLayout;
        TextView durationView;
        View hintView;
    }

    /**
     * Sends the track under the action "item_add"; the info object rides as an intent extra, so it
     * must be one of the types putExtra accepts.
     */
    private void sendAddBroadcast(AudioMusicInfo info) {
        Intent intent = new Intent("item_add");
        intent.putExtra("内容", info);
        context.sendBroadcast(intent);
    }

    /**
     * Created by createPlayer and set to null by releasePlayer; most methods use it without a null
     * check.
     */
    MediaPlayer player;

    /**
     * Created with the no-argument Handler constructor, so the adapter must be built on a thread
     * with a looper, and messages run on that thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 3:
                    // getDuration gives milliseconds, which resetSeekBar and getView use as the
                    // bar's upper bound.
                    duration = player.getDuration();
                    // 取得时长后继续重置进度条
                case 6:
                    resetSeekBar();
                    break;
                // Message 7 comes from the completion listener. It pauses, re-prepares the current
                // track through refresh(), then seeks to the start and starts again.
                case 7:
                    pausePlayback();
                    refresh();
                    // Rewinding and starting after refresh makes a finished track play again from
                    // the start.
                    player.seekTo(0);
                    player.start();
                    break;
            }
        }
    };
    boolean playing = false;
    /**
     * Track length in milliseconds from the last message 3; 0 until a track has been prepared.
     */
    int duration;

    /**
     * Told when a row of the music panel's track list is opened for editing.
     */
    public interface RefreshListener {
        void onRefresh();
    }

    private java.util.List<com.rd.xpkuisdk.model.MusicItem> musicItems;
    private int selectedIndex = -1;
    private RefreshListener refreshListener;

    /** The music panel's track list (MusicEditFragment): its rows are the given items. */
    public MusicListAdapter(Context context, java.util.List<com.rd.xpkuisdk.model.MusicItem> items) {
        this(context);
        this.musicItems = items;
    }

    /**
     * Keeps the caller's list object rather than a copy, so later changes to it show through
     * musicItems.
     */
    public void setList(java.util.List<com.rd.xpkuisdk.model.MusicItem> items) {
        this.musicItems = items;
    }

    /** The selected row of the track list (-1: none). */
    public void setSelectedIndex(int index) {
        this.selectedIndex = index;
    }

    /**
     * Replaces any earlier listener; passing null clears it.
     */
    public void setListener(RefreshListener listener) {
        this.refreshListener = listener;
    }
}

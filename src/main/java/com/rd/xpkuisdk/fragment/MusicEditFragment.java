/*
 * Lets the user pick, trim and set the volume of background music for the video edited in the
 * hosting EditorActivity. In standalone mode a worker-thread MusicLoader builds a list from
 * MusicDatabase records and posts it to uiHandler, which replaces musicList and selects the
 * matched row. selectMusic loads the file as an AudioObject, stores it in MusicManager, refreshes
 * the editor and prepares a local MediaPlayer for previewing the clip range. The range seek bar
 * and the volume slider edit that clip; confirmEdit writes the values back and reloads the list,
 * and cancelEdit restores the item's saved values. The host must pass in the track, volume and
 * land layouts through the setters before editing starts.
 */
package com.rd.xpkuisdk.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.rd.xpk.editor.EnhanceVideoEditor;
import com.rd.xpk.editor.modal.AudioObject;
import com.rd.xpk.editor.modal.MediaObject;
import com.rd.xpkuisdk.EditorActivity;
import com.rd.xpkuisdk.MusicManager;
import com.rd.xpkuisdk.R;
import com.rd.xpkuisdk.WebMusicActivity;
import com.rd.xpkuisdk.adapter.MusicListAdapter;
import com.rd.xpkuisdk.manager.MusicDatabase;
import com.rd.xpkuisdk.model.AudioMusicInfo;
import com.rd.xpkuisdk.model.MusicItem;
import com.rd.xpkuisdk.model.MusicRecord;
import com.rd.xpkuisdk.ui.ExpRangeSeekBarMusic;
import com.rd.xpkuisdk.ui.RangeSeekBarBaidu;
import com.rd.xpkuisdk.ui.VerticalSeekBar;
import com.rd.xpkuisdk.util.DialogUtils;
import com.rd.xpkuisdk.util.TimeFormatter;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 音乐编辑fragment
 */
public class MusicEditFragment extends BaseFragment implements
		MusicListAdapter.RefreshListener {

	/**
	 * 音频对像
	 */
	AudioObject audioObject;
	private Context context;
	/**
	 * 主界面的进行编辑
	 */
	EditorActivity editor;

	/**
	 * 音乐进度条
	 */
	ExpRangeSeekBarMusic rangeSeekBar;
	/**
	 * 音量条
	 */
	private VerticalSeekBar volumeSlider;
	/**
	 * 播放按扭
	 */
	ImageView playButton;
	/**
	 * 播放起始时间
	 */
	long startPosition;
	/**
	 * 播放结束时间
	 */
	long endPosition;
	/**
	 * 删除按扭
	 */
	ImageView deleteButton;
	/**
	 * 音频是否在播放
	 */
	boolean playing;
	/**
	 * 是否保存
	 */
	boolean finishOnSave = false;
	/**
	 * 播放器对像
	 */
	MediaPlayer player;
	/**
	 * 播放进度毫秒数
	 */
	TextView startText;
	/**
	 * 播放结束时间毫秒数
	 */
	TextView endText;
	/**
	 * 播放进度显示View
	 */
	View trackView;
	/**
	 * 原音
	 */
	ToggleButton originVoiceToggle;
	/**
	 * 音乐更改监听
	 */
	MusicEditListener editListener;
	TextView portraitNameText;
	private TextView durationText;
	// 音量布局
	private View volumeLayout;
	/**
	 * 媒体库布局
	 *
	 */
	private RelativeLayout musicLibraryLayout, landLayout;
	private RelativeLayout landBottomLayout;
	private LinearLayout middleLayout, subMenuLayout;
	private ImageView editButton, libraryIcon, libraryButton;
	private TextView landNameText;
	TextView landDurationText;

	private TextView musicNameText;
	TextView trackDurationText;
	/**
	 * 无选择音乐
	 */
	private final int noIndex = -2;
	/**
	 * Constant -2: MusicLoader starts its match index here and keeps it when no row matches, and
	 * uiHandler only selects non-negative indexes.
	 */
	private final int defaultTab = 2;

	/**
	 * Message 2 is posted by MusicLoader from a worker thread with the loaded rows in obj, which
	 * replace musicList here; arg1 carries the matched row, or noIndex (-2) when nothing matched,
	 * so only a real match is selected.
	 */
	@SuppressLint("HandlerLeak")
	private Handler uiHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2:
				musicList.clear();
				musicList.addAll((List<MusicItem>) msg.obj);
				musicAdapter.setList(musicList);
				musicAdapter.notifyDataSetChanged();
				int selectedIndex = msg.arg1;
				if (selectedIndex >= 0)
					selectMusic(selectedIndex);
				break;
			default:
				break;
			}
		}
	};
	/**
	 * 音乐素材
	 */
	private MusicListAdapter musicAdapter;
	/**
	 * 历史记录
	 */
	private MusicHistoryAdapter historyAdapter;
	/**
	 * 数据源
	 */
	private ArrayList<MediaObject> mediaList = new ArrayList<MediaObject>();
	private List<MusicItem> musicList = new ArrayList<MusicItem>();
	/**
	 * 当前选择音乐
	 */
	public static String currentName;
	/**
	 * 当前音乐时长
	 */
	public static String currentDuration;
	/**
	 * Index in musicList of the row marked selected, or -1 when none is; confirmEdit falls back to
	 * pendingMusic at -1.
	 */
	private int selectedIndex = -1;
	private long totalDuration = 0l;

	private final int defaultVolume = 50;
	/**
	 * 是否单独
	 */
	private boolean standalone = false;
	/**
	 * 是否横屏
	 */
	boolean landscape;

	/**
	 * needsRefresh makes bindViews call editListener.onPauseMusic once. newMusicPicked is set by
	 * onActivityResult and tells the next loadAudioObject to pass false to setReloadFlag.
	 */
	private boolean needsRefresh = false, newMusicPicked = false;

	public MusicEditFragment() {
	}

	/**
	 * Only this constructor enables standalone mode; views are bound and music is loaded only in
	 * that mode.
	 */
	public MusicEditFragment(boolean standalone) {
		this.standalone = standalone;
		this.needsRefresh = true;
	}

	@Override
	public void onAttach(Activity paramActivity) {
		super.onAttach(paramActivity);
		context = getActivity();
		editor = (EditorActivity) paramActivity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Orientation is read once here, and every later layout branch depends on it.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
			landscape = true;
		else
			landscape = false;
		if (standalone) {
			MusicDatabase db = MusicDatabase.getInstance();
			db.init(getActivity());
			tag = getString(R.string.music);
		}
	}

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_video_edit_music, null);// 根布局
		// Without standalone the inflated layout is returned with no views bound and no listeners.
		if (standalone) {
			historyAdapter = new MusicHistoryAdapter();
			bindViews(view);
		}
		return view;
	}

	private void bindViews(View view) {
		musicNameText = (TextView) view.findViewById(R.id.tvMusicName);
		if (landscape) {
			middleLayout = (LinearLayout) view.findViewById(R.id.ll_middle_layout);
			landBottomLayout = (RelativeLayout) view.findViewById(R.id.rlLandMusicBottom);
			playButton = (ImageView) view.findViewById(R.id.iv_music_track_play);
			rangeSeekBar = (ExpRangeSeekBarMusic) view.findViewById(R.id.rs_music_track_range_seek_bar);
			startText = (TextView) view.findViewById(R.id.tvStart);
			endText = (TextView) view.findViewById(R.id.tvEnd);
			playButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (isPlaying())
						pause();
					else
						play();
				}
			});
			initRangeSeekBar();
			deleteButton = (ImageView) view.findViewById(R.id.ivLandDelete);
			// The delete button does different things per orientation. Landscape swaps the middle
			// layout back to the bottom layout, and portrait restores the add-music header. Both
			// then clear the selection.
			deleteListener = new DeleteClickListener();
			deleteButton.setOnClickListener(deleteListener);

		} else {
			editButton = (ImageView) view.findViewById(R.id.ivMusicEdit);
			deleteButton = (ImageView) view.findViewById(R.id.ivMusicDelete);
			libraryIcon = (ImageView) view.findViewById(R.id.ivMusicLibrary2);
			durationText = (TextView) view.findViewById(R.id.tvMusicDuration);
			durationText.setText(currentDuration);
			musicNameText.setText(currentName);
			musicLibraryLayout = (RelativeLayout) view
					.findViewById(R.id.rlMusicLibrary);
			subMenuLayout = (LinearLayout) view.findViewById(R.id.llMusicSubMenu);

			editButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (trackView != null) {
						trackView.setVisibility(View.VISIBLE);
						volumeLayout.setVisibility(View.VISIBLE);

						sendToolbarBroadcast(true);
						editor.onShowMusicEdit();
					}
				}
			});
			deleteListener = new LibraryClickListener();
			deleteButton.setOnClickListener(deleteListener);
			musicLibraryLayout.setOnClickListener(openLibraryListener);
			libraryIcon.setOnClickListener(openLibraryListener);
		}
		originVoiceToggle = (ToggleButton) view.findViewById(R.id.tbOriginVoice);
		originVoiceToggle.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each tap flips the current mute state of MvPlayer's player rather than reading
				// the toggle's checked state.
				boolean e = !MvPlayer.getmPlayer().isMute();
				MvPlayer.getmPlayer().setMute(e);
			}
		});
		libraryButton = (ImageView) view.findViewById(R.id.ivMusicLibrary);
		musicNameText.setOnClickListener(openLibraryListener);
		libraryButton.setOnClickListener(openLibraryListener);
		AudioObject audioObject = MusicManager.getInstance().getAudioObject();
		// In landscape the clip editor is shown only when MusicManager already holds an audio
		// object whose path is non-empty and names an existing file; otherwise the empty bottom
		// layout is shown.
		if (landscape) {
			sendToolbarBroadcast(true);
			if (audioObject == null
					|| TextUtils.isEmpty(audioObject.getPath())
					|| !new File(audioObject.getPath()).exists()) {
				middleLayout.setVisibility(View.GONE);
				landBottomLayout.setVisibility(View.VISIBLE);
			} else {
				middleLayout.setVisibility(View.VISIBLE);
				landBottomLayout.setVisibility(View.GONE);
				if (landLayout != null) {
					landLayout.setVisibility(View.VISIBLE);
					volumeLayout.setVisibility(View.VISIBLE);
				}
			}
		}
		if (editListener != null && needsRefresh) {
			editListener.onPauseMusic();
			needsRefresh = false;
		}
	}

	private View.OnClickListener openLibraryListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			openMoreMusic();
		}

	};

	/**
	 * 跳转到更多音乐
	 */
	final void openMoreMusic() {
		Intent intent = new Intent(getActivity(), WebMusicActivity.class);
		intent.putExtra("type", 1);
		// Request code 226 is the one onActivityResult checks before reading the picked music.
		getActivity().startActivityForResult(intent, 226);
		getActivity().overridePendingTransition(R.anim.push_bottom_in,
				R.anim.push_top_out);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (standalone) {
			loadMusic();
		}
	}

	View.OnClickListener deleteListener;

	private void loadMusic() {
		// The adapter is created before the loader thread starts. The handler runs on the main
		// thread, so it only processes the result after this method returns, and by then the
		// listener below is set.
		musicAdapter = new MusicListAdapter(context, musicList);
		new Thread(new MusicLoader(null, 0, 0)).start();
		musicAdapter.setListener(MusicEditFragment.this);
	}

	private class LibraryClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			musicNameText.setText(R.string.edit_music_add);
			libraryIcon.setVisibility(View.VISIBLE);
			subMenuLayout.setVisibility(View.GONE);
			durationText.setVisibility(View.GONE);
			resetSelection(false);
		}
	}

	private class DeleteClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			middleLayout.setVisibility(View.GONE);
			landBottomLayout.setVisibility(View.VISIBLE);
			landLayout.setVisibility(View.GONE);
			volumeLayout.setVisibility(View.GONE);

			resetSelection(false);
		}

	}

	/**
	 * Converts database records into MusicItem rows, each defaulting to its full range. It marks
	 * one row as the match: the row whose path equals targetName when one was given, otherwise the
	 * row whose path equals the current MusicManager audio object. For example, records A, B, C
	 * with targetName equal to B's path give matchIndex 1, and B gets the target start, end and
	 * volume 50. If several rows match, the last one wins.
	 */
	private class MusicLoader implements Runnable {
		private int matchIndex = noIndex;
		private String targetName;
		private long targetStart, targetEnd;

		MusicLoader(String name, long start, long end) {
			this.targetName = name;
			this.targetStart = start;
			this.targetEnd = end;
			// The database is initialised here on the constructing thread because run has no
			// access to the activity context.
			MusicDatabase db = MusicDatabase.getInstance();
			db.init(getActivity());
		}

		public void run() {
			MusicDatabase db = MusicDatabase.getInstance();
			ArrayList<MusicRecord> records = db.getRecords();
			// A new list is filled here; musicList is only replaced on the main thread through
			// uiHandler, where the adapter is told of the change.
			final List<MusicItem> loaded = new ArrayList<MusicItem>();
			// When getRecords returns null no message is posted, so the list keeps its previous
			// contents.
			if (records != null) {
				final int len = records.size();
				AudioObject object = MusicManager.getInstance()
						.getAudioObject();
				final boolean musicChanged = (targetName != null);
				final boolean hasObject = object != null;
				for (int i = 0; i < len; i++) {
					MusicRecord item = records.get(i);
					MusicItem obj = new MusicItem();
					obj.setName(item.getName());
					obj.setPath(item.getPath());
					obj.setDuration(item.getDuration()); // 音乐总时长=录音的总时长
					obj.setStart(0);
					obj.setEnd(obj.getDuration());
					if (musicChanged) {
						if (obj.getPath().equals(targetName)) {
							obj.setStart(targetStart);
							obj.setEnd(targetEnd);
							obj.setVolume(defaultVolume);
							matchIndex = i;
						}
					} else if (hasObject) {
						if (item.getPath().equals(object.getPath())) {
							obj.setStart(object.getClipStart());
							obj.setEnd(object.getClipEnd());
							matchIndex = i;
						}
					}
					loaded.add(obj);
				}
				// arg1 carries matchIndex; arg2 is unused.
				uiHandler.obtainMessage(2, matchIndex, -1, loaded).sendToTarget();
			}
		}
	}

	/**
	 * 格式化时间 00:00:00
	 *
	 * @param millis
	 * @return
	 */
	private String formatTime(int millis) {
		return TimeFormatter.formatTime(millis, false, true);
	}

	private void selectMusic(int position) {
		MusicItem item = null;
		// Only the upper bound is checked because uiHandler passes only non-negative indexes.
		if (musicList != null && position < musicList.size())
			item = musicList.get(position);
		if (item == null) {
			DialogUtils.showMessage(getActivity(), null, "该配乐不存在或不支持,请重新选择！",
					0);
		} else {
			if (editListener != null)
				editListener.onApply(true);
			currentName = item.getName();
			// The shown duration is the clip length, not the file length. For example, start 5000
			// and end 35000 give 30000 ms formatted.
			currentDuration = formatTime((int) (item.getEnd() - item
					.getStart()));
			if (landNameText != null) {
				landNameText.setText(currentName);
			}
			if (landscape) {
				initTrackControls();
				onRefresh();
				landBottomLayout.setVisibility(View.GONE);
				middleLayout.setVisibility(View.VISIBLE);
			} else {
				musicNameText.setText(currentName);
				durationText.setText(currentDuration);
				durationText.setVisibility(View.VISIBLE);
				libraryIcon.setVisibility(View.GONE);
				subMenuLayout.setVisibility(View.VISIBLE);
			}
			int volume = item.getVolume();
			AudioObject object = MusicManager.getInstance().getAudioObject();
			// When the row is the music already applied, its stored factor overrides the row's
			// volume, so reselecting keeps the user's volume.
			if (object != null && item.getPath().equals(object.getPath()))
				volume = object.getFactor();
			if (!loadAudioObject(item.getPath(), (int) item.getStart(),
					(int) item.getEnd(), volume, position)) {
				DialogUtils.showMessage(getActivity(), null, "该配乐不存在或不支持！",
						0);
			} else {
				MusicManager.getInstance().setAudioObject(audioObject);
				// The previous row is unflagged before the new one is flagged, so at most one row
				// is marked selected.
				if (selectedIndex != -1) {
					musicList.get(selectedIndex).setSelected(false);
				}
				musicList.get(position).setSelected(true);
				musicAdapter.setList(musicList);
				musicAdapter.notifyDataSetChanged();
				selectedIndex = position;
				musicAdapter.setSelectedIndex(selectedIndex);
				showTrack(position);

			}
		}
	}

	private int playingIndex = -1;

	private void showTrack(int index) {
		// When switching to a different row, the previously previewed row is reset to its full
		// range and default volume, so unconfirmed edits do not persist.
		if (index != playingIndex && playingIndex != -1) {
			MusicItem last = musicList.get(playingIndex);
			last.setStart(0);
			last.setEnd(last.getDuration());
			last.setVolume(defaultVolume);
		}
		playingIndex = index;
		MusicItem musicModel = musicList.get(index);
		AudioObject audioObject = MusicManager.getInstance()
				.getAudioObject();
		if (audioObject != null
				&& audioObject.getPath().equals(musicModel.getPath())) {
			musicModel.setVolume(audioObject.getFactor());
		}

		long startTime = musicModel.getStart();
		long endTime = musicModel.getEnd() != 0 ? musicModel
				.getEnd() : 0l;
		// An end of 0 means the clip is untrimmed, so the whole duration is used.
		endTime = endTime == 0 ? musicModel.getDuration() : endTime;
		int volume = musicModel.getVolume();
		applyTrack(musicModel.getPath(), musicModel.getName(),
				startTime, endTime, volume);
	}

	private void applyTrack(String path, String name, long startTime,
							long endTime, int volume) {
		// The old player is released first, so preparePlayer always creates a fresh MediaPlayer
		// here.
		releasePlayer();
		preparePlayer(path, startTime, endTime);
		if (volumeSlider != null)
			volumeSlider.setProgress(volume);

		initTrackControls();
		if (!landscape) {
			if (portraitNameText != null) {
				portraitNameText.setText(name);
			}
		}
	}

	/**
	 * 加载音乐object
	 */
	private boolean loadAudioObject(String path, long startTime, long endTime,
			int volume, int musicIndex) {
		try {
			// The previous AudioObject is released before a new one is created, so only one is
			// held at a time.
			if (audioObject != null) {
				audioObject.release();
				audioObject = null;
			}
			// Any exception, including a failed cast when the path does not yield an AudioObject,
			// is caught below and reported as false.
			audioObject = (AudioObject) EnhanceVideoEditor
					.createMediaObject(path);
			if (audioObject != null) {
				mediaList.clear();
				audioObject.setFactor(volume);
				// An endTime of 0 leaves the object's clip range at its default.
				if (endTime != 0)
					audioObject.setClipRange((int) startTime,
							(int) endTime);
				mediaList.add(audioObject);
				MusicManager.getInstance().setAudioObject(audioObject);
				totalDuration = audioObject.getTotalDuration();
				// setReloadFlag receives false right after a pick from the music library and true
				// otherwise; the flag is then cleared for later loads.
				editor.setReloadFlag(!newMusicPicked);
				editor.seekTo(0);
				editor.refreshPlayer(true);
				newMusicPicked = false;
				return true;
			} else
				return false;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * 重置选择音乐
	 */
	private void resetSelection(boolean force) {
		if (audioObject != null) {
			audioObject.release();
			audioObject = null;
		}
		editListener.onApply(false);
		if (selectedIndex != -1) {
			MusicItem item = musicList.get(selectedIndex);
			item.setSelected(false);
			item.setVolume(defaultVolume);
			item.setStart(0);
			item.setEnd(item.getDuration());
			selectedIndex = -1;
			musicAdapter.setSelectedIndex(selectedIndex);
		}
		MusicManager.getInstance().clearAudioObject();
		if (editor != null && !force) {
			mediaList.clear();
			editor.setReloadFlag(true);
			editor.seekTo(0);
			editor.refreshPlayer(true);
		}
	}

	/**
	 * 历史记录adapter
	 */
	private class MusicHistoryAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// The count and the rows are read from the database on each call, so
			// notifyDataSetChanged picks up newly added records.
			return MusicDatabase.getInstance().getRecords()
					.size();
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(int index, View paramView, ViewGroup paramViewGroup) {
			if (paramView == null)
				paramView = LayoutInflater.from(context).inflate(
						R.layout.music_history_child, paramViewGroup, false);
			MusicRecord item = MusicDatabase.getInstance().getRecords()
					.get(index);
			((TextView) paramView.findViewById(R.id.tvHistoryMusicName))
					.setText(item.getName());
			((TextView) paramView.findViewById(R.id.tvHistoryMusicDuration))
					.setText(TimeFormatter.formatDuration(item.getDuration()));
			return paramView;
		}

	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Preview playback is paused when the fragment is paused so music does not keep playing in
		// the background.
		if (playing)
			pause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (musicList != null) {
			musicList.clear();
		}
		releasePlayer();
		editor = null;
	}

	/**
	 * 初始化播放seekbar
	 */
	private void initRangeSeekBar() {
		// In portrait the seek bar lives in trackView, so setTrackView must run before this; in
		// landscape bindViews has already found it.
		if (!landscape)
			rangeSeekBar = (ExpRangeSeekBarMusic) trackView
					.findViewById(R.id.rs_music_track_range_seek_bar);
		// 0 to 10000 is only an initial range; preparePlayer replaces it with the real player
		// duration.
		rangeSeekBar.setRange(0L, 10000L);
		rangeSeekBar.cancelAnimation();
		rangeSeekBar.setMinFraction(0);
		rangeSeekBar.setMaxFraction(1);
		rangeSeekBar.invalidate();
		rangeSeekBar.setListener(rangeListener);
		rangeSeekBar.setOnScrollListener(new RangeSeekBarBaidu.RangeScrollListener() {

			@Override
			public void onScrollDown() {
			}

			@Override
			public void onScrollUp() {
				if (standalone)
					rangeSeekBar.startAnimation();

			}
		});

	}

	private RangeSeekBarBaidu.RangeChangeListener<Long> rangeListener = new RangeSeekBarBaidu.RangeChangeListener<Long>() {

		@Override
		public void onRangeChanged(RangeSeekBarBaidu<?> rangeSeekBar,
				Long minValue, Long maxValue) {
			// Any change to the range stops the preview, and stop seeks back to startPosition, so
			// the next play starts at the new selection's start.
			stop();
		}

	};

	/**
	 * 初始化播放前布局 控件
	 *
	 */
	final void initTrackControls() {
		// Resets the play button to its idle icon and replaces its click handler. In portrait the
		// button and the name label are looked up again in trackView. Nothing happens until
		// trackView is set.
		if (trackView != null) {
			if (!landscape) {
				playButton = (ImageView) trackView
						.findViewById(R.id.iv_music_track_play);
				portraitNameText = (TextView) trackView
						.findViewById(R.id.musicname);
			}
			playButton.setImageResource(R.drawable.edit_music_play);
			playing = false;
			playButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Taps are ignored until a player has been prepared.
					if (player != null) {
						if (playing)
							pause();
						else {
							play();
						}
					}
				}
			});
		}
	}

	/**
	 * 初始化音量值滑快
	 */
	private void initVolumeSlider() {
		volumeSlider = (VerticalSeekBar) volumeLayout
				.findViewById(R.id.vsbMusicFactor);
		// The slider runs from 0 to 100, and each value is used directly as the MvPlayer music
		// volume and as the AudioObject factor.
		volumeSlider.setMax(100);
		volumeSlider.setProgress(defaultVolume);
		volumeSlider.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar paramSeekBar) {

			}

			@Override
			public void onStartTrackingTouch(SeekBar paramSeekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean paramBoolean) {
				MvPlayer.getmPlayer().setMusicVolume(
						progress);
				if (audioObject != null)
					audioObject.setFactor(progress);
				MusicManager.getInstance().setAudioObject(audioObject);
			}
		});
	}

	/**
	 * 是否在播放
	 *
	 * @return
	 */
	public boolean isPlaying() {
		return playing;
	}

	/**
	 * 播放被选中的音乐
	 */
	public void play() {
		// The editor's own preview is paused first so the two audio sources do not play together.
		if (editor.isPlaying()) {
			editor.showPausedState();
		}
		if (player != null) {
			// Playback never starts before the clip start. A position earlier than startPosition
			// is moved forward to it, and a later position resumes as is.
			if (player.getCurrentPosition() < startPosition)
				player.seekTo((int) startPosition);
			player.start();
			rangeSeekBar.startAnimation();
		}
		// playing is set even when no player exists, so the button icon still toggles.
		playing = true;
		playButton.setImageResource(R.drawable.edit_music_pause);
	}

	/**
	 * 暂停播放被选中的音乐
	 */
	public void pause() {
		if (player != null) {
			if (player.isPlaying()) {
				player.pause();
				rangeSeekBar.pauseAnimation();
			}			
		}
		playing = false;
		playButton.setImageResource(R.drawable.edit_music_play);
	}

	/**
	 * 停止播放音乐
	 */
	public void stop() {
		if (player != null) {
			// The player seeks to the clip start before pausing, so the next play begins at
			// startPosition.
			player.seekTo((int) startPosition);
			if (player.isPlaying()) {
				player.pause();
			}	
		}
		rangeSeekBar.cancelAnimation();
		
		
		playing = false;
		playButton.setImageResource(R.drawable.edit_music_play);
	}

	/**
	 * 初始化音频播放对象
	 *
	 * @param url
	 *            音频url
	 * @param startTime
	 *            开始播放时间
	 * @param endTime
	 *            结束播放时间
	 */
	private void preparePlayer(String url, long startTime, long endTime) {
		if (player == null)
			player = new MediaPlayer();
		// startPosition and endPosition are stored before preparation, so play and stop use them
		// even if preparation fails.
		startPosition = startTime;
		endPosition = endTime;
		try {
			player.setDataSource(url);
			player.setOnPreparedListener(new OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer paramMediaPlayer) {
					if (!landscape) {
						if (standalone) {
							durationText.setText(TimeFormatter.formatDuration(player
									.getDuration()));
							musicNameText.setText(currentName);
						}
					}

				}
			});
			// On completion, standalone mode only cancels the seek bar animation; otherwise the
			// player seeks back to the clip start.
			player.setOnCompletionListener(new OnCompletionListener() {

				@Override
				public void onCompletion(MediaPlayer paramMediaPlayer) {
					if (standalone) {
						rangeSeekBar.cancelAnimation();
					} else {
						player.seekTo((int) startPosition);
					}

				}
			});
			// prepare is synchronous, so getDuration below already returns the file length used as
			// the seek bar range.
			player.prepare();
			if (rangeSeekBar != null) {
				rangeSeekBar.setRange(0L, (long) player.getDuration());
				rangeSeekBar.setSelectedMin(startTime);
				rangeSeekBar.setSelectedMax(endTime);
			}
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

	private void releasePlayer() {
		if (player != null) {
			if (player.isPlaying())
				player.stop();
			player.release();
			player = null;
		}
	}

	/**
	 * 取消编辑，恢复所选音乐的原设置
	 */
	private void cancelEdit() {
		sendToolbarBroadcast(false);
		volumeLayout.setVisibility(View.GONE);
		if (landscape) {
			landLayout.setVisibility(View.GONE);
		} else {
			trackView.setVisibility(View.GONE);
		}
		// The slider, factor and range are restored from the selected row's saved values. A saved
		// end of 0 means untrimmed, so the range is reset to 0 to totalDuration.
		if (selectedIndex < musicList.size() && selectedIndex >= 0) {
			MusicItem item = musicList.get(selectedIndex);
			volumeSlider.setProgress(item.getVolume());
			if (audioObject != null)
				audioObject.setFactor(item.getVolume());

			if (item.getEnd() != 0) {
				rangeSeekBar.setSelectedMin(item.getStart());
				rangeSeekBar.setSelectedMax(item.getEnd());
			} else {
				rangeSeekBar.setSelectedMin(0L);
				rangeSeekBar.setSelectedMax(totalDuration);
			}
		}
		rangeSeekBar.cancelAnimation();
		stop();
	}

	public void setTrackView(View trackView) {
		this.trackView = trackView;
		trackDurationText = (TextView) this.trackView
				.findViewById(R.id.musicDuration);

		// Attaching even an empty click listener makes the view clickable, so taps on the panel
		// are consumed here.
		this.trackView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});
		initRangeSeekBar();
	}

	public void setVolumeView(View volumeLayout) {
		this.volumeLayout = volumeLayout;
		initVolumeSlider();
	}

	public void setLandLayout(RelativeLayout landLayout) {
		this.landLayout = landLayout;
		this.landLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});
		landDurationText = (TextView) this.landLayout
				.findViewById(R.id.tvLandDuration);
		landNameText = (TextView) this.landLayout.findViewById(R.id.tvLandName);
	}

	public interface MusicEditListener {
		public void onPauseMusic();

		public void onRefresh();

		public void onClose();

		public void onApply(boolean flag);

		public void onPlay();
	}

	/**
	 * 编辑 状态的确认
	 */
	public void confirmEdit() {
		sendToolbarBroadcast(false);
		volumeLayout.setVisibility(View.GONE);
		if (landscape)
			landLayout.setVisibility(View.GONE);
		else
			trackView.setVisibility(View.GONE);
		if (historyAdapter != null)
			historyAdapter.notifyDataSetChanged();

		// The selection and volume are read before stop and before the row is updated, so the
		// values confirmed are the ones shown on screen.
		long start = rangeSeekBar.getSelectedMin();
		long end = rangeSeekBar.getSelectedMax();
		int volume = volumeSlider.getProgress();

		stop();

		MusicItem item = null;
		// With no row selected, the music given through setAudioSource is edited instead.
		if (selectedIndex == -1) {
			item = pendingMusic;
		} else {
			item = musicList.get(selectedIndex);
		}
		item.setVolume(volume);
		item.setStart(start);
		item.setEnd(end);

		audioObject.setClipRange((int) start, (int) end);
		audioObject.setFactor(volume);
		MusicManager.getInstance().setAudioObject(audioObject);
		// The confirmed music is recorded in the database and the list is reloaded with its path.
		// MusicLoader then matches that row, copies the new range onto it, and selects it again
		// through uiHandler.
		MusicDatabase.getInstance().addRecord(item.getPath(),
				item.getName(), item.getDuration());

		new Thread(new MusicLoader(item.getPath(), item.getStart(),
				item.getEnd())).start();
	}

	private MusicItem pendingMusic;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 226 && resultCode == Activity.RESULT_OK) {
			AudioMusicInfo musicInfo = data
					.getParcelableExtra("musicinfo.....");
			MusicDatabase db = MusicDatabase.getInstance();
			db.addRecord(musicInfo.getPath(), musicInfo.getName(),
					musicInfo.getDuration());

			newMusicPicked = true;
			new Thread(new MusicLoader(musicInfo.getPath(), musicInfo
					.getStart(), musicInfo.getEnd())).start();			
		}
	}

	/**
	 * 设置背景音乐
	 *
	 * @param bgsound
	 */
	public void setAudioSource(AudioObject bgsound, String name, String path,
			int startTime, int endTime) {
		audioObject = bgsound;
		pendingMusic = new MusicItem();
		pendingMusic.setName(name);
		pendingMusic.setPath(path);
		// The duration is taken as endTime and the range as 0 to endTime, while the player is
		// prepared from startTime, so pendingMusic starts untrimmed.
		pendingMusic.setDuration((long) endTime);
		pendingMusic.setVolume(defaultVolume);
		pendingMusic.setStart(0);
		pendingMusic.setEnd(endTime);
		if (landNameText != null)
			landNameText.setText(name);
		releasePlayer();
		preparePlayer(path, startTime, endTime);

	}

	/**
	 * RefreshListener 的回调
	 */

	@Override
	public void onRefresh() {
		if (trackView != null) {
			if (landscape) {
				volumeLayout.setVisibility(View.VISIBLE);
				landLayout.setVisibility(View.VISIBLE);
				sendToolbarBroadcast(true);
			} else if (trackView.getVisibility() != View.VISIBLE) {
				trackView.setVisibility(View.VISIBLE);
				volumeLayout.setVisibility(View.VISIBLE);
				editor.onShowMusicEdit();
				sendToolbarBroadcast(true);
			}
			editor.refreshPlayer(true);
		}

	}
	/**
	 * The boolean extra tells receivers of this broadcast whether to show the save and cancel
	 * controls: true while editing, false after confirm or cancel.
	 */
	private void sendToolbarBroadcast(boolean show) {
		Intent intent = new Intent("是否显示标题栏的返回导出按钮");
		intent.putExtra("显示保存取消", show);
		getActivity().sendBroadcast(intent);
	}

	/**
	 * 是否应用音乐
	 *
	 * @param isConfirm
	 * @return
	 */

	public boolean applyEdit(boolean isConfirm) {
		// Returns true when this fragment handled the save or cancel: always in landscape, and in
		// portrait only while the track panel is visible. In either case the editor is reloaded
		// from position 0 afterward.
		if (landscape) {
			if (isConfirm) {
				confirmEdit();
				finishOnSave = true;
			} else
				cancelEdit();
			if(editor!=null){
				editor.setReloadFlag(true);
				editor.seekTo(0);
				editor.refreshPlayer(true);
			}
			
			return true;
		} else if (trackView != null
				&& trackView.getVisibility() == View.VISIBLE) {
			if (isConfirm) {
				confirmEdit();
			} else {
				cancelEdit();
			}
			if(editor!=null){
				editor.setReloadFlag(true);
				editor.seekTo(0);
				editor.refreshPlayer(true);
			}
			
			return true;
		}
		return false;
	}

	public void setEditListener(MusicEditListener editListener) {
		this.editListener = editListener;
	}

}

/*
 * Describes one recorded clip: its file, its start and end on the video timeline, a volume and an
 * id. It builds the editor's AudioObject from these on first request. The copy constructor does
 * not carry the AudioObject over, so each copy builds its own.
 */
package com.rd.xpkuisdk.fragment;

import com.rd.xpk.editor.EnhanceVideoEditor;
import com.rd.xpk.editor.modal.AudioObject;

public class AudioInfo {
	private int startTime;
	private int endTime;
	private int id = 0;
	private int volume = 50;
	private String filePath;

	private AudioObject audioObject;

	public AudioInfo(int id, String filePath) {
		this.id = id;
		this.filePath = filePath;
	}

	public AudioInfo(AudioInfo audioInfo) {
		this.id = audioInfo.id;
		this.startTime = audioInfo.startTime;
		this.endTime = audioInfo.endTime;
		this.volume = audioInfo.volume;
		this.filePath = audioInfo.filePath;
	}

	public String getFilePath() {
		return filePath;
	}

	public int getStartTime() {
		return startTime;
	}

	public void setStartTime(int startTime) {
		this.startTime = startTime;
	}

	public int getEndTime() {
		return endTime;
	}

	public void setEndTime(int endTime) {
		this.endTime = endTime;
	}

	public int getId() {
		return id;
	}

	public int getVolume() {
		return volume;
	}

	/**
	 * Also passed to an AudioObject that is already built, so volume changes take effect without
	 * rebuilding it.
	 */
	public void setVolume(int volume) {
		this.volume = volume;
		if (audioObject != null) {
			audioObject.setFactor(volume);
		}
	}

	@Override
	public String toString() {
		return "AudioInfo [audioInfoId=" + id + ", startRecordTime="
				+ startTime + ", endRecordTime=" + endTime + "]";
	}

	public AudioObject getAudioObject() {
		if (audioObject == null) {
			loadAudioObject();
		}
		return audioObject;
	}

	/**
	 * The clip plays from the file's start for at most end−start and is placed at start..end.
	 * Example: start 2000, end 5000 and a 4000-long file give the clip range 0..3000.
	 */
	private void loadAudioObject() {
		audioObject = (AudioObject) EnhanceVideoEditor
				.createMediaObject(filePath);
		int duration = getEndTime() - getStartTime();
		int maxEnd = audioObject.getClipDuration();
		if (maxEnd > duration) {
			maxEnd = duration;
		}
		audioObject.setClipRange(0, maxEnd);
		audioObject.setRange(getStartTime(), getEndTime());
		audioObject.setFactor(getVolume());
	}

	public void release() {
		if (audioObject != null) {
			audioObject.release();
			audioObject = null;
		}
	}

	/**
	 * Compares file path, start, end and volume; the id is ignored.
	 */
	@Override
	public boolean equals(Object o) {
		if (o != null) {
			if (o instanceof AudioInfo) {
				AudioInfo a = (AudioInfo) o;
				return a.getFilePath().equals(getFilePath())
						&& a.getStartTime() == getStartTime()
						&& a.getEndTime() == getEndTime()
						&& getVolume() == a.getVolume();
			}
		}
		return false;
	}

	/**
	 * Shifts both ends and drops the cached AudioObject, so the next getAudioObject builds one
	 * with the new range.
	 */
	public void offset(int t) {
		this.startTime += t;
		this.endTime += t;
		this.audioObject = null;
	}
}

/*
 * Describes one audio file for a music picker: path, titles, artist, duration, sort order and a
 * store id, plus a static extension check. getSectionLetter groups entries by the first character
 * of the title key for an indexed list.
 */
package com.rd.xpkuisdk.model;

import android.text.TextUtils;

/**
 * 音乐文件信息。
 */
public class MusicFileInfo {
	/**
	 * 音乐文件的扩展名。
	 */
	public static final String[] AUDIO_EXTENSIONS = { "aac", "mp3", "mp2", "amr", "ogg", "ac3", "wmv", "wma", "wav" };

	private boolean checked;
	private String path;//路径
	private String titleKey;// Title key
	private String title;// 标题
	private int sortOrder;
	private String displayName;//显示名字
	private String artist;
	private long duration;//时长

	public String getArtist() {
		return artist;
	}

	public void setArtist(String artist) {
		this.artist = artist;
	}

	/**
	 * 是否是音频文件。
	 * 
	 * @param path
	 *            文件路径
	 */
	public static boolean isAudioFile(String path) {
		if (!TextUtils.isEmpty(path)) {
			for (String extension : AUDIO_EXTENSIONS) {
				// Matching is a case-sensitive suffix test with no dot, so song.MP3 fails while
				// any path ending in those letters, such as clipmp3, passes.
				if (path.endsWith(extension)) {
					return true;
				}
			}
		}
		return false;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public long getDuration() {
		return duration;
	}

	public void setDuration(long duration) {
		this.duration = duration;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public int getSortOrder() {
		return sortOrder;
	}

	public void setSortOrder(int sortOrder) {
		this.sortOrder = sortOrder;
	}

	public String getDisplayTitle() {
		// Never returns null: a null or empty title gives an empty string.
		return !TextUtils.isEmpty(title) ? title : "";
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitleKey() {
		return titleKey;
	}

	public void setTitleKey(String titleKey) {
		this.titleKey = titleKey;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	/**
	 * 判断 Title key 的首字母。
	 * 
	 * @return 类型索引
	 */
	public char getSectionLetter() {
		char sectionLetter = '*';
		if (!TextUtils.isEmpty(titleKey)) {
			sectionLetter = Character.toUpperCase(getTitleKey().charAt(0));
			char upSectionLetter = Character.toLowerCase(getTitleKey().charAt(0));
			// Traced: 'b' maps to 'B'; '7' is below 'A', so it gives '*'; '_' uppercases above 'Z'
			// but lowercases below 'a', so it gives '*'; '{' or a CJK character stays above 'Z'
			// both ways, so it gives '#'. An empty or null key also gives '*'.
			if (sectionLetter < 'A' || (sectionLetter > 'Z' && upSectionLetter < 'a')) {// 特殊字符归入*
				sectionLetter = '*';
			} else if (sectionLetter > 'Z') {// 非英文字母归入#
				sectionLetter = '#';
			}
		}
		return sectionLetter;
	}

	@Override
	public String toString() {
		return String.format("Title:%s,title key:%s,path:%s", title, titleKey, path);
	}

	public String getTitle() {
		return title;
	}

	/** The track's media store id (0 for a file found by walking the folders). */
	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	private long id;
	private String assetPath;

	/**
	 * The asset the file was copied from, for built-in tracks.
	 */
	public void setAssetPath(String assetPath) {
		this.assetPath = assetPath;
	}
}

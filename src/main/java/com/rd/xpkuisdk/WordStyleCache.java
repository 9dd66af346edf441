/*
 * Keeps a filtered copy of the style list in one eagerly created instance. loadStyles fills it
 * once, getStyles hands out copies, and getStyle falls back to EditorPlayer for ids not cached.
 * release() empties it so the next loadStyles reads again.
 */
package com.rd.xpkuisdk;

import android.os.Looper;

import com.rd.xpkuisdk.model.SubtitleStyle;
import com.rd.xpkuisdk.util.SubtitleRepository;

import java.util.ArrayList;

/**
 * The special-effect text panel's styles: those of the special type in the subtitles' style list
 * (EditorPlayer), read into this cache by loadStyles() (worker thread) and kept until release().
 */
public class WordStyleCache {

    private static final WordStyleCache INSTANCE = new WordStyleCache();

    private final ArrayList<SubtitleStyle> styles = new ArrayList<SubtitleStyle>();

    public static WordStyleCache getInstance() {
        return INSTANCE;
    }

    /** Reads the list when the cache is empty. */
    public void loadStyles() {
        // Only the check holds the lock; the read below runs outside it so a slow fetch does not
        // block getStyles. If two threads pass the check, the last to finish replaces the list.
        synchronized (this) {
            if (!styles.isEmpty()) {
                return;
            }
        }
        // The list is asked of the content server only off the main thread; there the styles
        // read so far (the subtitle panel's list, or those on the device) are taken.
        ArrayList<SubtitleStyle> list = Looper.myLooper() == Looper.getMainLooper()
                ? EditorPlayer.getInstance().getLoadedStyles() : EditorPlayer.getInstance().getStyles();
        synchronized (this) {
            // Cleared before refilling, so the cache holds exactly one read's special styles.
            styles.clear();
            for (SubtitleStyle s : list) {
                if (s.type == SubtitleRepository.Type.special) {
                    styles.add(s);
                }
            }
        }
    }

    public synchronized ArrayList<SubtitleStyle> getStyles() {
        // A copy, so callers cannot change the cache or see later refills.
        return new ArrayList<SubtitleStyle>(styles);
    }

    /** The style with this id, or null. */
    public synchronized SubtitleStyle getStyle(int styleId) {
        for (SubtitleStyle s : styles) {
            if (s.styleId == styleId) {
                return s;
            }
        }
        // Falls back to EditorPlayer's lookup, which is not limited to special styles.
        return EditorPlayer.getInstance().getStyle(styleId);
    }

    public synchronized void release() {
        styles.clear();
    }
}

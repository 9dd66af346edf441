/*
 * Builds one flat list of local audio tracks with no duplicate paths. Each load clears the list,
 * resets the cancel flag and adds tracks in this order: media-store tracks whose file still
 * exists, paths kept in the static FOUND set from earlier walks, then a folder walk. The walk
 * covers the given dirs, or the whole external storage when dirs is null and mode is 2. A single
 * HashSet of paths makes the first source that lists a file win. load and the accessors are
 * synchronized on the instance, and cancelled is volatile, so setCancelled from another thread can
 * stop a running load early.
 */
package com.rd.xpkuisdk.model;

import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;

/**
 * The music tracks on the device. load(1, null) reads the media store and the files earlier walks
 * found in this process (the walk registers them); load(2, null) also walks
 * the external storage for audio files (a quick scan, cancellable, with a progress dialog that is
 * closed when it ends); load(n, dirs) walks the given folders. Entries are MusicFileInfo;
 * discard(i) empties slot i without moving the others.
 */
public class LocalMusicList {

    /**
     * The start folder is depth 0, so folders at depths 0 through 8 are listed; a subfolder at
     * depth 9 returns at once.
     */
    private static final int MAX_DEPTH = 8;

    private Context context;
    private final ArrayList<MusicFileInfo> items = new ArrayList<MusicFileInfo>();
    private volatile boolean cancelled;
    private Dialog progressDialog;

    public LocalMusicList() {
    }

    public LocalMusicList(Context context) {
        init(context);
    }

    public void init(Context context) {
        // Keeps the application context, which outlives any activity. A null context leaves the
        // field null, and loadMediaStore then skips the media store.
        this.context = context == null ? null : context.getApplicationContext();
    }

    /**
     * May be called from another thread while load runs; the media-store loop and walk check the
     * flag at every entry. load itself resets the flag to false on entry, so a cancel set before
     * load is ignored.
     */
    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    /** Shown while a scan runs; closed when the scan ends. */
    public void setProgressDialog(Dialog progressDialog) {
        this.progressDialog = progressDialog;
    }

    /**
     * mode matters only when dirs is null: 2 adds a walk of external storage, and any other value
     * stops after the media store and FOUND. Example: load(2, null) reads the media store, then
     * FOUND, then walks from the storage root. load(1, list) reads the same two sources, then
     * walks each non-null folder in list. The progress dialog is closed at the end, also after a
     * cancel.
     */
    public synchronized void load(int mode, ArrayList<String> dirs) {
        // Clearing first means indices obtained from get before this call no longer point at the
        // same tracks.
        items.clear();
        cancelled = false;
        HashSet<String> seen = new HashSet<String>();
        loadMediaStore(seen);
        loadFound(seen);
        if (dirs != null) {
            for (String dir : dirs) {
                if (dir != null) {
                    walk(new File(dir), seen, 0);
                }
            }
        } else if (mode == 2) {
            walk(Environment.getExternalStorageDirectory(), seen, 0);
        }
        closeDialog();
    }

    public synchronized int size() {
        return items.size();
    }

    /**
     * May return null for a slot emptied by discard. An index outside 0 to size()-1 throws
     * IndexOutOfBoundsException from ArrayList.
     */
    public synchronized MusicFileInfo get(int index) {
        return items.get(index);
    }

    /**
     * Sets the slot to null instead of removing it, so the indices of later tracks stay valid.
     * Out-of-range indices are ignored.
     */
    public synchronized void discard(int index) {
        if (index >= 0 && index < items.size()) {
            items.set(index, null);
        }
    }

    private void loadMediaStore(HashSet<String> seen) {
        if (context == null) {
            return;
        }
        Cursor c = null;
        try {
            c = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.TITLE,
                            MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.DURATION,
                            MediaStore.Audio.Media.DISPLAY_NAME},
                    MediaStore.Audio.Media.IS_MUSIC + " != ?", new String[]{"0"},
                    MediaStore.Audio.Media.TITLE_KEY);
            // Stops at the end of the rows, on a null cursor, or once cancelled is set.
            while (c != null && c.moveToNext() && !cancelled) {
                String path = c.getString(0);
                // Skips rows with no path, paths already seen and rows whose file is gone.
                // seen.add runs before the exists check, so a missing path is also marked as seen.
                if (path == null || !seen.add(path) || !new File(path).exists()) {
                    continue;
                }
                MusicFileInfo info = new MusicFileInfo();
                info.setPath(path);
                info.setTitle(c.getString(1));
                info.setArtist(c.getString(2));
                // Column indices 0 to 4 follow the projection order above.
                info.setDuration(c.getLong(3));
                info.setDisplayName(c.getString(4));
                items.add(info);
            }
        } catch (RuntimeException e) {
            // no media store access (permission not granted): the folders are still walked
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    /**
     * Depth first. Folders whose name starts with a dot are not entered, and folders whose
     * listFiles returns null are skipped.
     */
    private void walk(File dir, HashSet<String> seen, int depth) {
        if (cancelled || dir == null || depth > MAX_DEPTH) {
            return;
        }
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            if (cancelled) {
                return;
            }
            if (f.isDirectory()) {
                if (!f.getName().startsWith(".")) {
                    walk(f, seen, depth + 1);
                }
            } else if (MusicFileInfo.isAudioFile(f.getPath()) && seen.add(f.getPath())) {
                // Records the path in the static set so that later loads list it without walking
                // again.
                synchronized (FOUND) {
                    FOUND.add(f.getPath());
                }
                MusicFileInfo info = new MusicFileInfo();
                info.setPath(f.getPath());
                String name = f.getName();
                int dot = name.lastIndexOf('.');
                // The title is the name without its last extension: "song.mp3" gives "song", while
                // ".mp3" keeps the whole name because the dot must be past index 0.
                info.setTitle(dot > 0 ? name.substring(0, dot) : name);
                info.setDisplayName(name);
                items.add(info);
            }
        }
    }

    /**
     * Takes and clears the field first, so each dialog is dismissed at most once. The dismiss is
     * posted to the main looper because load may run on a worker thread and a dialog must be
     * dismissed on the main thread.
     */
    private void closeDialog() {
        final Dialog dialog = progressDialog;
        progressDialog = null;
        if (dialog != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    // The user may already have closed the dialog by the time the post runs.
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
            });
        }
    }

    /** The tracks found by walking folders in this process, listed again by later loads. */
    private static final java.util.LinkedHashSet<String> FOUND = new java.util.LinkedHashSet<String>();

    /**
     * Copies FOUND under its lock and works on the copy, so the set can be changed during the
     * loop. Paths whose file is gone are removed from FOUND, and the others are added unless
     * already seen, titled the same way walk titles them.
     */
    private void loadFound(HashSet<String> seen) {
        ArrayList<String> paths;
        synchronized (FOUND) {
            paths = new ArrayList<String>(FOUND);
        }
        for (String path : paths) {
            File f = new File(path);
            if (!f.exists()) {
                synchronized (FOUND) {
                    FOUND.remove(path);
                }
            } else if (seen.add(path)) {
                MusicFileInfo info = new MusicFileInfo();
                info.setPath(path);
                String name = f.getName();
                int dot = name.lastIndexOf('.');
                info.setTitle(dot > 0 ? name.substring(0, dot) : name);
                info.setDisplayName(name);
                items.add(info);
            }
        }
    }
}

/*
 * Keeps one shared, lazily filled list of subtitle styles. init and getLoadedStyles fill it from
 * the subtitle folder; getStyles refetches the server list on a worker thread and replaces it
 * whole; saveStyle inserts or replaces one style after its download. All reads and writes of the
 * list happen under the instance's monitor, but the disk scan and network fetch run outside it.
 * release empties the list so the next read goes back to disk.
 */
package com.rd.xpkuisdk;

import android.content.Context;
import android.text.TextUtils;

import com.rd.lib.utils.CoreUtils;
import com.rd.xpkuisdk.manager.StyleStore;
import com.rd.xpkuisdk.model.SubtitleStyle;
import com.rd.xpkuisdk.util.AppPaths;
import com.rd.xpkuisdk.util.SubtitleRepository;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

/**
 * The subtitle styles: the content server's list (fetchRemoteData) merged with the styles already
 * downloaded into the subtitle folder. A downloaded style keeps its list entry (name, zip URL,
 * timeunix) in entry.json beside its config; a list entry with a newer timeunix than the
 * downloaded copy must be downloaded again.
 */
public class EditorPlayer {

    /**
     * A single eager instance, so every caller sees the same style list.
     */
    private static final EditorPlayer INSTANCE = new EditorPlayer();
    private static final String ENTRY = "entry.json";

    private final ArrayList<SubtitleStyle> styles = new ArrayList<SubtitleStyle>();
    /**
     * Set once the folder has been read, and cleared only by release.
     */
    private boolean loaded;

    public static EditorPlayer getInstance() {
        return INSTANCE;
    }

    /** Reads the downloaded styles, once per session. */
    public synchronized void init() {
        if (loaded) {
            return;
        }
        styles.clear();
        styles.addAll(readLocal());
        loaded = true;
    }

    private static ArrayList<SubtitleStyle> readLocal() {
        ArrayList<SubtitleStyle> list = new ArrayList<SubtitleStyle>();
        File[] dirs = new File(AppPaths.getSubtitleDir()).listFiles();
        if (dirs == null) {
            return list;
        }
        // Sorting by path keeps the local styles in the same order every session.
        java.util.Arrays.sort(dirs);
        for (File dir : dirs) {
            if (!dir.isDirectory()) {
                continue;
            }
            SubtitleStyle style = new SubtitleStyle();
            File entry = new File(dir, ENTRY);
            // A folder without entry.json is still offered to readStyle, with no name or timeunix
            // from a list.
            if (entry.isFile()) {
                try {
                    JSONObject json = new JSONObject(readAll(new java.io.FileInputStream(entry)));
                    style.name = json.optString("name", null);
                    style.zimu = json.optString("zimu", null);
                    style.timeUnix = json.optLong("timeunix");
                } catch (Exception e) {
                    // An unreadable entry drops the name, so the style matches no server entry by
                    // name.
                    style.name = null;
                }
            }
            // readStyle's answer alone decides whether the folder counts as a style.
            if (SubtitleRepository.readStyle(dir, style)) {
                style.nameHash = style.name.hashCode();
                list.add(style);
            }
        }
        return list;
    }

    /**
     * The grid's list (worker thread): the server's list, each entry taking its downloaded copy
     * when that is current, then the downloaded styles the list no longer has. Offline, or when the
     * server answers no list, the downloaded styles alone.
     */
    public ArrayList<SubtitleStyle> getStyles() {
        init();
        // Read again even after init, so styles unpacked since then are seen.
        ArrayList<SubtitleStyle> local = readLocal();
        Context context = StyleStore.getInstance().getContext();
        String response = null;
        // Any non-zero network state counts as online; offline the response stays null and only
        // local styles are returned.
        if (context != null && CoreUtils.checkNetworkInfo(context) != 0) {
            response = fetchRemoteData();
        }
        ArrayList<SubtitleStyle> merged = new ArrayList<SubtitleStyle>();
        if (!TextUtils.isEmpty(response)) {
            try {
                JSONObject json = new JSONObject(response);
                // Only a body with code 200 is used; any other code leaves the merged list empty
                // before the local styles are added.
                if (json.optInt("code") == 200) {
                    JSONArray data = json.getJSONArray("data");
                    for (int i = 0; i < data.length(); i++) {
                        JSONObject item = data.getJSONObject(i);
                        SubtitleStyle style = new SubtitleStyle();
                        style.name = item.optString("name");
                        style.zimu = item.optString("zimu");
                        style.nameHash = style.name.hashCode();
                        style.index = i;
                        style.timeUnix = item.optLong("timeunix");
                        style.type = item.optInt("type");
                        // The id is the name's hash, so getStyle finds a style by the hash of its
                        // name.
                        style.styleId = style.nameHash;
                        SubtitleStyle copy = findByName(local, style.name);
                        // Equal timeunix means the downloaded copy is current and takes the
                        // server's position and zimu; for example local 100 against server 120
                        // keeps the server entry, which is not downloaded, so it is downloaded
                        // again.
                        if (copy != null && copy.timeUnix == style.timeUnix) {
                            copy.index = i;
                            copy.zimu = style.zimu;
                            style = copy;
                        }
                        merged.add(style);
                    }
                }
            } catch (Exception e) {
                // A parse error part-way drops the partial list, so the result falls back to local
                // styles only.
                merged.clear();
            }
        }
        // Local styles the server no longer lists are appended after the server's, in folder
        // order.
        for (SubtitleStyle style : local) {
            if (findByName(merged, style.name) == null) {
                merged.add(style);
            }
        }
        // The list is swapped under the lock so readers never see it half built, while the network
        // work above stays outside the lock.
        synchronized (this) {
            styles.clear();
            styles.addAll(merged);
        }
        return merged;
    }

    private static SubtitleStyle findByName(ArrayList<SubtitleStyle> list, String name) {
        for (SubtitleStyle s : list) {
            // A null name never matches, and the first match wins.
            if (s.name != null && s.name.equals(name)) {
                return s;
            }
        }
        return null;
    }

    /** The styles read so far (the last list, or those on the device), without asking the server. */
    public synchronized ArrayList<SubtitleStyle> getLoadedStyles() {
        if (!loaded) {
            styles.clear();
            styles.addAll(readLocal());
            loaded = true;
        }
        // A copy, so callers can change the returned list without touching the shared one.
        return new ArrayList<SubtitleStyle>(styles);
    }

    /** The style with this id, or null. */
    public synchronized SubtitleStyle getStyle(int styleId) {
        for (SubtitleStyle s : styles) {
            if (s.styleId == styleId) {
                return s;
            }
        }
        return null;
    }

    /**
     * A style whose zip was unpacked to style.localPath: its config is read into it and its list
     * entry kept beside it, so it stays downloaded in later sessions.
     */
    public void saveStyle(SubtitleStyle style) {
        if (style.downloaded && !TextUtils.isEmpty(style.localPath)) {
            File dir = new File(style.localPath);
            // A folder whose config cannot be read is marked not downloaded.
            if (!SubtitleRepository.readStyle(dir, style)) {
                style.downloaded = false;
            } else {
                try {
                    JSONObject entry = new JSONObject();
                    entry.put("name", style.name);
                    entry.put("zimu", style.zimu);
                    entry.put("timeunix", style.timeUnix);
                    // Writes the same keys readLocal reads, so the next session can compare
                    // timeunix against the server.
                    OutputStream out = new FileOutputStream(new File(dir, ENTRY));
                    try {
                        out.write(entry.toString().getBytes("UTF-8"));
                    } finally {
                        out.close();
                    }
                } catch (Exception e) {
                    // If the entry cannot be written, the style is marked not downloaded, because
                    // without it the next session cannot tell whether it is current.
                    style.downloaded = false;
                }
            }
        }
        synchronized (this) {
            for (int i = 0; i < styles.size(); i++) {
                // Matches by identity or by name and replaces in place, so the style keeps its
                // grid position; otherwise it is appended.
                if (styles.get(i) == style || (style.name != null && style.name.equals(styles.get(i).name))) {
                    styles.set(i, style);
                    return;
                }
            }
            styles.add(style);
        }
    }

    /** The style list as the content server gives it (JSON), or null when it can't be had. */
    public String fetchRemoteData() {
        String url = StyleStore.getInstance().getStyleListUrl();
        if (url == null) {
            return null;
        }
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // 15 s each to connect and to read, so a slow server gives null instead of blocking
            // the worker for long.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            // Any non-200 HTTP status gives null, as do I/O failures below.
            if (connection.getResponseCode() != 200) {
                return null;
            }
            return readAll(connection.getInputStream());
        } catch (IOException e) {
            return null;
        } finally {
            if (connection != null) {
                // Disconnects on every path, including the early returns.
                connection.disconnect();
            }
        }
    }

    private static String readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            // Closes the stream on every path, including streams the caller opened, such as the
            // entry file in readLocal.
            in.close();
        }
    }

    public synchronized void release() {
        styles.clear();
        loaded = false;
    }
}

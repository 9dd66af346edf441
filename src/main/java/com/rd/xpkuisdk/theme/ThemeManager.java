/*
 * Scans the theme directory once, in folder-name order, turning each folder's json into a
 * ThemeInfo with its videos, effects, music and titles. The cached list is shared by every caller
 * until clear() drops it. A folder without its json, or with json that can't be read or parsed, is
 * logged and skipped instead of failing the whole scan. getThemes and clear synchronize on the
 * single instance, so a scan and a clear can't interleave. updateTitle is independent of the cache
 * and renders a title's text into its picture file.
 */
package com.rd.xpkuisdk.theme;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.Log;

import com.rd.xpkuisdk.util.AppPaths;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * The themes on this device: every folder of the theme directory that holds "<folder>.json" (a
 * downloaded theme package, unzipped there). The list is read once and kept until clear().
 * Paths inside a theme's json are relative to its folder.
 */
public class ThemeManager {
    private static final String TAG = "ThemeManager";
    private static ThemeManager instance;
    private ArrayList<ThemeInfo> themes;

    /**
     * Created lazily and synchronized on the class, so two first calls can't create two instances.
     */
    public static synchronized ThemeManager getInstance() {
        if (instance == null) {
            instance = new ThemeManager();
        }
        return instance;
    }

    public synchronized ArrayList<ThemeInfo> getThemes() {
        if (themes == null) {
            themes = new ArrayList<ThemeInfo>();
            // listFiles gives null when the directory is missing or unreadable. The list then
            // stays empty but is still cached, so a theme added later only appears after clear().
            File[] dirs = new File(AppPaths.getThemeDir()).listFiles();
            if (dirs != null) {
                // File ordering compares path names, so themes come out in folder-name order, not
                // by modification time.
                Arrays.sort(dirs);
                for (File dir : dirs) {
                    ThemeInfo theme = dir.isDirectory() ? load(dir) : null;
                    if (theme != null) {
                        themes.add(theme);
                    }
                }
            }
        }
        // Returns the live cached list, so a caller that modifies it changes what every later
        // caller sees.
        return themes;
    }

    /**
     * Drops the list; the next getThemes reads the theme directory again.
     */
    public synchronized void clear() {
        themes = null;
    }

    /**
     * Draws the title's new text into its picture, the file the theme shows for it. False when
     * the picture can't be written.
     */
    public boolean updateTitle(ThemeTitlesInfo.TitleInfo title) {
        // Needs a target file path and a positive size, since Bitmap.createBitmap rejects zero or
        // negative dimensions.
        if (TextUtils.isEmpty(title.getSubtitle()) || title.getWidth() <= 0 || title.getHeight() <= 0) {
            return false;
        }
        Bitmap bitmap = Bitmap.createBitmap(title.getWidth(), title.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(0xffffffff);
        // Without a font size the text fills 80% of the height; for example, a 300×60 title gets
        // text size 48 px.
        paint.setTextSize(title.getFontSize() > 0 ? title.getFontSize() : title.getHeight() * 0.8f);
        paint.setTextAlign(Paint.Align.CENTER);
        Paint.FontMetrics fm = paint.getFontMetrics();
        // The baseline (height − bottom − top) / 2 centres the text box vertically, with top
        // negative. For example, height 60, top −44 and bottom 12 gives (60 − 12 + 44) / 2 = 46.
        new Canvas(bitmap).drawText(title.getTitle() != null ? title.getTitle() : "", title.getWidth() / 2f,
                (title.getHeight() - fm.bottom - fm.top) / 2f, paint);
        FileOutputStream out = null;
        try {
            // Overwrites the picture file in place. compress returns false if encoding fails, and
            // that false becomes the result.
            out = new FileOutputStream(title.getSubtitle());
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            Log.e(TAG, "updateTitle: " + e.getMessage());
            return false;
        } finally {
            // Recycled in finally, so the pixels are freed on both success and failure.
            bitmap.recycle();
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * Null when the folder has no readable "<folder>.json".
     */
    static ThemeInfo load(File dir) {
        // The json must be named after its folder; for example, folder "rain" needs
        // "rain/rain.json".
        File json = new File(dir, dir.getName() + ".json");
        if (!json.isFile()) {
            return null;
        }
        try {
            JSONObject jo = new JSONObject(readText(json));
            ThemeInfo theme = new ThemeInfo();
            // The trailing slash lets the json's relative paths be appended directly.
            String base = dir.getAbsolutePath() + "/";
            theme.setDirectory(base);
            theme.setPath(dir.getName());
            theme.setTimestamp(dir.lastModified());
            // The name the theme page hands back on "use" (WebThemeFragment: the folder name, its path).
            theme.setName(dir.getName());
            // optInt and optBoolean give 0 or false for a missing key, so absent optional fields
            // never fail the load.
            theme.setMinStart(jo.optInt("min_start"));
            theme.setTotalDuration(jo.optInt("total_duration"));

            JSONArray arr = jo.optJSONArray("video");
            for (int i = 0; arr != null && i < arr.length(); i++) {
                JSONObject o = arr.getJSONObject(i);
                ThemeVideoInfo video = new ThemeVideoInfo();
                // getString makes src required. If it is missing, this throws a JSONException and
                // the whole theme is dropped, not just this video.
                video.setSrc(base + o.getString("src"));
                video.setBeginTime(o.optInt("begintime"));
                video.setDuration(o.optInt("duration"));
                video.setForeground(o.optBoolean("foreground"));
                // Checked with has because music is optional here, and getString would throw where
                // it is absent.
                if (o.has("music")) {
                    video.setMusic(base + o.getString("music"));
                }
                theme.getVideos().add(video);
            }
            arr = jo.optJSONArray("effect");
            for (int i = 0; arr != null && i < arr.length(); i++) {
                JSONObject o = arr.getJSONObject(i);
                ThemeEffectInfo effect = new ThemeEffectInfo();
                effect.setFilter(o.optString("filter"));
                effect.setFilterType(o.optString("type"));
                effect.setPath(base + o.optString("path"));
                effect.setImageName(o.optString("name"));
                effect.setImages(o.optInt("images"));
                effect.setBeginTime(o.optInt("begintime"));
                effect.setDuration(o.optInt("duration"));
                effect.setRepeat(o.optBoolean("repeat"));
                // Defaults to -1 when absent, which keeps an unset layer or slot distinct from 0.
                effect.setLayer(o.optInt("layer", -1));
                effect.setSecondarySlot(o.optInt("secondary", -1));
                theme.getEffects().add(effect);
            }
            arr = jo.optJSONArray("music");
            for (int i = 0; arr != null && i < arr.length(); i++) {
                JSONObject o = arr.getJSONObject(i);
                ThemeMusicInfo music = new ThemeMusicInfo();
                music.setPath(base + o.getString("path"));
                music.setBeginTime(o.optInt("begintime"));
                music.setDuration(o.optInt("duration"));
                theme.getMusics().add(music);
            }
            arr = jo.optJSONArray("title");
            for (int i = 0; arr != null && i < arr.length(); i++) {
                theme.getTitles().add(loadTitles(base, arr.getJSONObject(i)));
            }
            return theme;
        } catch (JSONException | IOException e) {
            Log.e(TAG, dir + ": " + e.getMessage());
            return null;
        }
    }

    private static ThemeTitlesInfo loadTitles(String base, JSONObject jo) throws JSONException {
        ThemeTitlesInfo titles = new ThemeTitlesInfo();
        // type defaults to 1 when absent.
        titles.setType(jo.optInt("type", 1));
        titles.setDuration(jo.optInt("duration"));
        JSONArray arr = jo.optJSONArray("titles");
        for (int i = 0; arr != null && i < arr.length(); i++) {
            JSONObject o = arr.getJSONObject(i);
            ThemeTitlesInfo.TitleInfo title = new ThemeTitlesInfo.TitleInfo();
            title.setTitle(o.optString("title"));
            // The subtitle path is required, and it is also the file that updateTitle later
            // overwrites.
            title.setSubtitle(base + o.getString("subtitle"));
            // The null fallback leaves the font null when the key is absent.
            title.setFont(o.optString("font", null), o.optInt("fontsize"));
            title.setBounds(o.optInt("x"), o.optInt("y"), o.optInt("width"), o.optInt("height"),
                    o.optBoolean("center"));
            title.setBeginTime(o.optInt("begintime"));
            title.setDuration(o.optInt("duration"));
            JSONArray frames = o.optJSONArray("animations");
            if (frames != null) {
                ArrayList<ThemeTitlesInfo.AnimationsInfo> list = new ArrayList<ThemeTitlesInfo.AnimationsInfo>();
                for (int k = 0; k < frames.length(); k++) {
                    JSONObject f = frames.getJSONObject(k);
                    ThemeTitlesInfo.AnimationsInfo frame = new ThemeTitlesInfo.AnimationsInfo();
                    frame.setBeginTime(f.optInt("begintime"));
                    frame.setDuration(f.optInt("duration"));
                    // Every animation frame needs both start and end objects; if either is
                    // missing, the whole theme fails to load.
                    frame.setStart(loadParam(f.getJSONObject("start")));
                    frame.setEnd(loadParam(f.getJSONObject("end")));
                    list.add(frame);
                }
                title.setFrames(list);
            }
            titles.addTitle(title);
        }
        return titles;
    }

    private static ThemeTitlesInfo.AnimationParam loadParam(JSONObject o) {
        ThemeTitlesInfo.AnimationParam p = new ThemeTitlesInfo.AnimationParam();
        p.centerX = o.optInt("centerx");
        p.centerY = o.optInt("centery");
        p.width = o.optInt("width");
        p.height = o.optInt("height");
        p.pivotWidth = o.optInt("pivotwidth");
        p.pivotHeight = o.optInt("pivotheight");
        // alpha and scale default to 1 and the other parameters to 0. All are read as ints, so a
        // fractional value such as 0.5 is truncated to 0.
        p.alpha = o.optInt("alpha", 1);
        p.scale = o.optInt("scale", 1);
        return p;
    }

    private static String readText(File file) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            // Sized from file.length() and filled in a loop, because read may return fewer bytes
            // than asked. If the file ends early the loop stops, and only the n bytes actually
            // read are decoded as UTF-8.
            byte[] data = new byte[(int) file.length()];
            int n = 0;
            while (n < data.length) {
                int r = in.read(data, n, data.length - n);
                if (r < 0) {
                    break;
                }
                n += r;
            }
            return new String(data, 0, n, "UTF-8");
        } finally {
            // Closed in finally, so a read error doesn't leave the stream open.
            in.close();
        }
    }
}

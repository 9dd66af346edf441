/*
 * Static helpers for subtitle styles. They unpack a style zip, read a style folder's config.json
 * into a SubtitleStyle, find the frame a cycling track shows at a given time, and compare subtitle
 * lists. readStyle fills style.frames keyed by start time. findFrame searches those same keys, and
 * cycleLength is set from them. readText and writeText are the package's UTF-8 file helpers.
 */
package com.rd.xpkuisdk.util;

import android.graphics.Color;
import android.util.SparseArray;

import com.rd.xpkuisdk.model.SubtitleStyle;
import com.rd.xpkuisdk.model.SubtitleTemplate;
import com.rd.xpkuisdk.model.WordFrame;
import com.rd.xpkuisdk.model.WordInfo;
import com.rd.xpkuisdk.model.WordSegment;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * The styles' files (a style is a folder in the subtitle folder: config.json and its frame
 * pictures) and the comparisons the editors make before leaving.
 */
public class SubtitleRepository {

    /** SubtitleStyle.type: a subtitle, or a special-effect text (a frame track). */
    public static final class Type {
        /**
         * Values stored in SubtitleStyle.type; readStyle uses subtitle when the config gives no
         * type.
         */
        public static final int subtitle = 0;
        public static final int special = 1;
    }

    private SubtitleRepository() {
    }

    /** Same subtitles in the same order (the built effects are not compared). */
    public static boolean isSame(ArrayList<WordInfo> a, ArrayList<WordInfo> b) {
        // Two nulls count as the same; one null against a list does not.
        if (a == null || b == null) {
            return a == b;
        }
        if (a.size() != b.size()) {
            return false;
        }
        for (int i = 0; i < a.size(); i++) {
            // Comparison goes through WordInfo.equals, element by element, so order matters: [x,
            // y] and [y, x] differ.
            if (!a.get(i).equals(b.get(i))) {
                return false;
            }
        }
        return true;
    }

    public static boolean isSameWordList(ArrayList<WordInfo> a, ArrayList<WordInfo> b) {
        return isSame(a, b);
    }

    /** The frame shown at time ms of a cycling frame track: the last frame starting at or before it. */
    public static WordFrame findFrame(int time, SparseArray<WordFrame> frames) {
        if (frames == null || frames.size() == 0) {
            return null;
        }
        // The cycle ends one step after the last frame's key. Keys 0, 100, 200 give a step of 100
        // and a cycle of 300; a single frame at 0 gives a cycle of 100.
        int cycle = frames.keyAt(frames.size() - 1) + Math.max(1, frameStep(frames));
        // Negative times map to the start. Otherwise time 650 in a 300 cycle becomes 50, which
        // picks the frame at 0.
        int t = time < 0 ? 0 : time % cycle;
        WordFrame found = frames.valueAt(0);
        // SparseArray keys stay in ascending order, so the last key not past t wins. If no key
        // qualifies, the first frame stays.
        for (int i = 0; i < frames.size(); i++) {
            if (frames.keyAt(i) <= t) {
                found = frames.valueAt(i);
            }
        }
        return found;
    }

    /**
     * The gap between the first two keys, taken as the spacing of every frame; 100 when there is
     * only one frame.
     */
    private static int frameStep(SparseArray<WordFrame> frames) {
        return frames.size() > 1 ? frames.keyAt(1) - frames.keyAt(0) : 100;
    }

    /**
     * Unpacks the zip into dir; returns the folder it made (its first entry's top folder), or
     * null when the zip held nothing.
     */
    public static String unzip(String zipPath, String dir) throws IOException {
        File root = new File(dir).getCanonicalFile();
        root.mkdirs();
        String top = null;
        ZipInputStream in = new ZipInputStream(new BufferedInputStream(new FileInputStream(zipPath)));
        try {
            ZipEntry entry;
            byte[] buffer = new byte[8192];
            while ((entry = in.getNextEntry()) != null) {
                File out = new File(root, entry.getName()).getCanonicalFile();
                // Canonical paths resolve '..' before this containment test. An entry that
                // resolves outside root stops the unzip with an IOException, and files written
                // before it remain.
                if (!out.getPath().startsWith(root.getPath() + File.separator)) {
                    throw new IOException("bad zip entry " + entry.getName());
                }
                // Only the first entry decides the result: 'style/config.json' gives root/style,
                // and a name with no slash gives root/name.
                if (top == null) {
                    String name = entry.getName();
                    int slash = name.indexOf('/');
                    top = new File(root, slash > 0 ? name.substring(0, slash) : name).getPath();
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                // Entries may arrive without their folder entries, so parent folders are made for
                // every file.
                out.getParentFile().mkdirs();
                OutputStream os = new FileOutputStream(out);
                try {
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        os.write(buffer, 0, n);
                    }
                } finally {
                    os.close();
                }
            }
        } finally {
            in.close();
        }
        return top;
    }

    /**
     * Reads a style folder's config.json into style (frames, text template, placement); false when
     * the folder has no readable config.
     */
    public static boolean readStyle(File dir, SubtitleStyle style) {
        File config = new File(dir, "config.json");
        if (!config.isFile()) {
            return false;
        }
        try {
            JSONObject json = new JSONObject(readText(config));
            // A name the caller already set is kept. The style id and name hash are both the
            // name's hashCode, so two styles with one name share an id.
            if (style.name == null) {
                style.name = json.optString("name", dir.getName());
            }
            style.styleId = style.name.hashCode();
            style.nameHash = style.styleId;
            style.type = json.optInt("type", Type.subtitle);
            style.key = dir.getName();
            style.localPath = dir.getAbsolutePath();
            style.path = dir.getAbsolutePath();
            style.scale = (float) json.optDouble("scale", 1);
            // Spacing used for frames that have no time and for the span after the last frame; 100
            // ms when absent.
            int frameTime = json.optInt("frameDuration", 100);
            JSONArray center = json.optJSONArray("center");
            // A center is used only with exactly two numbers; position and defaultPosition get
            // their own copies, so moving one leaves the others.
            if (center != null && center.length() == 2) {
                style.center = new float[]{(float) center.optDouble(0), (float) center.optDouble(1)};
                style.position = style.center.clone();
                style.defaultPosition = style.center.clone();
            }
            int color = Color.WHITE;
            // A color string that parseColor rejects falls back to white instead of failing the
            // whole read.
            try {
                color = Color.parseColor(json.optString("color", "#ffffff"));
            } catch (IllegalArgumentException e) {
                color = Color.WHITE;
            }
            style.setTemplate(new SubtitleTemplate(json.optString("text", ""), color,
                    new float[]{0.3f, 0.3f}, new float[]{0.6f, 0.6f}, 0));
            style.frames = new SparseArray<WordFrame>();
            JSONArray frames = json.optJSONArray("frames");
            for (int i = 0; frames != null && i < frames.length(); i++) {
                JSONObject f = frames.getJSONObject(i);
                WordFrame frame = new WordFrame();
                frame.name = f.optString("pic");
                frame.path = new File(dir, frame.name).getAbsolutePath();
                // Frames without a time are spaced by frameTime, so with 100 the third starts at
                // 200. A later frame with the same time replaces the earlier one.
                frame.time = f.optInt("time", i * frameTime);
                frame.position = i;
                frame.text = f.optString("text", style.getTemplate().getHint());
                style.frames.put(frame.time, frame);
            }
            style.segments = new ArrayList<WordSegment>();
            if (style.frames.size() > 0) {
                // Frames at 0, 100 and 200 with frameTime 100 give one segment from 0 to 300 and a
                // cycle of 300.
                int end = style.frames.keyAt(style.frames.size() - 1) + frameTime;
                style.segments.add(new WordSegment(0, end));
                style.cycleLength = end;
                // the builder repeats all the frames every frameDuration
                style.frameDuration = end;
            }
            // A config with no frames still returns true, but the style is marked not valid.
            style.isValid = style.frames.size() > 0;
            style.downloaded = true;
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    static String readText(File file) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            // Bytes are gathered first and decoded once, so a multi-byte character split across
            // buffers still decodes whole.
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }

    static void writeText(File file, String text) throws IOException {
        OutputStream out = new FileOutputStream(file);
        try {
            out.write(text.getBytes("UTF-8"));
        } finally {
            out.close();
        }
    }
}

/*
 * Mutable holder for a text style. Its public fields are written by the code that parses the list
 * and the config, and read by the renderer. Defaults are scale 1 and center, position and
 * defaultPosition all at 0.5, 0.5. The three arrays are separate objects, so changing one leaves
 * the others alone. frames and segments start empty.
 */
package com.rd.xpkuisdk.model;

import android.util.SparseArray;

import java.util.ArrayList;

/**
 * A subtitle / special-effect text style: the list entry (name, zip url, download state), and
 * what its config describes (frames, segments, text area, stroke, placement).
 */
public class SubtitleStyle {

    // list entry
    public String name;
    public int nameHash;
    public String zimu;
    public long timeUnix;
    public int index;
    public boolean downloaded;
    public String localPath;
    public String path;
    public String key;
    public boolean isValid;
    public int styleId;
    public int type;
    public int styleType;
    public int option;

    // text
    public String fontCode;
    public int fontId;
    public int fontSize;
    public float scale = 1f;
    public float zoomFactor;
    public int textMode;
    public int singleLine;
    public int strokeEnabled;
    public int strokeColor;
    public float strokeWidth;
    public int backgroundStyle;

    // placement
    public int positionType;
    public float[] center = {0.5f, 0.5f};
    public float[] position = {0.5f, 0.5f};
    public float[] defaultPosition = {0.5f, 0.5f};

    // text area inside the picture, and its nine-patch slices
    public int textAreaHeight;
    public int paddingLeft;
    public int paddingTop;
    public int paddingRight;
    public int paddingBottom;
    public float sliceLeft;
    public float sliceTop;
    public float sliceRight;
    public float sliceBottom;
    public int stretchMode;

    // frame track
    public SparseArray<WordFrame> frames = new SparseArray<WordFrame>();
    /**
     * Kept alongside frames. Both are filled by the config parser and start empty for a style
     * whose config has not been read.
     */
    public ArrayList<WordSegment> segments = new ArrayList<WordSegment>();
    public int frameDuration;
    public int cycleLength;

    /**
     * The only private field; null until setTemplate is called.
     */
    private SubtitleTemplate template;

    public SubtitleTemplate getTemplate() {
        return template;
    }

    public void setTemplate(SubtitleTemplate template) {
        this.template = template;
    }
}

/*
 * Holds every setting of one placed text item, together with a list of effect objects kept
 * alongside those settings. The list is managed only through a few methods: prepare and reset
 * empty it, setSubtitleObject appends to it, and getEffects hands out the live list. normalize,
 * also reached through refresh, fills in missing position, center and scale. equals compares
 * content fields and ignores the effect list, and hashCode uses a subset of those same fields, so
 * equal items always hash alike.
 */
package com.rd.xpkuisdk.model;

import com.rd.xpk.editor.modal.SubtitleEffectsObject;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * A text item placed on the video: a subtitle (SubtitleEditor: text, font, colours, start/end,
 * geometry as fractions of the canvas) or a special-effect word (SpecialPanel: style, start/end
 * time, position, scale, rotation), plus what the effect builders render from it (picture path,
 * frame key, rect) and the effect objects built for it. Instances are kept in MusicManager.
 */
public class WordInfo {

    private int id;
    private String text;
    private String wordText;
    private String customText;
    private String hint;
    private long start;
    private long end;
    private long startTime;
    private long endTime;
    private double left;
    private double top;
    private double width;
    private double height;
    /**
     * Defaults to {0.5, 0.5}. normalize restores this value whenever the array is null or shorter
     * than two.
     */
    private float[] center = new float[]{0.5f, 0.5f};
    private float[] position = new float[]{0.5f, 0.5f};
    private float scale = 1f;
    private float rotation;
    private float textRotation;
    private boolean flip;
    private int styleId;
    private int styleType;
    private int styleOption;
    private int backgroundStyle;
    private int textStyle;
    private int textAlign;
    private int textLength;
    private int textSize;
    private int fontId = -1;
    private String fontPath;
    private int fontSize;
    private int color = -1;
    private int colorIndex = -1;
    private int textColor = -1;
    private int shadowColor;
    private int animation;
    private boolean bold;
    private int direction;
    private int extra;
    /**
     * Boxed and starting at 0. setX and setY take a primitive double, so the setters can never
     * store null.
     */
    private Double x = 0d;
    private Double y = 0d;
    private double scaleX;
    private double scaleY;
    private double startOffset;
    private double endOffset;
    private boolean absolute;
    private String path;
    private String frameKey;
    /**
     * Final, so the same list lives as long as the item. getEffects returns this live list, so a
     * caller that adds to it or clears it changes the item directly.
     */
    private final ArrayList<SubtitleEffectsObject> effects = new ArrayList<SubtitleEffectsObject>();

    public WordInfo() {
    }

    /** A copy of info (its effect objects are shared, its arrays copied). */
    public WordInfo(WordInfo info) {
        this.id = info.id;
        this.text = info.text;
        this.wordText = info.wordText;
        this.customText = info.customText;
        this.hint = info.hint;
        this.start = info.start;
        this.end = info.end;
        this.startTime = info.startTime;
        this.endTime = info.endTime;
        this.left = info.left;
        this.top = info.top;
        this.width = info.width;
        this.height = info.height;
        // A null array stays null in the copy; only normalize later replaces it with the default.
        this.center = info.center == null ? null : info.center.clone();
        this.position = info.position == null ? null : info.position.clone();
        this.scale = info.scale;
        this.rotation = info.rotation;
        this.textRotation = info.textRotation;
        this.flip = info.flip;
        this.styleId = info.styleId;
        this.styleType = info.styleType;
        this.styleOption = info.styleOption;
        this.backgroundStyle = info.backgroundStyle;
        this.textStyle = info.textStyle;
        this.textAlign = info.textAlign;
        this.textLength = info.textLength;
        this.textSize = info.textSize;
        this.fontId = info.fontId;
        this.fontPath = info.fontPath;
        this.fontSize = info.fontSize;
        this.color = info.color;
        this.colorIndex = info.colorIndex;
        this.textColor = info.textColor;
        this.shadowColor = info.shadowColor;
        this.animation = info.animation;
        this.bold = info.bold;
        this.direction = info.direction;
        this.extra = info.extra;
        // Copies the Double reference. Double is immutable, so the shared value can't change under
        // either item.
        this.x = info.x;
        this.y = info.y;
        this.scaleX = info.scaleX;
        this.scaleY = info.scaleY;
        this.startOffset = info.startOffset;
        this.endOffset = info.endOffset;
        this.absolute = info.absolute;
        this.path = info.path;
        this.frameKey = info.frameKey;
        // Fills this item's own list, so a later add or clear on one item leaves the other's list
        // alone, even though the objects inside are the same.
        this.effects.addAll(info.effects);
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getWordText() {
        return wordText;
    }

    public String getCustomText() {
        return customText;
    }

    public String getHint() {
        return hint;
    }

    public long getStart() {
        return start;
    }

    public void setStart(long start) {
        this.start = start;
    }

    public long getEnd() {
        return end;
    }

    public void setEnd(long end) {
        this.end = end;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public double getLeft() {
        return left;
    }

    public void setLeft(double left) {
        this.left = left;
    }

    public double getTop() {
        return top;
    }

    public void setTop(double top) {
        this.top = top;
    }

    public double getWidth() {
        return width;
    }

    public void setWidth(double width) {
        this.width = width;
    }

    public double getHeight() {
        return height;
    }

    public void setHeight(double height) {
        this.height = height;
    }

    /**
     * Returns the array itself, not a copy, so writing into the returned array moves this item.
     */
    public float[] getCenter() {
        return center;
    }

    public void setCenter(float[] center) {
        this.center = center;
    }

    public float[] getPosition() {
        return position;
    }

    /**
     * Stores the caller's array as it is. A null or one-element array is accepted and stays until
     * normalize replaces it.
     */
    public void setPosition(float[] position) {
        this.position = position;
    }

    public float getScale() {
        return scale;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public float getRotation() {
        return rotation;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    public float getTextRotation() {
        return textRotation;
    }

    public void setTextRotation(float textRotation) {
        this.textRotation = textRotation;
    }

    public void setFlip(boolean flip) {
        this.flip = flip;
    }

    public int getStyleId() {
        return styleId;
    }

    public void setStyleId(int styleId) {
        this.styleId = styleId;
    }

    public void setStyleType(int styleType) {
        this.styleType = styleType;
    }

    public int getStyleOption() {
        return styleOption;
    }

    public int getBackgroundStyle() {
        return backgroundStyle;
    }

    public int getTextStyle() {
        return textStyle;
    }

    public void setTextStyle(int textStyle) {
        this.textStyle = textStyle;
    }

    public int getTextAlign() {
        return textAlign;
    }

    public void setTextAlign(int textAlign) {
        this.textAlign = textAlign;
    }

    public void setTextLength(int textLength) {
        this.textLength = textLength;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public int getFontId() {
        return fontId;
    }

    public void setFontId(int fontId) {
        this.fontId = fontId;
    }

    public String getFontPath() {
        return fontPath;
    }

    public void setFontPath(String fontPath) {
        this.fontPath = fontPath;
    }

    public void setFontSize(int fontSize) {
        this.fontSize = fontSize;
    }

    public int getColor() {
        return color;
    }

    public int getColorIndex() {
        return colorIndex;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public void setShadowColor(int shadowColor) {
        this.shadowColor = shadowColor;
    }

    public int getAnimation() {
        return animation;
    }

    public boolean isBold() {
        return bold;
    }

    public int getDirection() {
        return direction;
    }

    public int getExtra() {
        return extra;
    }

    public Double getX() {
        return x;
    }

    public void setX(double x) {
        this.x = x;
    }

    public Double getY() {
        return y;
    }

    public void setY(double y) {
        this.y = y;
    }

    public double getScaleX() {
        return scaleX;
    }

    public double getScaleY() {
        return scaleY;
    }

    public double getStartOffset() {
        return startOffset;
    }

    public double getEndOffset() {
        return endOffset;
    }

    public boolean isAbsolute() {
        return absolute;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setFrameKey(String frameKey) {
        this.frameKey = frameKey;
    }

    public ArrayList<SubtitleEffectsObject> getEffects() {
        return effects;
    }

    /** Adds an effect object built for this word (prepare() drops the ones built before). */
    public void setSubtitleObject(SubtitleEffectsObject obj) {
        // A null object is ignored, so the list never holds null.
        if (obj != null) {
            effects.add(obj);
        }
    }

    /** Before rendering again: the effect objects built before are dropped. */
    public void prepare() {
        // Clears only the effect list; every text, timing and geometry field is left as it was.
        effects.clear();
    }

    /** Before building effects from the picture already rendered: defaults for unset geometry. */
    public void refresh() {
        // Only delegates, so refresh and normalize change exactly the same fields.
        normalize();
    }

    /** Unset geometry takes its defaults: centred, unscaled. */
    public void normalize() {
        // For example, position {0.3f} (length 1) becomes {0.5f, 0.5f}, while {0.3f, 0.7f} is kept
        // unchanged.
        if (position == null || position.length < 2) {
            position = new float[]{0.5f, 0.5f};
        }
        if (center == null || center.length < 2) {
            center = new float[]{0.5f, 0.5f};
        }
        // Zero or negative scale becomes 1. NaN fails the <= 0 test and is kept.
        if (scale <= 0) {
            scale = 1f;
        }
    }

    /** When reloaded into the editor: the built effects are dropped, so they are built again. */
    public void reset() {
        // Has the same effect as prepare(): both empty the effect list and change nothing else.
        effects.clear();
    }

    /** Same content (what is shown, where and when); the built effects are not compared. */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof WordInfo)) {
            return false;
        }
        WordInfo w = (WordInfo) o;
        // Floats and doubles go through compare, not ==, so NaN matches NaN while 0.0 differs from
        // -0.0. These fields don't take part in equality: hint, styleType, styleOption,
        // backgroundStyle, textLength, animation, x, y, scaleX, scaleY, startOffset, endOffset,
        // path and frameKey.
        return id == w.id && start == w.start && end == w.end && startTime == w.startTime
                && endTime == w.endTime && Double.compare(left, w.left) == 0
                && Double.compare(top, w.top) == 0 && Double.compare(width, w.width) == 0
                && Double.compare(height, w.height) == 0 && Float.compare(scale, w.scale) == 0
                && Float.compare(rotation, w.rotation) == 0
                && Float.compare(textRotation, w.textRotation) == 0 && flip == w.flip
                && styleId == w.styleId && textStyle == w.textStyle && textAlign == w.textAlign
                && textSize == w.textSize && fontId == w.fontId && fontSize == w.fontSize
                && color == w.color && colorIndex == w.colorIndex && textColor == w.textColor
                && shadowColor == w.shadowColor && bold == w.bold && direction == w.direction
                && extra == w.extra && absolute == w.absolute
                && Arrays.equals(center, w.center) && Arrays.equals(position, w.position)
                && same(text, w.text) && same(wordText, w.wordText)
                && same(customText, w.customText) && same(fontPath, w.fontPath);
    }

    @Override
    public int hashCode() {
        // Mixes only id, start, startTime, styleId, text and wordText, all of which equals
        // compares, so equal items always give the same hash. The longs fold their high and low
        // halves together, as Long.hashCode does. For example, with every field zero or null the
        // result is 0.
        int h = id;
        h = 31 * h + (int) (start ^ (start >>> 32));
        h = 31 * h + (int) (startTime ^ (startTime >>> 32));
        h = 31 * h + styleId;
        h = 31 * h + (text == null ? 0 : text.hashCode());
        h = 31 * h + (wordText == null ? 0 : wordText.hashCode());
        return h;
    }

    private static boolean same(String a, String b) {
        // Two nulls match, and a null never matches a non-null string.
        return a == null ? b == null : a.equals(b);
    }

    public int getTextSize() {
        return textSize;
    }

    public int getShadowColor() {
        return shadowColor;
    }
}

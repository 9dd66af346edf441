/*
 * An EditText that also keeps a background colour, a side code and a font file path in plain
 * fields, so callers can read them back together with the text colour when saving the picture.
 * Only the background colour and the line count change how the box looks; the side and font path
 * are just stored.
 */
package com.rd.xpkuisdk.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import java.util.ArrayList;

/**
 * The text picture's editor: an EditText whose background colour, alignment side and font file
 * are kept so the picture can be saved and edited again.
 */
public class ExtEditPic extends EditText {

    /**
     * 0 until setBgColor is called, which is the only place it changes.
     */
    private int bgColor = 0;
    private int side = 0;
    private String fontPath = "";

    public ExtEditPic(Context context) {
        super(context);
    }

    public ExtEditPic(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBgColor(int color) {
        this.bgColor = color;
        setBackgroundColor(color);
    }

    public int getBgColor() {
        return bgColor;
    }

    /**
     * 0 centre, 1 left, 2 right.
     */
    public void setSide(int side) {
        this.side = side;
    }

    public int getSide() {
        return side;
    }

    public void setFontPath(String path) {
        // Null becomes the empty string, so getFontPath never returns null.
        this.fontPath = path == null ? "" : path;
    }

    public String getFontPath() {
        return fontPath;
    }

    public int getTextColor() {
        return getCurrentTextColor();
    }

    /**
     * The finished lines of the text (all but the one being typed): the box keeps room for them
     * and the line being typed.
     */
    public void setLines(ArrayList<String> lines) {
        // One row more than the finished lines, e.g. three lines give a minimum of four; null
        // counts as no lines.
        setMinLines((lines == null ? 0 : lines.size()) + 1);
    }
}

/*
 * Parcelable snapshot of the settings a text picture was made from, so the editor can be reopened
 * with them. The Parcel constructor and writeToParcel must list the eight fields in one order:
 * bgColor, side, text, fontPath, textColor, fontIndex, bgAlpha, txAlpha. Ints and strings are
 * interleaved, so a mismatch shifts every later field instead of failing. The setters let the
 * editor change a field in place before the object is parcelled again.
 */
package com.rd.xpkuisdk.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What a text picture (ExtPhotoActivity) was made of, kept so it can be edited again: background
 * colour and alpha, text alignment side, text, TTF font (path and list index), text colour and
 * alpha.
 */
public class ExtPicInfo implements Parcelable {
    /**
     * Colour and alpha are kept as separate ints, for the background here and for the text in
     * textColor and txAlpha. How each pair combines is left to the drawing code.
     */
    private int bgColor;
    private int side;
    private String text;
    private String fontPath;
    private int textColor;
    /**
     * Both the font's list position and its file path (fontPath) are stored, and nothing here
     * keeps the two consistent.
     */
    private int fontIndex;
    private int bgAlpha;
    private int txAlpha;

    public ExtPicInfo(int bgColor, int side, String text, String fontPath, int textColor, int fontIndex,
                      int bgAlpha, int txAlpha) {
        this.bgColor = bgColor;
        this.side = side;
        this.text = text;
        this.fontPath = fontPath;
        this.textColor = textColor;
        this.fontIndex = fontIndex;
        this.bgAlpha = bgAlpha;
        this.txAlpha = txAlpha;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. Keep both methods in step
     * when a field is added.
     */
    protected ExtPicInfo(Parcel in) {
        bgColor = in.readInt();
        side = in.readInt();
        text = in.readString();
        fontPath = in.readString();
        textColor = in.readInt();
        fontIndex = in.readInt();
        bgAlpha = in.readInt();
        txAlpha = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(bgColor);
        dest.writeInt(side);
        dest.writeString(text);
        dest.writeString(fontPath);
        dest.writeInt(textColor);
        dest.writeInt(fontIndex);
        dest.writeInt(bgAlpha);
        dest.writeInt(txAlpha);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ExtPicInfo> CREATOR = new Creator<ExtPicInfo>() {
        @Override
        public ExtPicInfo createFromParcel(Parcel in) {
            return new ExtPicInfo(in);
        }

        @Override
        public ExtPicInfo[] newArray(int size) {
            return new ExtPicInfo[size];
        }
    };

    public int getBgColor() {
        return bgColor;
    }

    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;
    }

    public int getSide() {
        return side;
    }

    public void setSide(int side) {
        this.side = side;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getFontPath() {
        return fontPath;
    }

    public void setFontPath(String fontPath) {
        this.fontPath = fontPath;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public int getFontIndex() {
        return fontIndex;
    }

    public void setFontIndex(int fontIndex) {
        this.fontIndex = fontIndex;
    }

    public int getBgAlpha() {
        return bgAlpha;
    }

    public void setBgAlpha(int bgAlpha) {
        this.bgAlpha = bgAlpha;
    }

    public int getTxAlpha() {
        return txAlpha;
    }

    public void setTxAlpha(int txAlpha) {
        this.txAlpha = txAlpha;
    }
}

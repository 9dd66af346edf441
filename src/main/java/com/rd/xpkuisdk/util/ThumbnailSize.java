/*
 * One edge length of 120 pixels under several constant names that all equal size; changing size
 * changes every alias.
 */
package com.rd.xpkuisdk.util;

/**
 * The size of the square thumbnails of the editor's strips and lists, in pixels. The screens read
 * it under several names; all are the same size.
 */
public class ThumbnailSize {
    public static final int size = 120;
    public static final int width = size;
    public static final int height = size;
    public static final int WIDTH = size;
    public static final int HEIGHT = size;
    public static final int THUMB_WIDTH = size;
    public static final int THUMB_HEIGHT = size;
}

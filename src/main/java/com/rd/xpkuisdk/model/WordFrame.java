/*
 * A plain holder of public fields, with no checks or behaviour; every field keeps its Java default
 * until it is assigned.
 */
package com.rd.xpkuisdk.model;

/**
 * One frame of a subtitle / special-effect style's frame track: the picture (name), the text shown
 * with it, and where it sits in the track (time in ms, position).
 */
public class WordFrame {

    public String name;
    public String text;
    public int time;
    public int position;

    /** The picture's file, once the style is on the device. */
    public String path;
}

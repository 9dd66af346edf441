/*
 * Plain holder for a media item's path, name, width and height, with no logic.
 */
package com.galledor.crazy.panda.album.bean;

public class MediaInfo {

    public String path;

    public String name;

    public int width;

    public int height;

}

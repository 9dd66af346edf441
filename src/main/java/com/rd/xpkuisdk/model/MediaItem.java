package com.rd.xpkuisdk.model;

import com.rd.gallery.IImage;

/**
 * 媒体库中的媒体文件对象。
 */
public class MediaItem {
    public MediaItem(IImage image) {
        super();
        this.image = image;
        // Computed once, so the image and its data path must be non-null here.
        pathHash = image.getDataPath().hashCode();
        id = (int) image.getId();
    }

    public IImage image;
    public boolean selected = false;
    public int position;//位置。
    public int pathHash;//路径hash
    /**
     * The media store id (the pickers' selection key).
     */
    public int id;
}

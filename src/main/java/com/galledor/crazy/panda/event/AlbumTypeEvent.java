/*
 * Mutable holder for one AlbumConstants.AlbumType value, set by the constructor and replaceable by
 * the setter; null is stored as given.
 */
package com.galledor.crazy.panda.event;

import com.galledor.crazy.panda.album.constant.AlbumConstants;

public class AlbumTypeEvent {

    private AlbumConstants.AlbumType albumType;


    public AlbumTypeEvent(AlbumConstants.AlbumType albumType) {
        this.albumType = albumType;
    }

    public void setAlbumType(AlbumConstants.AlbumType albumType) {
        this.albumType = albumType;
    }

    public AlbumConstants.AlbumType getAlbumType() {
        return albumType;
    }
}

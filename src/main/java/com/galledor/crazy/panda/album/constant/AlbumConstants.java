/*
 * Groups the album enums; where code compares ints, ordinals matter, e.g. FragmentPickAlbum treats
 * VIDEO as 0 and IMAGE as 1.
 */
package com.galledor.crazy.panda.album.constant;

public class AlbumConstants {
    public static enum AlbumState{
        STATE_NORMAL, STATE_CHOOSE, STATE_CLICKED
    }

    public static enum ItemClickState{
        ITEM_STATE_NORMAL, ITEM_STATE_CLICKED
    }
    public static enum ItemChosenState{
        ITEM_STATE_NORMAL, ITEM_STATE_CHOSEN
    }

    public static enum  AlbumType {
        VIDEO, IMAGE, CAMERA
    }
}

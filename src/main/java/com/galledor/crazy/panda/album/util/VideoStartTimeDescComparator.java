/*
 * Orders database album records newest first by comparing their start times as Dates; equal times
 * return 0, so a stable sort keeps input order.
 */
package com.galledor.crazy.panda.album.util;

import com.galledor.crazy.panda.ipc.db.album.AlbumRecord;

import java.util.Comparator;
import java.util.Date;

final class VideoStartTimeDescComparator implements Comparator<AlbumRecord> {
    @Override
    public int compare(AlbumRecord lhs, AlbumRecord rhs) {
        Date f1 = new Date(lhs.getStart_time());
        Date f2 = new Date(rhs.getStart_time());
        if (f1.equals(f2)) {
            return 0;
        }
        return f1.after(f2) ? -1 : 1;
    }
}

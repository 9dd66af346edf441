/*
 * Orders media beans newest first by wrapping each start time in a Date and comparing; equal times
 * return 0, so a stable sort keeps their input order.
 */
package com.galledor.crazy.panda.album.util;

import com.galledor.crazy.panda.ipc.service.bean.IPCMediaBean;

import java.util.Comparator;
import java.util.Date;

final class MediaStartTimeDescComparator implements Comparator<IPCMediaBean> {
    @Override
    public int compare(IPCMediaBean lhs, IPCMediaBean rhs) {
        Date f1 = new Date(lhs.getStart_time());
        Date f2 = new Date(rhs.getStart_time());
        if (f1.equals(f2)) {
            return 0;
        }
        return f1.after(f2) ? -1 : 1;
    }
}

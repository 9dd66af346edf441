package com.rd.car;

class ClipInfo {

    /**
     * Mode defaults to 0 when only start, end and path are given.
     */
    public ClipInfo(int s, int e, String p) {
        this(s, e, p, 0);
    }

    public ClipInfo(int s, int e, String p, int m) {
        start = s;
        end = e;
        path = p;
        mode = m;
    }

    public int start;
    public int end;
    public String path;
    public int mode;
}

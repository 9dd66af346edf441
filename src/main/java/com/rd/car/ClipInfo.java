package com.rd.car;

public class ClipInfo {

    /**
     * Maps a native error number to the app's result and message; line defaults to 0.
     */
    public ClipInfo(int s, int e, String p) {
        this(s, e, p, 0);
    }

    public ClipInfo(int s, int e, String p, int m) {
        errorNo = s;
        appResult = e;
        message = p;
        line = m;
    }

    public int errorNo;
    public int appResult;
    public String message;
    public int line;
}

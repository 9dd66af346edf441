package com.rd.livesdk;

public final class R {
    public static final class drawable {
        public static final int waiting = 2130838603;
    }
}

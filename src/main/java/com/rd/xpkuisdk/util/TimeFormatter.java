/*
 * Formats millisecond times as clock text. It divides into whole units (seconds or tenths), then
 * splits into hours, minutes and seconds. The other methods are presets of format or
 * formatDuration.
 */
package com.rd.xpkuisdk.util;

import java.util.Locale;

/**
 * Milliseconds as the editor shows them: mm:ss, or hh:mm:ss from one hour on, optionally with
 * tenths of a second (mm:ss.d).
 */
public class TimeFormatter {

    /**
     * mm:ss, e.g. 65400 gives 01:05.
     */
    public static String format(long ms) {
        return format(ms, false, false);
    }

    /**
     * @param withTenths adds the tenths of a second, e.g. 65400 gives 01:05.4
     * @param roundUp    rounds to the nearest shown unit instead of cutting off
     */
    public static String format(long ms, boolean withTenths, boolean roundUp) {
        // Negative input shows as zero.
        if (ms < 0) {
            ms = 0;
        }
        long unit = withTenths ? 100 : 1000;
        // With roundUp, half a unit is added before dividing: 65450 ms with tenths gives 655
        // units, shown as 01:05.5; without it, 654 units, shown as 01:05.4.
        long units = roundUp ? (ms + unit / 2) / unit : ms / unit;
        long tenths = withTenths ? units % 10 : 0;
        long seconds = withTenths ? units / 10 : units;
        // Hours appear only from 3600 s on: 3725000 ms gives 01:02:05. Minutes wrap at 60.
        long hours = seconds / 3600;
        long minutes = (seconds / 60) % 60;
        long secs = seconds % 60;
        String text;
        if (hours > 0) {
            // Locale.US keeps ASCII digits whatever the device locale.
            text = String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, secs);
        } else {
            text = String.format(Locale.US, "%02d:%02d", minutes, secs);
        }
        return withTenths ? text + "." + tenths : text;
    }

    public static String formatTime(long ms) {
        return format(ms, true, true);
    }

    public static String formatTime(long ms, boolean withTenths, boolean roundUp) {
        return format(ms, withTenths, roundUp);
    }

    /**
     * A duration in seconds with one decimal, e.g. 2500 gives 2.5s.
     */
    public static String formatDuration(long ms) {
        return String.format(Locale.US, "%.1fs", Math.max(0, ms) / 1000f);
    }

    /**
     * A short length label, the same as formatDuration, e.g. 1200 gives 1.2s.
     */
    public static String formatShort(long ms) {
        return formatDuration(ms);
    }

    /**
     * The position shown beside the timeline, mm:ss.d.
     */
    public static String formatProgress(long ms) {
        return format(ms, true, false);
    }
}

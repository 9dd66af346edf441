/*
 * Plain static booleans read and written from any screen, several accessor names per flag; only
 * their own setters change them, so values last as long as the process.
 */
package com.rd.xpkuisdk.util;

/**
 * Process-wide flags of the editor, kept under the names its screens use:
 * <ul>
 * <li>the album flag: whether adding media opens the editor's own picker (XpkSdk.onXpkEdit's
 * useDefaultAlbum) or the app's album through ISdkCallBack (setUseDefaultAlbum, isEnabled,
 * isReady, isBusy);</li>
 * <li>the export flag: set when an export starts; an export that finds it still set turns off
 * the hardware codec (set(boolean), isSet, setExporting, isExporting), plus the one-shot
 * "export without audio" request (setPendingReset, isPendingReset, isExportWithAudio);</li>
 * <li>the hint flag: a guide hint is on screen (set(), isActive, isSelecting, markShown, reset,
 * clear).</li>
 * </ul>
 */
public class ExportingFlag {
    /**
     * True by default, so the built-in picker is used until setUseDefaultAlbum(false).
     */
    private static boolean useDefaultAlbum = true;
    private static boolean exporting;
    private static boolean pendingReset;
    private static boolean hintShowing;

    public static void setUseDefaultAlbum(boolean use) {
        useDefaultAlbum = use;
    }

    public static boolean isEnabled() {
        return useDefaultAlbum;
    }

    public static boolean isReady() {
        return useDefaultAlbum;
    }

    /**
     * isEnabled, isReady and isBusy all read the album flag, not any busy or export state.
     */
    public static boolean isBusy() {
        return useDefaultAlbum;
    }

    /**
     * set(boolean) and setExporting write the same field; the no-argument set() below touches only
     * the hint flag.
     */
    public static void set(boolean value) {
        exporting = value;
    }

    public static boolean isSet() {
        return exporting;
    }

    public static void setExporting(boolean value) {
        exporting = value;
    }

    public static boolean isExporting() {
        return exporting;
    }

    public static void setPendingReset(boolean value) {
        pendingReset = value;
    }

    public static boolean isPendingReset() {
        return pendingReset;
    }

    /**
     * Exports keep the audio unless a reset is pending.
     */
    public static boolean isExportWithAudio() {
        // The inverse of pendingReset: after setPendingReset(true) exports go without audio until
        // it is set back to false.
        return !pendingReset;
    }

    public static void set() {
        hintShowing = true;
    }

    public static boolean isActive() {
        return hintShowing;
    }

    public static boolean isSelecting() {
        return hintShowing;
    }

    /**
     * markShown, reset and clear all turn the hint flag off; nothing else differs between them.
     */
    public static void markShown() {
        hintShowing = false;
    }

    public static void reset() {
        hintShowing = false;
    }

    public static void clear() {
        hintShowing = false;
    }
}

/*
 * Holds the SDK's process-wide state in static fields. These are the application context and
 * callback set by init, the export settings, and the custom-UI flag that each edit launch
 * overwrites. The launch methods first turn paths into media objects with MediaObjectFactory, then
 * start screens by class-name intents carrying the extras those screens read. The app answers
 * callback requests through onVideoTrim and onCustomizeAlbum, which send package-restricted
 * broadcasts with the action and extra names declared here. exitApp clears only what init set.
 */
package com.rd.xpkuisdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.rd.auth.RdAuth;
import com.rd.xpk.editor.EnhanceVideoEditor;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;

import com.rd.xpk.editor.modal.MediaObject;
import com.rd.xpkuisdk.util.AppPaths;

/**
 * Entry point of the video editor SDK. init registers the app's callback and hands the app key and
 * secret to RdAuth, whose licence decides which editor modules are enabled. The editor screens are
 * started by class name (so this entry point builds while a screen is left out); the media to edit
 * go to them as media objects built from the given paths.
 */
public class XpkSdk {
    /**
     * Broadcast the trim screen waits for, with the chosen export type as an int extra.
     */
    static final String ACTION_TRIM_TYPE = "返回截取类型的广播";
    /**
     * Int extra of ACTION_TRIM_TYPE holding the type given to onVideoTrim.
     */
    static final String EXTRA_TRIM_TYPE = "返回截取的类型";
    /**
     * Broadcast the edit screens wait for when they use the app's album, with the chosen paths.
     */
    static final String ACTION_CUSTOM_ALBUM = "自定义相册";
    /**
     * String-list extra of ACTION_CUSTOM_ALBUM holding the paths given to onCustomizeAlbum.
     */
    static final String EXTRA_CUSTOM_ALBUM_PATHS = "媒体地址列表";

    /**
     * Class names kept as strings for setClassName.
     */
    private static final String VIDEO_EDIT_ACTIVITY = "com.rd.xpkuisdk.VideoEditActivity";
    private static final String TRIM_MEDIA_ACTIVITY = "com.rd.xpkuisdk.TrimMediaActivity";

    private static Context appContext;
    /**
     * Null before init and after exitApp.
     */
    static ISdkCallBack sdkCallBack;
    private static boolean initialized;
    /**
     * Export bit rate in Mbps; -1 until the app sets one.
     */
    static double videoBitrate = -1;
    /**
     * Longest export in seconds; -1 for no limit.
     */
    static double exportDuration = -1;
    /**
     * 1 when the app asked for its own editor UI (16:9 only), else 0.
     */
    static int customUI;

    public static void init(Context context, String appKey, String appSecret, ISdkCallBack callBack) {
        // The application context is stored rather than the caller's, so a static field does not
        // hold on to an activity.
        appContext = context.getApplicationContext();
        sdkCallBack = callBack;
        // The editor engine (loads its native library) before the licence check, which is native.
        EnhanceVideoEditor.init(appContext, new File(appContext.getFilesDir(), "adb").getPath(), "svg",
                new File(appContext.getFilesDir(), "skeleton").getPath(), "/system/fonts");
        RdAuth.init(appContext, appKey, appSecret);
        // Set only after RdAuth.init returns, so an exception there leaves the SDK reported as not
        // initialized.
        initialized = true;
        AppPaths.init(appContext);
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static void exitApp(Context context) {
        // The bit rate, export limit and customUI are kept; only the state init set is cleared.
        initialized = false;
        sdkCallBack = null;
        appContext = null;
    }

    public static void setVideoEncodingBitRate(double mbps) {
        // Stored without a range check; any value replaces the -1 default.
        videoBitrate = mbps;
    }

    /**
     * Export bit rate in Mbps, or -1 when the app set none.
     */
    public static double getVideoBitrate() {
        return videoBitrate;
    }

    /**
     * Longest export in seconds, or -1 for no limit.
     */
    public static double getExportDuration() {
        return exportDuration;
    }

    /**
     * 1 when the editor runs with the app's own 16:9 UI, else 0.
     */
    public static int getCustomUI() {
        return customUI;
    }

    /**
     * Opens the editor on the given videos.
     *
     * @param mediaPaths      the files to edit
     * @param savePath        the folder the exported video goes to
     * @param useDefaultAlbum false when adding media goes through the app's album (getPhoto/getVideo)
     * @param orientationType the editor's orientation type
     * @param trailer         the picture shown at the end of the export, or null
     * @param customUi        true for the app's own 16:9 editor UI
     */
    public static void onXpkEdit(Activity activity, ArrayList<String> mediaPaths, String savePath, boolean useDefaultAlbum,
                                 int orientationType, VideoTrailer trailer, boolean customUi) {
        // Static and overwritten on every launch, so the last call decides the flag for all
        // screens.
        customUI = customUi ? 1 : 0;
        ArrayList<MediaObject> mediaObjects = new ArrayList<MediaObject>();
        // Paths the factory cannot turn into an object are dropped. For example, three paths with
        // one unreadable file launch the editor with two objects.
        for (String path : mediaPaths) {
            MediaObject media = MediaObjectFactory.getMediaObject(path);
            if (media != null) {
                mediaObjects.add(media);
            }
        }
        Intent intent = new Intent();
        intent.setClassName(activity, VIDEO_EDIT_ACTIVITY);
        intent.putParcelableArrayListExtra("extra_media_list", mediaObjects);
        intent.putExtra("media_save_path", savePath);
        intent.putExtra("use_default_album", useDefaultAlbum);
        intent.putExtra("orientation_type", orientationType);
        // VideoTrailer is Serializable, so it travels as a serializable extra; null is passed as
        // is.
        intent.putExtra("extra_trailer_object", trailer);
        activity.startActivity(intent);
    }

    /**
     * Opens the trim screen on one video. shotSeconds and longSeconds are its two preset lengths.
     * Confirming asks the app for the export type (ISdkCallBack.getVideoTrim).
     */
    public static void onXpkTrimVideo(Activity activity, String mediaPath, String savePath, String title,
                                      int titleBarColor, String cancelText, String confirmText, int buttonColor,
                                      int shotSeconds, int longSeconds) {
        Intent intent = new Intent();
        intent.setClassName(activity, TRIM_MEDIA_ACTIVITY);
        // The path is turned into a single video object for the trim screen.
        intent.putExtra("intercept_media_objects", MediaObjectFactory.getVideoObject(mediaPath));
        intent.putExtra("intercept_save_path", savePath);
        intent.putExtra("intercept_title", title);
        intent.putExtra("intercept_title_bar_color", titleBarColor);
        intent.putExtra("intercept_cancel_button", cancelText);
        intent.putExtra("intercept_confirm_button", confirmText);
        intent.putExtra("intercept_button_color", buttonColor);
        // The return type is always 1 from this entry point.
        intent.putExtra("intercept_return_type", 1);
        intent.putExtra("trim_video_shot", shotSeconds);
        intent.putExtra("trim_video_long", longSeconds);
        activity.startActivity(intent);
    }

    /**
     * The app's answer to getVideoTrim: 0 exports the trimmed video, 1 returns only the range.
     */
    public static void onVideoTrim(Context context, int type) {
        Intent intent = new Intent(ACTION_TRIM_TYPE);
        // setPackage keeps the answer inside the app's own package.
        intent.setPackage(context.getPackageName());
        intent.putExtra(EXTRA_TRIM_TYPE, type);
        context.sendBroadcast(intent);
    }

    /**
     * The app's answer to getPhoto/getVideo: the paths the user picked in its album.
     */
    public static void onCustomizeAlbum(Context context, ArrayList<String> mediaPaths) {
        Intent intent = new Intent(ACTION_CUSTOM_ALBUM);
        // Restricted to the app's package like the trim answer.
        intent.setPackage(context.getPackageName());
        intent.putStringArrayListExtra(EXTRA_CUSTOM_ALBUM_PATHS, mediaPaths);
        context.sendBroadcast(intent);
    }

    /**
     * A picture appended to the end of an exported video for trailerDuration ms, faded in over
     * fadeDuration ms over the video blurred for blurDuration ms.
     */
    public static class VideoTrailer implements Serializable {
        public String trailerPath;
        public int trailerDuration;
        /**
         * fadeDuration and blurDuration are not set by the constructor and stay 0 unless assigned.
         */
        public int fadeDuration;
        public int blurDuration;

        public VideoTrailer(String trailerPath, int trailerDuration) {
            this.trailerPath = trailerPath;
            this.trailerDuration = trailerDuration;
        }
    }
}

/*
 * A singleton that forwards the editor's requests to the app's ISdkCallBack. The callback is read
 * from XpkSdk on every call, so it follows init and exit. Several method names are aliases that
 * send the same request.
 */
package com.rd.xpkuisdk;

import android.app.Activity;

/**
 * How the editor's screens reach the app that started it: every request goes to the ISdkCallBack
 * given to XpkSdk.init (nothing happens before init or after exitApp). Not the app's own
 * common.navigation.ActivityNavigator.
 */
public class ActivityNavigator {
    /**
     * The videoType passed with every result; the app does not tell kinds of video apart.
     */
    static final int VIDEO_TYPE = 0;

    /**
     * Created eagerly and holds no state; every method reads the callback again.
     */
    private static final ActivityNavigator instance = new ActivityNavigator();

    public static ActivityNavigator getInstance() {
        return instance;
    }

    /**
     * May be null, and every caller checks for that before use.
     */
    private ISdkCallBack callBack() {
        return XpkSdk.sdkCallBack;
    }

    /**
     * Asks the app's album for pictures (use_default_album was false); the choice comes back with
     * XpkSdk.onCustomizeAlbum.
     */
    public void openImagePicker(Activity activity) {
        // Reads the callback once into a local, so the null check and the call use the same
        // object.
        ISdkCallBack callBack = callBack();
        if (callBack != null) {
            callBack.getPhoto(activity);
        }
    }

    /**
     * Asks the app's album for videos; the choice comes back with XpkSdk.onCustomizeAlbum.
     */
    public void openVideoPicker(Activity activity) {
        ISdkCallBack callBack = callBack();
        if (callBack != null) {
            callBack.getVideo(activity);
        }
    }

    /**
     * Same as openVideoPicker.
     */
    public void open(Activity activity) {
        openVideoPicker(activity);
    }

    /**
     * Also the same as openVideoPicker.
     */
    public void openSelectMedia(Activity activity) {
        openVideoPicker(activity);
    }

    /**
     * An export finished: hands the saved file to the app.
     */
    public void onExportFinished(Activity activity, String path) {
        ISdkCallBack callBack = callBack();
        if (callBack != null) {
            callBack.getVideoPath(activity, VIDEO_TYPE, path);
        }
    }

    /**
     * Alias of onExportFinished.
     */
    public void openFile(Activity activity, String path) {
        onExportFinished(activity, path);
    }

    /**
     * The user kept the range start..end (ms) of the video; the app cuts it itself.
     */
    public void previewRange(Activity activity, int start, int end) {
        ISdkCallBack callBack = callBack();
        if (callBack != null) {
            callBack.getVideoTrimTime(activity, VIDEO_TYPE, start, end);
        }
    }

    /**
     * Alias of previewRange.
     */
    public void openTrim(Activity activity, int start, int end) {
        previewRange(activity, start, end);
    }

    /**
     * Asks the app how to finish a trim; it answers with XpkSdk.onVideoTrim.
     */
    public void sendRequest(Activity activity, int request) {
        ISdkCallBack callBack = callBack();
        if (callBack != null) {
            callBack.getVideoTrim(activity, request);
        }
    }

    /**
     * Alias of sendRequest.
     */
    public void navigate(Activity activity, int request) {
        sendRequest(activity, request);
    }
}

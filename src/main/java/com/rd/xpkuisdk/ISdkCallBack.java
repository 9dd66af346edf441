package com.rd.xpkuisdk;

import android.content.Context;

/**
 * What the editor SDK asks of the app that started it (set with XpkSdk.init).
 */
public interface ISdkCallBack {
    /**
     * An exported or trimmed video was saved at absolutePath.
     */
    void getVideoPath(Context context, int videoType, String absolutePath);

    /**
     * The user chose to keep the range startTime..endTime (ms) of the video being trimmed.
     */
    void getVideoTrimTime(Context context, int videoType, int startTime, int endTime);

    /**
     * The trim screen asks how to export the chosen range; the app answers with
     * XpkSdk.onVideoTrim.
     */
    void getVideoTrim(Context context, int minRecordTime);

    /**
     * The editor asks the app's own album for pictures; the app answers with
     * XpkSdk.onCustomizeAlbum.
     */
    void getPhoto(Context context);

    /**
     * The editor asks the app's own album for videos; the app answers with
     * XpkSdk.onCustomizeAlbum.
     */
    void getVideo(Context context);
}

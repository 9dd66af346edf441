/*
 * Receives callbacks from the video editing SDK. Results such as a saved video path or a trim
 * range are forwarded as EventBus events. Requests for trimming or for picking a photo or video
 * open app activities. Every launch goes through the application object rather than the passed
 * context, so each intent carries FLAG_ACTIVITY_NEW_TASK, which Android requires when starting an
 * activity from a non-activity context.
 */
package com.galledor.crazy.panda.main.fragment;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.galledor.crazy.panda.album.PickAlbumActivity;
import com.galledor.crazy.panda.album.TrimDialogActivity;
import com.galledor.crazy.panda.common.application.CPApplication;
import com.galledor.crazy.panda.event.TrimRangeEvent;
import com.galledor.crazy.panda.event.VideoTrimDoneEvent;
import com.galledor.crazy.panda.util.LogUtils;
import com.rd.xpkuisdk.ISdkCallBack;

import org.greenrobot.eventbus.EventBus;

class SdkCallbackListener implements ISdkCallBack {
  final FragmentAlbum album;

  SdkCallbackListener(FragmentAlbum album) {
    this.album = album;
  }

  @Override public void getVideoPath(Context context, int videoType, String absolutePath) {
    Log.d("FragmentAlbum", "Video saved path: " + absolutePath);
    // Subscribers receive the saved file path through VideoTrimDoneEvent.
    EventBus.getDefault().post(new VideoTrimDoneEvent(absolutePath));
  }

  @Override public void getVideoTrimTime(Context context, int videoType, int startTime, int endTime) {
    LogUtils.d("FragmentAlbum", "getVideoTrimTime: startTime=" + startTime + ", endTime=" + endTime);
    // The start and end times reach subscribers unchanged through TrimRangeEvent.
    EventBus.getDefault().post(new TrimRangeEvent(startTime, endTime));
  }

  @Override public void getVideoTrim(Context context, int minRecordTime) {
    Intent videoTrimIntent = new Intent(CPApplication.getApp(), TrimDialogActivity.class);
    videoTrimIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    CPApplication.getApp().startActivity(videoTrimIntent);
  }

  @Override public void getPhoto(Context context) {
    Intent photoIntent = new Intent(CPApplication.getApp(), PickAlbumActivity.class);
    photoIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    // The "start_pick_album_type" extra selects what PickAlbumActivity picks: "photo" here and
    // "video" in getVideo.
    photoIntent.putExtra("start_pick_album_type", "photo");
    CPApplication.getApp().startActivity(photoIntent);
  }

  @Override public void getVideo(Context context) {
    Intent videoIntent = new Intent(CPApplication.getApp(), PickAlbumActivity.class);
    videoIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    videoIntent.putExtra("start_pick_album_type", "video");
    CPApplication.getApp().startActivity(videoIntent);
  }
}

/*
 * Switches the open album item between portrait, landscape and reverse landscape from sensor
 * angles, but only while albumState is STATE_CLICKED. It shares the flags isFullScreen,
 * isBackPressed, isRotationAllowed and isFirstLoad with FragmentAlbum and FullScreenClickListener,
 * which sets them when the button is tapped.
 */
package com.galledor.crazy.panda.main.fragment;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.view.OrientationEventListener;

import com.galledor.crazy.panda.album.constant.AlbumConstants;

class AlbumOrientationListener extends OrientationEventListener {
  final FragmentAlbum album;

  AlbumOrientationListener(FragmentAlbum album, Context context) {
    super(context);
    this.album = album;
  }

  @Override public void onOrientationChanged(int degree) {
    if (album.albumState != AlbumConstants.AlbumState.STATE_CLICKED) {
      return;
    }
    // Angles from 0 to 30 or from 330 up count as portrait, so 345 lands here. Angles 31–60,
    // 120–229 and 311–329, and the -1 reported when the device lies flat, match no branch and
    // change nothing.
    if ((degree >= 0 && degree <= 30) || degree >= 330) {
      // After a button toggle, the sensor only settles the flags and requests no orientation, so
      // the manual choice is not undone at once.
      if (album.isBackPressed) {
        if (!album.isFullScreen || album.isFirstLoad) {
          album.isRotationAllowed = true;
          album.isBackPressed = false;
          album.isFullScreen = false;
        }
      } else {
        if (album.isFullScreen) {
          album.getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
          album.isFullScreen = false;
          album.isBackPressed = false;
        }
      }
    } else if ((degree >= 230 && degree <= 310)) {
      if (album.isBackPressed) {
        if (album.isFullScreen || album.isRotationAllowed) {
          album.isFirstLoad = true;
          album.isBackPressed = false;
          album.isFullScreen = true;
        }
      } else {
        if (!album.isFullScreen) {
          album.getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
          album.isFullScreen = true;
          album.isBackPressed = false;
        }
      }
    } else if (degree > 60 && degree < 120) {
      if (album.isBackPressed) {
        if (album.isFullScreen || album.isRotationAllowed) {
          album.isFirstLoad = true;
          album.isBackPressed = false;
          album.isFullScreen = true;
        }
      } else {
        if (!album.isFullScreen) {
          album.getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
          album.isFullScreen = true;
          album.isBackPressed = false;
        }
      }
    }
  }
}

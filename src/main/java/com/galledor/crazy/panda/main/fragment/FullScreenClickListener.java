/*
 * Button handler that toggles the open item between forced landscape and portrait and updates the
 * flags that AlbumOrientationListener reads when it later reconciles sensor angles.
 */
package com.galledor.crazy.panda.main.fragment;

import android.content.pm.ActivityInfo;
import android.view.View;

import com.galledor.crazy.panda.album.constant.AlbumConstants;

class FullScreenClickListener implements View.OnClickListener {
  final FragmentAlbum album;

  FullScreenClickListener(FragmentAlbum album) {
    this.album = album;
  }

  @Override public void onClick(View view) {
    if (album.albumState == AlbumConstants.AlbumState.STATE_CLICKED) {
      // Marks the change as made by the user, so the orientation listener only settles the flags
      // instead of requesting an orientation itself.
      album.isBackPressed = true;
      if (!album.isFullScreen) {
        // setFullScreen(2) goes with landscape, and setFullScreen(1) below goes with portrait.
        album.setFullScreen(2);
        album.getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        album.isFullScreen = true;
        album.isFirstLoad = false;
      } else {
        album.setFullScreen(1);
        album.getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        album.isFullScreen = false;
        // With isRotationAllowed cleared, a later landscape angle with isBackPressed set no longer
        // turns the flags back to full screen.
        album.isRotationAllowed = false;
      }
    }
  }
}

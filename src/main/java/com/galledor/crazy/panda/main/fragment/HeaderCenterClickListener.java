/*
 * Header title tap that opens ChooseAlbumActivity, titled for the current album type, with a
 * slide-in-from-bottom transition.
 */
package com.galledor.crazy.panda.main.fragment;

import android.content.Intent;
import android.view.View;

import cn.com.galledor.crazy.panda.R;

import com.galledor.crazy.panda.album.ChooseAlbumActivity;
import com.galledor.crazy.panda.album.constant.AlbumConstants;

class HeaderCenterClickListener implements View.OnClickListener {

  final FragmentAlbum album;

  HeaderCenterClickListener(FragmentAlbum album) {
    this.album = album;
  }

  @Override public void onClick(View view) {
    // Taps are ignored while choosing items, while an item is open, or when the album was started
    // with "start_album_camera". startAlbumAction must not be null here, or equals throws.
    if (album.albumState == AlbumConstants.AlbumState.STATE_CHOOSE
        || album.albumState == AlbumConstants.AlbumState.STATE_CLICKED
        || album.startAlbumAction.equals("start_album_camera")) {
      return;
    }

    Intent intent = new Intent(album.getActivity(), ChooseAlbumActivity.class);
    // Video, camera and image types each get their own string resource as the title; any other
    // type starts the activity with no title extra.
    if (album.albumType == AlbumConstants.AlbumType.VIDEO) {
      intent.putExtra("choose_album_title", album.getString(R.string.album_video_title));
    } else if (album.albumType == AlbumConstants.AlbumType.CAMERA) {
      intent.putExtra("choose_album_title", album.getString(R.string.album_sd_card_title));
    } else if (album.albumType == AlbumConstants.AlbumType.IMAGE) {
      intent.putExtra("choose_album_title", album.getString(R.string.album_image_title));
    }
    // The transition override comes right after startActivity so it applies to this launch.
    album.startActivity(intent);
    album.getActivity().overridePendingTransition(R.anim.in_from_bottom, R.anim.out_from_top);
  }
}

/*
 * Ties the texture surface's lifecycle to the controller. When a surface appears, it is stored and
 * openVideo is called. When it is destroyed, the playback position (only if isInPlaybackState,
 * otherwise 0) and the current state are saved, and the player is released, leaving values a later
 * open can use.
 */
package com.rd.live.ijk;

import android.graphics.SurfaceTexture;
import android.view.TextureView;

class PlaybackController$1 implements TextureView.SurfaceTextureListener
  {
    private final PlaybackController controller;

    PlaybackController$1(PlaybackController controller)
    {
      this.controller = controller;
    }

    public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height)
    {
      // The flag and texture are set before openVideo so they are already in place when it runs.
      this.controller.surfaceAvailable = true;
      this.controller.surfaceTexture = texture;
      this.controller.openVideo();
    }

    public boolean onSurfaceTextureDestroyed(SurfaceTexture texture)
    {
      if (this.controller.isInPlaybackState())
        this.controller.savedPosition = this.controller.mediaPlayer.getCurrentPosition();
      else
        this.controller.savedPosition = 0L;
      this.controller.savedState = this.controller.currentState;
      this.controller.release(false);
      this.controller.surfaceAvailable = false;
      // Returning false tells TextureView not to release the SurfaceTexture itself.
      return false;
    }

    public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height)
    {
    }

    public void onSurfaceTextureUpdated(SurfaceTexture texture)
    {
    }
  }

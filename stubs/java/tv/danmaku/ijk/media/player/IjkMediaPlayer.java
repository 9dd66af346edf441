// Stand-in for ijkplayer's IjkMediaPlayer (tv.danmaku.ijk), which is not served: a small replacement that hands every call on to android.media.MediaPlayer.
package tv.danmaku.ijk.media.player;

import android.media.MediaPlayer;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * IMediaPlayer over the platform MediaPlayer. "start-on-prepared" (on by default, as in ijkplayer)
 * starts playback as soon as the source is prepared. Positions and durations read in a state
 * where the platform player refuses them answer 0, as ijkplayer does.
 */
public class IjkMediaPlayer implements IMediaPlayer {
    public static final int IJK_LOG_DEBUG = 3;

    public static final int OPT_CATEGORY_FORMAT = 1;
    public static final int OPT_CATEGORY_CODEC = 2;
    public static final int OPT_CATEGORY_PLAYER = 4;

    public static final int SDL_FCC_RV32 = 0x32335652;

    private final MediaPlayer player;
    private boolean startOnPrepared = true;

    private OnPreparedListener preparedListener;
    private OnCompletionListener completionListener;
    private OnBufferingUpdateListener bufferingUpdateListener;
    private OnSeekCompleteListener seekCompleteListener;
    private OnVideoSizeChangedListener videoSizeChangedListener;
    private OnErrorListener errorListener;
    private OnInfoListener infoListener;

    public IjkMediaPlayer() {
        player = new MediaPlayer();
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                if (startOnPrepared) {
                    mp.start();
                }
                if (preparedListener != null) {
                    preparedListener.onPrepared(IjkMediaPlayer.this);
                }
            }
        });
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (completionListener != null) {
                    completionListener.onCompletion(IjkMediaPlayer.this);
                }
            }
        });
        player.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                if (bufferingUpdateListener != null) {
                    bufferingUpdateListener.onBufferingUpdate(IjkMediaPlayer.this, percent);
                }
            }
        });
        player.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(MediaPlayer mp) {
                if (seekCompleteListener != null) {
                    seekCompleteListener.onSeekComplete(IjkMediaPlayer.this);
                }
            }
        });
        player.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                if (videoSizeChangedListener != null) {
                    // The platform callback gives no sample aspect ratio, so 1:1 is always passed
                    // here, where ijkplayer passes the stream's own values.
                    videoSizeChangedListener.onVideoSizeChanged(IjkMediaPlayer.this, width, height, 1, 1);
                }
            }
        });
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                return errorListener != null && errorListener.onError(IjkMediaPlayer.this, what, extra);
            }
        });
        player.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                return infoListener != null && infoListener.onInfo(IjkMediaPlayer.this, what, extra);
            }
        });
    }

    /**
     * The platform player has no log level of its own; this does nothing.
     */
    public static void native_setLogLevel(int level) {
    }

    /**
     * Only "start-on-prepared" has an effect; the platform player has no equivalent of the other
     * ijkplayer options (codecs, frame dropping, timeouts), which are ignored.
     */
    public void setOption(int category, String name, long value) {
        if (category == OPT_CATEGORY_PLAYER && "start-on-prepared".equals(name)) {
            startOnPrepared = value != 0;
        }
    }

    @Override
    public void setDisplay(SurfaceHolder holder) {
        player.setDisplay(holder);
    }

    @Override
    public void setSurface(Surface surface) {
        player.setSurface(surface);
    }

    @Override
    public void setDataSource(String path) throws IOException, IllegalArgumentException, SecurityException, IllegalStateException {
        player.setDataSource(path);
    }

    @Override
    public void prepareAsync() throws IllegalStateException {
        player.prepareAsync();
    }

    @Override
    public void start() throws IllegalStateException {
        player.start();
    }

    @Override
    public void stop() throws IllegalStateException {
        try {
            player.stop();
        } catch (IllegalStateException e) {
            // ijkplayer ignores a stop before the source is prepared.
        }
    }

    @Override
    public void pause() throws IllegalStateException {
        player.pause();
    }

    @Override
    public void setScreenOnWhilePlaying(boolean screenOn) {
        player.setScreenOnWhilePlaying(screenOn);
    }

    @Override
    public int getVideoWidth() {
        return player.getVideoWidth();
    }

    @Override
    public int getVideoHeight() {
        return player.getVideoHeight();
    }

    /**
     * Fixed at 1:1 in this stub, together with getVideoSarDen, where ijkplayer reports the
     * stream's sample aspect ratio.
     */
    @Override
    public int getVideoSarNum() {
        return 1;
    }

    @Override
    public int getVideoSarDen() {
        return 1;
    }

    @Override
    public boolean isPlaying() {
        try {
            return player.isPlaying();
        } catch (IllegalStateException e) {
            return false;
        }
    }

    @Override
    public void seekTo(long msec) throws IllegalStateException {
        player.seekTo((int) msec);
    }

    @Override
    public long getCurrentPosition() {
        try {
            return player.getCurrentPosition();
        } catch (IllegalStateException e) {
            return 0;
        }
    }

    @Override
    public long getDuration() {
        try {
            return player.getDuration();
        } catch (IllegalStateException e) {
            return 0;
        }
    }

    @Override
    public void release() {
        player.release();
    }

    @Override
    public void reset() {
        player.reset();
    }

    @Override
    public void setOnPreparedListener(OnPreparedListener listener) {
        preparedListener = listener;
    }

    @Override
    public void setOnCompletionListener(OnCompletionListener listener) {
        completionListener = listener;
    }

    @Override
    public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
        bufferingUpdateListener = listener;
    }

    @Override
    public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
        seekCompleteListener = listener;
    }

    @Override
    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
        videoSizeChangedListener = listener;
    }

    @Override
    public void setOnErrorListener(OnErrorListener listener) {
        errorListener = listener;
    }

    @Override
    public void setOnInfoListener(OnInfoListener listener) {
        infoListener = listener;
    }
}

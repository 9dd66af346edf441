/*
 * Video view that keeps the video's aspect ratio by shrinking its measured height whenever the
 * video is relatively wider than the space offered.
 */
package com.galledor.crazy.panda.player;

import android.content.Context;
import android.util.AttributeSet;

import com.galledor.crazy.panda.player.media.BaseVideoView;

public class GalledorPlayerView extends BaseVideoView {
    private int videoWidth;
    private int videoHeight;


    public GalledorPlayerView(Context context) {
        super(context);
    }

    public GalledorPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GalledorPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * getDefaultSize takes the parent's size unless the spec is UNSPECIFIED, in which case it
     * takes the video size. Example: a 1920x1080 video in 1080x1080 gives 1920*1080 > 1080*1080,
     * so height becomes 1080*1080/1920 = 607. A taller video keeps both sizes, and zero sizes skip
     * scaling.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(videoWidth, widthMeasureSpec);
        int height = getDefaultSize(videoHeight, heightMeasureSpec);
        if (videoWidth > 0 && videoHeight > 0) {
            //视频比视图更宽时，按视频宽高比缩小高度
            if (videoWidth * height > videoHeight * width) {
                height = videoHeight * width / videoWidth;
            }
        }
        setMeasuredDimension(width, height);
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    public void setVideoWidth(int videoWidth) {
        this.videoWidth = videoWidth;
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    public void setVideoHeight(int videoHeight) {
        this.videoHeight = videoHeight;
    }
}

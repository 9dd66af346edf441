/*
 * A strip item that shows a clip's thumbnail in the transition panel and takes no taps. The base
 * constructor runs initView first, which builds a 50 dp square, centre-cropped ImageView with the
 * unselected transition background and makes it the root view. The constructor body then asks the
 * shared ImageLoader to fill that view with the file's picture at clipStart. index and duration
 * are kept only for the code that reads them through the getters.
 */
package com.rd.xpkuisdk.model;

import android.annotation.SuppressLint;
import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.rd.lib.utils.CoreUtils;
import com.rd.xpkuisdk.R;

/**
 * A clip of the transition panel's clip / junction strip: the clip's thumbnail (a video's frame at
 * its trim start). Clips take no taps; the junctions between them (SegmentTransitionItem) do.
 */
public class ClipTransitionItem extends EffectModel {

    /**
     * Must stay without an initializer: initView sets it during super(...), and an initializer
     * would run afterwards and reset it to null.
     */
    private ImageView thumbView;
    private final int index;
    private final int duration;

    /**
     * @param video     whether the clip is a video
     * @param path      the clip's file
     * @param id        the item id (-1: a clip)
     * @param clipStart where the clip starts in its file (ms), the frame shown
     * @param index     the clip's junction number (0 for the first clip)
     * @param duration  the clip's length (ms)
     */
    public ClipTransitionItem(Context context, boolean video, String path, int id, int clipStart,
                              int index, int duration) {
        super(context, id);
        this.index = index;
        this.duration = duration;
        // thumbView is already set here because initView ran inside super(...). The ImageSize
        // carries whether the file is a video and the time of the frame to load.
        ImageLoader.getInstance(context).loadImage(path, new ImageLoader.ImageSize(video, clipStart),
                thumbView);
    }

    @SuppressLint("InflateParams")
    @Override
    public void initView() {
        thumbView = new ImageView(context);
        thumbView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Width and height are both converted from 50 dp, so the item is square whatever the
        // screen density.
        thumbView.setLayoutParams(new LinearLayout.LayoutParams(CoreUtils.dpToPixel(50),
                CoreUtils.dpToPixel(50)));
        thumbView.setBackgroundResource(R.drawable.transition_select_n);
        rootView = thumbView;
    }

    public int getIndex() {
        return index;
    }

    public int getDuration() {
        return duration;
    }
}

/*
 * Builds a flash transition in which both clips are given the same solid-colour pixel data instead
 * of their media. The constructor encodes the colour into four bytes and stores them on both
 * clips. apply() then sets each clip to the rect spanned by getTrackIndex() and getTrackSlot(),
 * with mirrored display offsets. Subclasses choose the colour through the protected constructor.
 */
package com.rd.xpk.editor.transition;

import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;

import com.rd.xpk.editor.EnhanceVideoEditor;
import com.rd.xpk.editor.modal.ImageObject;
import com.rd.xpk.editor.modal.Transition;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * 白屏过渡特效
 * 前后两个片段都使用同一纯色像素数据，以此实现纯色过渡。
 */
public class TransitionBlinkWhite extends Transition {

    protected TransitionBlinkWhite() {
    }

    public TransitionBlinkWhite(ImageObject source1, ImageObject source2, int duration) {
        this(source1, source2, duration, 0xffffffff);
    }

    protected TransitionBlinkWhite(ImageObject source1, ImageObject source2, int duration, int color) {
        super(source1, source2);
        setDuration(duration);
        setClips(source1, source2, true);

        // Packs the ARGB int low byte first: 0xFF000000 becomes the bytes 00 00 00 FF, and
        // 0xffffffff stays FF FF FF FF.
        ByteBuffer buf = ByteBuffer.allocate(4);
        buf.order(ByteOrder.LITTLE_ENDIAN);// java 默认为大端，这里需要低字节在前
        buf.rewind();
        buf.putInt(color);
        byte[] arr = buf.array();

        getFromClip().setMediaType(0);
        // Both clips receive the same byte array, so the two sides carry identical colour data.
        getFromClip().setPixelData(arr, 1, 1);

        getToClip().setMediaType(0);
        getToClip().setPixelData(arr, 1, 1);

        refreshClipIds();
        bindClips(source1, source2);
    }

    public void setDuration(int duration) {
        this.transitionDuration = Math.max(duration, 300);
    }

    @Override
    public boolean apply(EnhanceVideoEditor editor) {
        Rect render = new Rect(0, 0, getTrackIndex(), getTrackSlot());
        getFromClip().setScaleType(0);
        // The outgoing clip gets its duration as the first display offset and the incoming clip
        // gets it as the second, the mirror of TransitionOverlap.
        getFromClip().setDisplayOffset(getFromClip().getClipDuration(), 0);
        getFromClip().setRects(render, null, getTrackIndex(), getTrackSlot());
        // On both sides the clip rects are cleared with nulls and the media type is set back to 0
        // each time apply runs.
        getFromClip().setClipRect(null, null);
        getFromClip().setMediaType(0);

        getToClip().setScaleType(0);
        getToClip().setRects(render, null, getTrackIndex(), getTrackSlot());
        getToClip().setDisplayOffset(0, getToClip().getClipDuration());
        getToClip().setMediaType(0);
        getToClip().setClipRect(null, null);
        return true;
    }

    @Override
    public Transition createTransition(ImageObject clip1, ImageObject clip2) {
        return new TransitionBlinkWhite(clip1, clip2, transitionDuration);
    }

    public static final Parcelable.Creator<TransitionBlinkWhite> CREATOR = new Parcelable.Creator<TransitionBlinkWhite>() {

        @Override
        public TransitionBlinkWhite createFromParcel(Parcel in) {
            TransitionBlinkWhite obj = new TransitionBlinkWhite();
            obj.readFromParcel(in);
            return obj;
        }

        @Override
        public TransitionBlinkWhite[] newArray(int size) {
            return new TransitionBlinkWhite[size];
        }
    };
}

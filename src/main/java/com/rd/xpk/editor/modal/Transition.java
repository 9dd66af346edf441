/*
 * Base for a transition between two image clips. It keeps its own copies of the neighbouring
 * clips, trimmed to cover the overlap, plus optional override clips. prepare records the track
 * position, runs adjustDurations and the subclass apply until it succeeds or the position changes,
 * then passes both clips' native handles to the native array at INDEX_TRANSITION_CLIPS. Before
 * apply its duration is the requested transitionDuration; after, the trimmed from-clip's.
 * Parcelling appends the applied flag, the requested duration and each clip behind a presence
 * byte.
 */
package com.rd.xpk.editor.modal;

import android.os.Parcel;

import com.rd.xpk.editor.EnhanceVideoEditor;

public abstract class Transition extends MediaObject {
    protected static int instanceCount = 0;

    /**
     * Requested length in ms; adjustDurations caps the trims with it, and it is the duration
     * reported until applied.
     */
    protected int transitionDuration = 0;

    /**
     * When set, these are measured against in place of the held clips once applied.
     */
    private ImageObject fromOverride;
    private ImageObject toOverride;

    /**
     * Copies made by setClips, or objects given to setClipsDirect; release and finalize free them.
     */
    private ImageObject fromClip;
    private ImageObject toClip;

    /**
     * True once apply succeeded for the current track position; prepare clears it when the index
     * or slot changes.
     */
    private boolean applied;

    protected Transition() {

    }

    protected Transition(ImageObject fromOverride, ImageObject toOverride) {
        this.fromOverride = fromOverride;
        this.toOverride = toOverride;
    }

    private ImageObject resolveFrom(boolean applied, EnhanceVideoEditor timeline) {
        // Before application the held copy is returned. After it, an override wins, then the
        // timeline's object with the copy's ID, which setClips copies from the original clip, and
        // the copy only if neither exists.
        if (applied) {
            if (fromOverride != null) {
                return fromOverride;
            }

            if (fromClip != null && timeline != null) {
                ImageObject poppedClip = (ImageObject) timeline.getMediaObject(fromClip.getId());
                if (poppedClip != null) {
                    return poppedClip;
                }
            }
        }
        return fromClip;
    }

    private boolean prepareAndApply(EnhanceVideoEditor timeline) {
        // Trimming runs first so apply sees the adjusted clip ranges; the result of apply becomes
        // applied.
        adjustDurations(timeline);
        if (apply(timeline)) {
            return true;
        }
        return false;
    }

    private ImageObject resolveTo(boolean applied, EnhanceVideoEditor timeline) {
        if (applied) {
            if (toOverride != null) {
                return toOverride;
            }

            if (toClip != null && timeline != null) {
                ImageObject poppedClip = (ImageObject) timeline.getMediaObject(toClip.getId());
                if (poppedClip != null) {
                    return poppedClip;
                }
            }
        }
        return toClip;
    }

    protected void refreshClipIds() {
        if (fromClip != null) {
            // Gives each held copy a fresh ID from its own hashCode, so it no longer matches the
            // original clip's ID that setClips copied.
            fromClip.setHandleKey(fromClip.hashCode());
        }

        if (toClip != null) {
            toClip.setHandleKey(toClip.hashCode());
        }
    }

    public int getTotalDuration() {
        // After a successful apply with a from-clip, the trimmed from-clip's duration; otherwise
        // the requested duration.
        return (fromClip != null && applied) ? fromClip.getClipDuration() : transitionDuration;
    }

    @Override
    protected int getObjectType() {
        setHandleKey(this.hashCode());
        return MediaObject.MEDIA_TYPE_TRANSITION;
    }

    protected ImageObject resolveFrom(boolean applied) {
        return resolveFrom(applied, null);
    }

    @Override
    public void prepare(int trackIndex, int trackSlot, EnhanceVideoEditor timeline) {
        synchronized (this) {
            synchronized (this) {
                // A change of index or slot clears applied only when the old value was nonzero,
                // e.g. moving from index 2 to 3 re-runs apply, while a first placement from 0 does
                // not clear it.
                if (((trackIndex != getTrackIndex()) && (getTrackIndex() != 0))
                        || ((trackSlot != getTrackSlot()) && (getTrackSlot() != 0))) {
                    applied = false;
                }
                setTrackIndex(trackIndex);
                setTrackSlot(trackSlot);

                if (!applied) {
                    applied = prepareAndApply(timeline);
                }

                // A missing clip is sent as handle 0; position 0 is the from-clip and 1 the
                // to-clip.
                long fromHandle = 0;
                if (fromClip != null) {
                    fromHandle = fromClip.m_lNativeHandle;
                }
                long toHandle = 0;
                if (toClip != null) {
                    toHandle = toClip.m_lNativeHandle;
                }
                native_setArrayData(INDEX_TRANSITION_CLIPS, 0, fromHandle);
                native_setArrayData(INDEX_TRANSITION_CLIPS, 1, toHandle);
            }
        }
    }

    public void readFromParcel(Parcel in) {
        super.readFromParcel(in);

        // Reads in the order writeToParcel writes: applied byte, duration, then each clip behind a
        // presence byte.
        applied = (in.readByte() == 1);
        transitionDuration = in.readInt();
        if (in.readByte() == 1) {
            fromClip = (ImageObject) in.readParcelable(ImageObject.class.getClassLoader());
        }
        if (in.readByte() == 1) {
            toClip = (ImageObject) in.readParcelable(ImageObject.class.getClassLoader());
        }
    }

    protected void adjustDurations(EnhanceVideoEditor timeline) {
        if (fromClip != null) {
            // timeline must be non-null whenever a clip is held, since it is used here without a
            // check; op is the override, the timeline's clip or the held copy.
            ImageObject op = resolveFrom(true, timeline);

            Transition in = ((Transition) timeline.getMediaObject(op.getTransitionInId()));
            int fadeIn = in != null ? in.getClipDuration() : 0;
            int clipEndTime = fromClip.getClipEnd();
            // The from-clip keeps its end and gets a length of at least 300 and at most the
            // smaller of transitionDuration and op's length minus 300 minus the incoming
            // transition. Example: op 5000, incoming 1000, requested 2000 gives min(3700, 2000) =
            // 2000, so an end of 5000 gives 3000..5000. If setClipRange refuses, the old range
            // stays.
            int absoluteMaxDuration = op.computeClipDuration(true) - 300 - fadeIn;
            int maxDuration = Math.max(300, Math.min(absoluteMaxDuration, transitionDuration));
            int newStart = clipEndTime - maxDuration;
            fromClip.setClipRange(newStart, clipEndTime);
        }
        if (toClip != null) {
            ImageObject op = resolveTo(true, timeline);

            Transition out = (Transition) timeline.getMediaObject(op.getTransitionOutId());
            int fadeOut = 0;
            if (out != null) {
                fadeOut = out.getClipDuration();
                // If the requested length, the outgoing transition and 300 do not fit in op, half
                // of op is used as the outgoing share. Example: op 4000, outgoing 1500, requested
                // 2500: 4300 exceeds 4000, so fadeOut is 2000, the limit max(300, 1700) = 1700 and
                // the end becomes start + 1700.
                if (transitionDuration + fadeOut + 300 > op.getClipDuration()) {
                    fadeOut = op.computeClipDuration(true) / 2;
                }
            }
            int clipStartTime = toClip.getClipStart();
            int absoluteMaxDuration = op.computeClipDuration(true) - 300 - fadeOut;
            int maxDuration = Math.max(300, absoluteMaxDuration);
            int newEnd = clipStartTime
                    + Math.min(maxDuration, transitionDuration);
            toClip.setClipRange(clipStartTime, newEnd);
        }
        if (fromClip != null && toClip != null) {
            // Both clips are then cut to the shorter length: the from-clip keeps its end and moves
            // its start, the to-clip keeps its start and moves its end. For a VideoObject the
            // length is multiplied by getSpeed(), e.g. 1700 at speed 2.0 moves the edge by 3400.
            if (fromClip.getClipDuration() != toClip.getClipDuration()) {
                int mindur = Math.min(fromClip.getClipDuration(), toClip.getClipDuration());
                if (fromClip.getClipDuration() != mindur) {
                    int fcend = fromClip.getClipEnd();
                    int clipadjust = fcend;
                    if (fromClip instanceof VideoObject) {
                        clipadjust = fcend - (int) (mindur * ((VideoObject) fromClip).getSpeed());
                    } else {
                        clipadjust = fcend - mindur;
                    }
                    fromClip.setClipRange(clipadjust, fcend);
                }
                if (toClip.getClipDuration() != mindur) {
                    int tostart = toClip.getClipStart();
                    int clipadjust = tostart;
                    if (toClip instanceof VideoObject) {
                        clipadjust = tostart + (int) (mindur * ((VideoObject) toClip).getSpeed());
                    } else {
                        clipadjust = tostart + mindur;
                    }
                    toClip.setClipRange(tostart, clipadjust);
                }
            }
        }
    }

    protected void bindClips(ImageObject before, ImageObject after) {
        // Registers this as before's outgoing and after's incoming transition.
        before.setTransitionOut(this);
        after.setTransitionIn(this);
    }

    protected void setClips(ImageObject fromClip, ImageObject toClip, boolean justReference) {
        // A video clip is copied as a VideoObject only when justReference is false; otherwise, and
        // for other clips, an ImageObject copy is made. Each copy then takes the source's ID so
        // timeline lookups by ID find the original.
        if ((fromClip instanceof VideoObject) && !justReference) {
            this.fromClip = new VideoObject((VideoObject) fromClip);
        } else {
            this.fromClip = new ImageObject(fromClip);
        }
        this.fromClip.setHandleKey(fromClip.getId());
        if ((toClip instanceof VideoObject) && !justReference) {
            this.toClip = new VideoObject((VideoObject) toClip);
        } else {
            this.toClip = new ImageObject(toClip);
        }
        this.toClip.setHandleKey(toClip.getId());
    }


    public abstract Transition createTransition(ImageObject before, ImageObject after);

    protected void assignClips(ImageObject beforeClip, ImageObject afterClip) {
        // Always full copies, so video clips stay VideoObject.
        setClips(beforeClip, afterClip, false);
    }

    protected abstract boolean apply(EnhanceVideoEditor timeline);

    @Override
    public void release() {
        // Frees this object's native state, then the held clips, nulling them so later calls skip
        // them.
        super.release();

        if (fromClip != null) {
            fromClip.release();
            fromClip = null;
        }
        if (toClip != null) {
            toClip.release();
            toClip = null;
        }
    }

    protected void setClipsDirect(ImageObject fromClip, ImageObject toClip) {
        // Stores the objects themselves without copying, so release and finalize of this
        // transition also free them.
        this.fromClip = fromClip;
        this.toClip = toClip;
    }

    @Override
    public Object clone() {
        return this.copy();
    }

    @Override
    public MediaObject copy() {
        // Copying is unsupported, so clone, which calls copy, throws too.
        throw new RuntimeException("Not support!");
    }

    protected ImageObject getFromClip() {
        // Unapplied resolution, so this returns the held from-clip as stored.
        return resolveFrom(false);
    }

    protected ImageObject resolveTo(boolean applied) {
        return resolveTo(applied, null);
    }

    protected ImageObject getToClip() {
        return resolveTo(false);
    }

    @Override
    protected void finalize() {
        super.finalize();
        if (fromClip != null) {
            fromClip.finalize();
            fromClip = null;
        }
        if (toClip != null) {
            toClip.finalize();
            toClip = null;
        }
    }

    @Override
    public int getClipDuration() {
        return (fromClip != null && applied) ? fromClip.getClipDuration() : transitionDuration;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);

        out.writeByte((byte) (applied ? 1 : 0));
        out.writeInt(transitionDuration);
        // The presence byte tells readFromParcel whether a clip follows.
        if (fromClip != null) {
            out.writeByte((byte) (1));
            out.writeParcelable(fromClip, flags);
        } else {
            out.writeByte((byte) (0));
        }
        if (toClip != null) {
            out.writeByte((byte) (1));
            out.writeParcelable(toClip, flags);
        } else {
            out.writeByte((byte) (0));
        }
    }

}

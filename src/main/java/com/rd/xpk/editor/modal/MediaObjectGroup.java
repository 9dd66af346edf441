/*
 * Holds an ordered list of child media objects as one group and mirrors it into the native child
 * list at INDEX_CHILD_LIST. addChild refuses an ID already present using childrenById; after the
 * last addition recomputeLayout lays unplaced children end to end, keeps placed ones where they
 * are, and stores the total duration. Children are held by reference, not copied, even in the copy
 * constructor. Parcelling writes the base data and then a Bundle holding the child list.
 */
package com.rd.xpk.editor.modal;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseArray;

import com.rd.xpk.editor.EnhanceVideoEditor;

import java.util.ArrayList;
import java.util.List;

/**
 * 表示 一组 素材或者多轨道素材显示
 */
public class MediaObjectGroup extends MediaObject {

    /**
     * Insertion order, which the layout and the native child list follow.
     */
    private ArrayList<MediaObject> children;

    /**
     * Keyed by getId and used only to spot a duplicate ID; it must change together with children.
     */
    private SparseArray<MediaObject> childrenById;

    public static final Parcelable.Creator<MediaObjectGroup> CREATOR = new MediaObjectGroupCreator();


    /**
     * Used by the Parcelable creator; the implicit super() sets up the native object.
     */
    MediaObjectGroup() {
        children = new ArrayList<MediaObject>();
        childrenById = new SparseArray<MediaObject>();
    }

    public MediaObjectGroup(MediaObjectGroup aMediaObjectGroup) {
        super(aMediaObjectGroup);
        children = new ArrayList<MediaObject>();
        childrenById = new SparseArray<MediaObject>();
        // Passing true only for the last child runs recomputeLayout once instead of after every
        // addition; an empty source adds nothing and lays out nothing.
        for (int i = 0; i < aMediaObjectGroup.children.size(); i++) {
            addChild(aMediaObjectGroup.children.get(i),
                    i == aMediaObjectGroup.children.size() - 1);
        }
    }

    public MediaObjectGroup(List<MediaObject> source) {
        super();

        children = new ArrayList<MediaObject>();
        childrenById = new SparseArray<MediaObject>();

        if (source != null) {
            for (int i = 0; i < source.size(); i++) {
                // With a null or empty list recomputeLayout never runs, so the total duration is
                // not set here.
                addChild(source.get(i), i == source.size() - 1);
            }
        }
    }

    private void recomputeLayout() {
        // The native list is cleared first so it is rebuilt from children in order.
        native_removeArrayData(INDEX_CHILD_LIST);
        int totalDuration = 0;
        for (MediaObject item : children) {
            // A child with a timeline start or end above 0 counts as placed and raises the total
            // to at least its end; any other is placed at the running total. Example: A unplaced
            // 3000 ms goes to 0..3000; B placed at 1000..8000 raises the total to 8000; C unplaced
            // 2000 ms goes to 8000..10000, total 10000. setRange marks a child placed, so later
            // layouts keep it there.
            if (item.getTimelineStart() > 0 || item.getTimelineEnd() > 0) {
                totalDuration = Math.max(totalDuration, item.getTimelineEnd());
            } else {
                item.setRange(totalDuration,
                        totalDuration + item.getClipDuration());
                totalDuration += item.getClipDuration();
            }
            native_setArrayData(INDEX_CHILD_LIST, -1, item.m_lNativeHandle);
        }
        setTotalDuration(totalDuration);
    }

    /*
     * A child must be added with this method for the group to have ownership
     * of it. This method will fail if an object with the same ID as the child's
     * ID has already been added, but it will not fail if the child has already
     * been added to a different group.
     */
    private boolean addChild(MediaObject child, boolean doRecompute) {
        boolean success = false;
        // A duplicate ID returns false without adding; the same object may still be in another
        // group.
        if (childrenById.get(child.getId()) == null) {
            children.add(child);
            childrenById.put(child.getId(), child);
            success = true;
            if (doRecompute) {
                recomputeLayout();
            }
        }
        return success;
    }

    private static IndexOutOfBoundsException indexOutOfRange(int index, int count) {
        // Throws itself, so the throw in getChild only satisfies the compiler.
        throw new IndexOutOfBoundsException("Invalid index " + index + ", size is " + count);
    }

    public int getCount() {
        return children.size();
    }

    @Override
    protected int getObjectType() {
        // Called from the base constructor before the child fields are assigned, so it may only
        // use hashCode; it also sets the group ID.
        setHandleKey(hashCode());
        return MediaObject.MEDIA_TYPE_GROUP;
    }

    public MediaObject getChild(int index) {
        if (index < 0 || index >= getCount()) {
            throw indexOutOfRange(index, getCount());
        }
        return children.get(index);
    }

    @Override
    public MediaObject copy() {
        return new MediaObjectGroup(this);
    }

    @Override
    public void prepare(int trackIndex, int trackSlot, EnhanceVideoEditor aTimeline) {
        // Only image children are prepared
        for (MediaObject child : children) {
            // All prepared children get the group's track index and slot; non-image children, such
            // as transitions, are skipped.
            if (child instanceof ImageObject) {
                child.prepare(trackIndex, trackSlot, aTimeline);
            }
        }
    }

    @Override
    public boolean setClipRange(int startMs, int endMs) {
        throw new IllegalAccessError(
                "Unsupport method");
    }

    @Override
    public void setPath(String path) {
        throw new IllegalAccessError(
                "Unsupport method");
    }

    @Override
    protected void readFromParcel(Parcel parcelobject) {
        super.readFromParcel(parcelobject);
        // The Bundle needs this class's loader to rebuild the children; the key must match the one
        // writeToParcel uses, spelling included.
        Bundle childmg = new Bundle(getClass().getClassLoader());
        childmg.readFromParcel(parcelobject);
        ArrayList<Parcelable> childlist = childmg.getParcelableArrayList("chlid");
        // Existing children are dropped first; restored children with a repeated ID are skipped by
        // addChild.
        clearChildren();
        if (childlist != null) {
            for (int i = 0; i < childlist.size(); i++) {
                addChild((MediaObject) childlist.get(i), i == childlist.size() - 1);
            }
        }
        childmg.clear();

    }


    @Override
    public void writeToParcel(Parcel parcelobject, int flag) {
        super.writeToParcel(parcelobject, flag);

        Bundle childbundle = new Bundle();
        childbundle.putParcelableArrayList("chlid", children);
        childbundle.writeToParcel(parcelobject, flag);
        childbundle.clear();


    }

    public void clearChildren() {
        children.clear();
        childrenById.clear();
        // Total and native list are reset along with the Java lists so both sides agree without a
        // layout pass.
        setTotalDuration(0);
        native_removeArrayData(INDEX_CHILD_LIST);
    }

    @Override
    public boolean setRange(int arg0, int arg1) {
        return super.setRange(arg0, arg1);
    }

    @Override
    public Object clone() {
        return this.copy();
    }

    public String toString() {
        return String.format("%s,childCount(%d)", super.toString(), Integer.valueOf(getCount()));
    }

}

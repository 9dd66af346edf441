/*
 * Per-doodle record holding stacking values, a label, a pixel size and the saved image path, plus
 * two kinds of identity. The constructor draws entityId from one static counter and derives a
 * numeric range from it. generateId hands out a second key, assigned lazily from another static
 * counter. Both counters are shared by all instances in the process.
 */
package com.rd.xpkuisdk.model;

/**
 *
 *  涂鸦信息。
 *
 */
public class DoodleEntity {
    private int zIndex = 0;//Z轴高度.
    private int order = 0;//顺序.
    private int offset = 0;//偏移量。
    private int level = 0;
    private int rangeStart = 0;//起始点。
    private  int rangeLimit = 0;

    // 每创建一个实例递增，用于划分各实例的区间
    private static int id = -1;
    private int entityId;

    private String label = null;//标识。

    public DoodleEntity() {
        id++;
        entityId = id;
        // Ranges are spaced 2000 apart but span 1000: the first instance (id 0) gets 0 to 1000 and
        // the second 2000 to 3000, leaving a 1000-wide gap between neighbours.
        rangeStart = id * 1000 * 2;
        rangeLimit = rangeStart + 1000;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }


    public int getRangeStart() {
        return rangeStart;
    }

    public void setRangeStart(int rangeStart) {
        this.rangeStart = rangeStart;
    }

    public int getRangeLimit() {
        return rangeLimit;
    }

    public void setRangeLimit(int rangeLimit) {
        this.rangeLimit = rangeLimit;
    }


    public int getEntityId() {
        return entityId;
    }

    private static int lastKey = 0;
    private int key = 0;

    /** This entity's id, unique in the process; the same on every call. */
    public int generateId() {
        // Zero marks a key not yet assigned; the first entity to call this gets 1 and the next
        // gets 2, whatever their construction order or entityId.
        if (key == 0) {
            key = ++lastKey;
        }
        return key;
    }

    private int width;

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    private int height;

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    private String imagePath;

    /** The PNG the doodle was saved to. */
    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }
}

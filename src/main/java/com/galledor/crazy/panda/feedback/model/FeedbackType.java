/*
 * Holds one feedback type, an id and a display name, with plain getters and setters.
 */
package com.galledor.crazy.panda.feedback.model;

public class FeedbackType {
    private String ftypeid;
    private String name;

    public String getFtypeid() {
        return ftypeid;
    }

    public void setFtypeid(String ftypeid) {
        this.ftypeid = ftypeid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returns only the name, so anything that renders this item through toString shows its name.
     */
    @Override
    public String toString() {
        return name;
    }
}

/*
 * Mutable holder for a category id and name, both given to the constructor and replaceable by
 * setters; nothing ties the name to the id, and either one may be null.
 */
package com.galledor.crazy.panda.event;

public class CategorySelectEvent {

    // 选中的类型id
    private String currSelectedCategoryId;
    // 选中的类型name
    private String currSelectedCategoryName;

    public CategorySelectEvent(String id, String name) {
        this.currSelectedCategoryId = id;
        this.currSelectedCategoryName = name;
    }

    public String getCurrSelectedCategoryId() {
        return currSelectedCategoryId;
    }

    public void setCurrSelectedCategoryId(String currSelectedCategoryId) {
        this.currSelectedCategoryId = currSelectedCategoryId;
    }

    public String getCurrSelectedCategoryName() {
        return currSelectedCategoryName;
    }

    public void setCurrSelectedCategoryName(String currSelectedCategoryName) {
        this.currSelectedCategoryName = currSelectedCategoryName;
    }
}

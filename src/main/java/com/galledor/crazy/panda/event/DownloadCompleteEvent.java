/*
 * Mutable pair of a store ID string and an int edit type, both set by the only constructor and
 * replaceable by setters; the meaning of editType values is not defined here.
 */
package com.galledor.crazy.panda.event;

public class DownloadCompleteEvent {

    String storeID;
    int editType;

    public int getEditType() {
        return editType;
    }

    public void setEditType(int editType) {
        this.editType = editType;
    }

    public DownloadCompleteEvent(String storeID, int editType) {
        this.storeID = storeID;
        this.editType = editType;
    }

    public String getStoreID() {
        return storeID;
    }

    public void setStoreID(String storeID) {
        this.storeID = storeID;
    }
}

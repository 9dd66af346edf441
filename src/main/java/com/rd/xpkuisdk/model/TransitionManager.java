/*
 * Process-wide holder, created on the first getInstance call, for two ItemList references: the
 * selected item, into which SegmentTransitionItem clicks write a selected index, and a pending
 * item. Both start null and change only through their setters.
 */
package com.rd.xpkuisdk.model;

import android.annotation.SuppressLint;

import com.rd.xpkuisdk.adapter.ItemList;

/**
 * 转场效果选择管理器。
 */
public class TransitionManager {

    private static TransitionManager instance;
    private ItemList selectedItem;
    private ItemList pendingItem;

    @SuppressLint("UseSparseArrays")
    private TransitionManager() {
    }

    /**
     * 获得实例。
     */
    public static TransitionManager getInstance() {
        if (instance == null) {
            instance = new TransitionManager();

        }
        return instance;
    }

    public ItemList getSelectedItem() {
        return selectedItem;
    }

    public void setSelectedItem(ItemList selectedItem) {
        this.selectedItem = selectedItem;
    }

    public ItemList getPendingItem() {
        return pendingItem;
    }

    public void setPendingItem(ItemList pendingItem) {
        this.pendingItem = pendingItem;
    }



    /**
     * The junction items (SegmentTransitionItem) of the clip / junction list set as selected item,
     * in order; empty while none is set.
     */
    public java.util.List<EffectModel> getSegmentItems() {
        // A fresh list is built on every call, so changing it does not touch the ItemList, though
        // the items themselves are shared.
        java.util.ArrayList<EffectModel> list = new java.util.ArrayList<EffectModel>();
        if (selectedItem != null) {
            for (EffectModel item : selectedItem.getItems()) {
                if (item instanceof SegmentTransitionItem) {
                    list.add(item);
                }
            }
        }
        return list;
    }
}

/*
 * Keeps an ordered list of EffectModel items and the index of the selected one, and links them to
 * a HorizontalListViewEx strip. Each item added through add() gets the shared tapListener, so a
 * tap goes from the item to select() and then to the click listener. Calls from code go straight
 * to select() and tell no listener. select() pushes the state to every item through onSelected or
 * onUnselected. attach() records the strip; refresh() hands it this list again and reapplies the
 * selection.
 */
package com.rd.xpkuisdk.adapter;

import com.rd.xpkuisdk.model.EffectModel;
import com.rd.xpkuisdk.ui.HorizontalListViewEx;

import java.util.ArrayList;

/**
 * The items of a horizontal effect strip (themes, filters, transition styles, or the clip /
 * transition-slot list of the transition panel) and which one is selected. Each item is an
 * EffectModel that owns its view; a tap on an item reports back here, which selects it and tells
 * the click listener. The strip (HorizontalListViewEx) shows the items' views in order.
 */
public class ItemList {

    /** Told the position of the item the user tapped. */
    public interface OnItemSelectListener {
        void onItemSelect(int position);
    }

    /** Told about an item-specific value (e.g. a clip's crop rect) when an item is selected. */
    public interface ItemListener {
        void onItemSelected(Object obj);
    }

    private final ArrayList<EffectModel> items = new ArrayList<EffectModel>();
    /**
     * -1 means nothing is selected; select() always stores either -1 or an index that is valid at
     * that moment.
     */
    private int selectedIndex = -1;
    private ThemeAdapter.OnItemClickListener clickListener;
    private ItemListener itemListener;
    private HorizontalListViewEx view;

    /**
     * Selecting first means the click listener already sees the new selection when onItemClick
     * runs.
     */
    private final OnItemSelectListener tapListener = new OnItemSelectListener() {
        @Override
        public void onItemSelect(int position) {
            select(position);
            if (clickListener != null) {
                clickListener.onItemClick(position);
            }
        }
    };

    public void setOnItemClickListener(ThemeAdapter.OnItemClickListener listener) {
        this.clickListener = listener;
    }

    public void setItemListener(ItemListener listener) {
        this.itemListener = listener;
    }

    ItemListener getItemListener() {
        return itemListener;
    }

    /** The strip showing this list, set by the strip itself. */
    public void attach(HorizontalListViewEx view) {
        this.view = view;
    }

    public void add(EffectModel item) {
        item.setOnItemSelectListener(tapListener);
        items.add(item);
    }

    public void clear() {
        for (EffectModel item : items) {
            // Unhooks the removed items so a tap on a view still on screen no longer selects into
            // this list.
            item.setOnItemSelectListener(null);
        }
        items.clear();
        selectedIndex = -1;
    }

    public EffectModel get(int index) {
        return items.get(index);
    }

    public ArrayList<EffectModel> getItems() {
        // The live list, not a copy; items added through it skip the tap hookup that add() does.
        return items;
    }

    public int size() {
        return items.size();
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public EffectModel getSelectedItem() {
        // Gives null when nothing is selected, or when the list shrank below the stored index.
        if (selectedIndex < 0 || selectedIndex >= items.size()) {
            return null;
        }
        return items.get(selectedIndex);
    }

    /**
     * Selects the item at index (from code: no listener is told); -1 clears the selection.
     */
    public void select(int index) {
        // Out-of-range indexes clear the selection instead of throwing (e.g. 5 in a list of 3).
        // Every item is then told its state, not only the old and new ones.
        selectedIndex = index >= 0 && index < items.size() ? index : -1;
        for (int i = 0; i < items.size(); i++) {
            if (i == selectedIndex) {
                items.get(i).onSelected(i);
            } else {
                items.get(i).onUnselected();
            }
        }
    }

    public void setSelection(int index) {
        select(index);
        moveTo(index);
    }

    public void setSelectedIndex(int index) {
        select(index);
    }

    public void selectItem(EffectModel item) {
        // indexOf gives -1 for an item not in the list, which clears the selection.
        select(items.indexOf(item));
    }

    /**
     * Selects the item whose id is id.
     */
    public void highlight(int id) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getId() == id) {
                select(i);
                return;
            }
        }
        // No item has this id, so the selection is cleared.
        select(-1);
    }

    /**
     * Scrolls the strip so the item at index is in view.
     */
    public void moveTo(int index) {
        // Does nothing before attach() or for an index outside the list.
        if (view != null && index >= 0 && index < items.size()) {
            view.scrollToItem(index);
        }
    }

    /**
     * Numbers the items of a style list: each one reports its own position when tapped.
     */
    public void initTransitionItems() {
        for (int i = 0; i < items.size(); i++) {
            items.get(i).setItemIndex(i, i);
        }
    }

    /**
     * Numbers the clip / slot list (clip, slot, clip, ...): slot i*2-1 reports junction i when
     * tapped and selects itself; clips do not react.
     */
    public void initMediaItems() {
        for (int i = 0; i < items.size(); i++) {
            if (i % 2 == 1) {
                // Odd positions are slots: position 1 reports (1+1)/2 = 1 and position 3 reports
                // 2. Even positions are clips and get -1.
                items.get(i).setItemIndex((i + 1) / 2, i);
            } else {
                items.get(i).setItemIndex(-1, i);
            }
        }
    }

    /**
     * Shows the items again in the strip (after items were added or changed).
     */
    public void refresh() {
        if (view != null) {
            view.setItemList(this);
        }
        // Reapplies the stored index; if the list shrank below it, select() turns it into -1.
        select(selectedIndex);
    }
}

/*
 * Base of every item in the horizontal effect strips. Its constructor stores the context and
 * inflater, sets both id and position to the given id, and then calls the subclass's initView.
 * Subclass views therefore exist before the subclass constructor body runs, but subclass fields
 * with initializers are assigned only after it. The strip later calls setItemIndex to change the
 * index an item reports, and calls onSelected, onUnselected and notifyEffectChanged as the choice
 * moves.
 */
package com.rd.xpkuisdk.model;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.rd.xpkuisdk.adapter.ItemList;

/**
 * One item of a horizontal effect strip (ItemList / HorizontalListViewEx): it inflates and owns
 * its view (initView runs from this constructor), knows its id, the index it reports when tapped
 * and the style applied to it, and shows whether it is selected.
 */
public abstract class EffectModel {

    /** Told when the user picks an effect item. */
    public interface EffectListener {
        void onEffectChanged(int position, EffectModel model);
    }

    /** Told the reported index and the value of a tapped slot item. */
    public interface OnValueSelectListener {
        void onItemSelected(int index, int value);
    }

    protected Context context;
    protected LayoutInflater inflater;
    /** The item's view, set by initView. */
    protected View rootView;
    /** The index the item reports when tapped (-1: ignores taps). */
    protected int position;
    /** The list index selected when a slot item is tapped. */
    protected int selectIndex = -1;
    protected ItemList.OnItemSelectListener itemListener;
    protected OnValueSelectListener listener;
    private final int id;
    private int styleId;

    /**
     * initView is called last so that context and inflater are already set when a subclass
     * inflates its view.
     */
    public EffectModel(Context context, int id) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.id = id;
        // position starts equal to id until setItemIndex overrides it.
        this.position = id;
        initView();
    }

    /** Inflates rootView. */
    public abstract void initView();

    public View getView() {
        return rootView;
    }

    public int getId() {
        return id;
    }

    public int getStyleId() {
        return styleId;
    }

    public void setStyleId(int styleId) {
        this.styleId = styleId;
    }

    /**
     * Both values are stored as given, with no range check.
     */
    public void setItemIndex(int index, int selectIndex) {
        this.position = index;
        this.selectIndex = selectIndex;
    }

    public void setOnItemSelectListener(ItemList.OnItemSelectListener listener) {
        this.itemListener = listener;
    }

    public void setListener(OnValueSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Empty hooks. Each subclass decides how its view shows the selected and unselected states.
     */
    public void onSelected(int self) {
    }

    public void onUnselected() {
    }

    /** Another item took over the effect: this one shows as not selected. */
    public void notifyEffectChanged() {
        onUnselected();
    }

    /**
     * Empty by default, as is release; subclasses that hold a value or resources override them.
     */
    public void setValue(int value) {
    }

    public void release() {
    }
}

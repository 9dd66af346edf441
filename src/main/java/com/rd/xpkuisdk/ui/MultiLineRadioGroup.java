/*
 * Hooks one shared listener onto every RadioButton anywhere in its subtree, both on inflation and
 * whenever a direct child is added. It tracks the checked id itself, because the buttons are not
 * inside a RadioGroup. A button turning on calls check, which walks the whole tree turning that id
 * on and all others off, then reports if the id changed. The updating flag blocks the re-entry
 * those setChecked calls would otherwise cause.
 */
package com.rd.xpkuisdk.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

/**
 * A radio group whose buttons may sit in several rows (nested layouts): exactly one RadioButton
 * anywhere below it is checked, and a change is reported with the checked button's id.
 */
public class MultiLineRadioGroup extends LinearLayout {

    public interface OnCheckedChangeListener {
        void onCheckedChanged(MultiLineRadioGroup group, int checkedId);
    }

    private OnCheckedChangeListener listener;
    private int checkedId = View.NO_ID;
    /**
     * True while check is changing buttons, so their callbacks do not start another check.
     */
    private boolean updating = false;

    private final CompoundButton.OnCheckedChangeListener buttonListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton button, boolean isChecked) {
            // Only a button turning on matters; the unchecks made by check arrive while updating
            // is true anyway.
            if (isChecked && !updating) {
                check(button.getId());
            }
        }
    };

    public MultiLineRadioGroup(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public MultiLineRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Walks the finished tree, so buttons nested in rows are hooked and an initially checked
        // button sets checkedId.
        hook(this);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        // Also covers rows of buttons added later, since hook walks into ViewGroups.
        hook(child);
    }

    private void hook(View view) {
        if (view instanceof RadioButton) {
            ((RadioButton) view).setOnCheckedChangeListener(buttonListener);
            if (((RadioButton) view).isChecked()) {
                // If several buttons start checked, the last one found wins; no listener is called
                // here.
                checkedId = view.getId();
            }
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                hook(group.getChildAt(i));
            }
        }
    }

    /**
     * Checks the button with this id and unchecks every other one.
     */
    public void check(int id) {
        updating = true;
        setChecked(this, id);
        updating = false;
        // Reports only a real change; checking the current id again just re-applies the states. An
        // id that matches no button unchecks every button and is still stored and reported.
        if (id != checkedId) {
            checkedId = id;
            if (listener != null) {
                listener.onCheckedChanged(this, id);
            }
        }
    }

    private void setChecked(View view, int id) {
        if (view instanceof RadioButton) {
            ((RadioButton) view).setChecked(view.getId() == id);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                setChecked(group.getChildAt(i), id);
            }
        }
    }
}

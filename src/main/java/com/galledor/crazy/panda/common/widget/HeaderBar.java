/*
 * Header bar that inflates three text slots (left, center, right) and fills them from the
 * headerbar styleable attributes at construction. Each slot then takes text, a compound drawable,
 * a click listener and a clickable state through setters. The drawable fields keep the last
 * drawable given, so the show methods can reapply it after a hide. Setting left or right text
 * hides that side's drawable, and setting a left drawable blanks the left text.
 */
package com.galledor.crazy.panda.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.galledor.crazy.panda.R;

/**
 * 自定义Header
 * <p>
 * 规范：需要支持自定义变更信息，左中右。
 *
 */
public class HeaderBar extends RelativeLayout {
    private TextView leftTextView;
    private TextView rightTextView;
    private TextView centerTextView;
    String leftText;
    String rightText;
    String centerText;
    Drawable leftDrawable, rightDrawable, centerDrawable;

    public HeaderBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Inflating with this as root attaches the header_bar layout here, so the three TextViews
        // are found in this view's own tree.
        View view = View.inflate(context, R.layout.header_bar, this);
        leftTextView = (TextView) view.findViewById(R.id.tv_headerbar_left);
        rightTextView = (TextView) view.findViewById(R.id.tv_headerbar_right);
        centerTextView = (TextView) view.findViewById(R.id.tv_headerbar_center);

        // headerbar 属性下标：0 左图，1 中图，2 右图，3 左文字，4 右文字，5 中文字
        TypedArray headerArr = context.obtainStyledAttributes(attrs, cn.com.galledor.crazy.panda.R.styleable.headerbar);
        leftText = headerArr.getString(3);
        rightText = headerArr.getString(4);
        centerText = headerArr.getString(5);
        centerDrawable = headerArr.getDrawable(1);
        leftDrawable = headerArr.getDrawable(0);
        rightDrawable = headerArr.getDrawable(2);

        headerArr.recycle();

        leftTextView.setText(leftText, TextView.BufferType.NORMAL);
        rightTextView.setText(rightText, TextView.BufferType.NORMAL);
        centerTextView.setText(centerText, TextView.BufferType.NORMAL);

        // In the constructor the left and right drawables go into the left compound slot, before
        // the text; setLeftDrawable and setRightDrawable place them in the right slot, after the
        // text.
        if (leftDrawable != null) {
            // setCompoundDrawables draws with the drawable's current bounds, so they are set to
            // its intrinsic size first; without that it would draw with empty bounds.
            leftDrawable.setBounds(0, 0, leftDrawable.getIntrinsicWidth(), leftDrawable.getIntrinsicHeight());
            leftTextView.setCompoundDrawables(leftDrawable, null, null, null);
        }

        setCenterDrawable(centerDrawable);

        if (rightDrawable != null) {
            rightDrawable.setBounds(0, 0, rightDrawable.getIntrinsicWidth(), rightDrawable.getIntrinsicHeight());
            rightTextView.setCompoundDrawables(rightDrawable, null, null, null);
        }
    }

    /**
     * The hint is the layout_back string and shows only while the left text is empty.
     */
    public void setOnLeftClickListener(View.OnClickListener listener) {
        leftTextView.setOnClickListener(listener);
        leftTextView.setHint(R.string.layout_back);
    }

    public void setOnRightClickListener(View.OnClickListener listener) {
        rightTextView.setOnClickListener(listener);
    }

    public void setOnCenterClickListener(View.OnClickListener listener) {
        centerTextView.setOnClickListener(listener);
    }

    public HeaderBar(Context context) {
        this(context, null);
    }

    public void setCenterEllipsize(TextUtils.TruncateAt truncateAt) {
        centerTextView.setEllipsize(truncateAt);
    }

    public String getLeftText() {
        return leftText;
    }

    /**
     * The left drawable is only hidden: leftDrawable keeps it, so showLeftDrawable can bring it
     * back, though that blanks the text again.
     */
    public void setLeftText(String leftText) {
        this.leftText = leftText;
        this.leftTextView.setText(leftText);
        hideLeftDrawable();
    }

    public String getCenterText() {
        return centerText;
    }

    public void setCenterText(String centerText) {
        this.centerText = centerText;
        centerTextView.setText(centerText);
    }

    public String getRightText() {
        return rightText;
    }

    /**
     * As on the left, the right drawable is hidden but kept; showRightDrawable restores it and
     * leaves the text in place.
     */
    public void setRightText(String rightText) {
        this.rightText = rightText;
        rightTextView.setText(rightText);
        hideRightDrawable();
    }

    public Drawable getCenterDrawable() {
        return centerDrawable;
    }

    /**
     * A null drawable is stored but leaves the current icon on screen; hideCenterDrawable removes
     * it. The padding of 18 pixels separates the text from the icon on its right.
     */
    public void setCenterDrawable(Drawable centerDrawable) {
        this.centerDrawable = centerDrawable;
        if (centerDrawable != null) {
            centerDrawable.setBounds(0, 0, centerDrawable.getIntrinsicWidth(), centerDrawable.getIntrinsicHeight());
            centerTextView.setCompoundDrawables(null, null, centerDrawable, null);
            centerTextView.setCompoundDrawablePadding(18);
        }
    }

    public Drawable getLeftDrawable() {
        return leftDrawable;
    }

    /**
     * Resolves a drawable resource id through ContextCompat, then takes the same path as the
     * Drawable overload.
     */
    public void setLeftDrawable(int leftDrawable) {
        Drawable drawable = ContextCompat.getDrawable(getContext(), leftDrawable);
        setLeftDrawable(drawable);
    }

    /**
     * With a non-null drawable the left slot shows the icon only, because the text is blanked;
     * null only updates the field.
     */
    public void setLeftDrawable(Drawable drawable) {
        this.leftDrawable = drawable;
        if (leftDrawable != null) {
            leftDrawable.setBounds(0, 0, leftDrawable.getIntrinsicWidth(), leftDrawable.getIntrinsicHeight());
            leftTextView.setCompoundDrawables(null, null, leftDrawable, null);
            leftTextView.setCompoundDrawablePadding(18);
            leftTextView.setText("");
        }
    }

    public Drawable getRightDrawable() {
        return rightDrawable;
    }

    public void setRightDrawable(int rightDrawable) {
        Drawable drawable = ContextCompat.getDrawable(getContext(), rightDrawable);
        setRightDrawable(drawable);
    }

    /**
     * The icon goes after the right text, which stays, so the icon keeps its word beside it.
     */
    public void setRightDrawable(Drawable drawable) {
        this.rightDrawable = drawable;
        if (rightDrawable != null) {
            rightDrawable.setBounds(0, 0, rightDrawable.getIntrinsicWidth(), rightDrawable.getIntrinsicHeight());
            rightTextView.setCompoundDrawables(null, null, rightDrawable, null);
            rightTextView.setCompoundDrawablePadding(18);
        }
    }

    /**
     * Goes through setLeftDrawable, so it also blanks the left text, and it shows nothing if no
     * left drawable was stored.
     */
    public void showLeftDrawable() {
        setLeftDrawable(leftDrawable);
    }

    public void hideLeftDrawable() {
        leftTextView.setCompoundDrawables(null, null, null, null);
    }

    public void showCenterDrawable() {
        setCenterDrawable(centerDrawable);
    }

    public void hideCenterDrawable() {
        centerTextView.setCompoundDrawables(null, null, null, null);
    }

    public void showRightDrawable() {
        setRightDrawable(rightDrawable);
    }

    public void hideRightDrawable() {
        rightTextView.setCompoundDrawables(null, null, null, null);
    }

    /**
     * Only the clickable flag changes; a later setOnCenterClickListener makes the view clickable
     * again, since setting a listener does that.
     */
    public void disableCenterClick() {
        centerTextView.setClickable(false);
    }

    public void enableCenterClick() {
        centerTextView.setClickable(true);
    }

    /**
     * Clickability and text color change together; enableLeftTV restores clicks and the other
     * color.
     */
    public void disableLeftTV() {
        leftTextView.setClickable(false);
        leftTextView.setTextColor(Color.parseColor("#909090"));
    }

    public void enableLeftTV() {
        leftTextView.setClickable(true);
        leftTextView.setTextColor(Color.parseColor("#333333"));
    }
    /**
     * Same pairing of clickability and color for the right slot, undone by enableRightTV.
     */
    public void disableRightTV() {
        rightTextView.setClickable(false);
        rightTextView.setTextColor(Color.parseColor("#909090"));
    }

    public void enableRightTV() {
        rightTextView.setClickable(true);
        rightTextView.setTextColor(Color.parseColor("#333333"));
    }
}

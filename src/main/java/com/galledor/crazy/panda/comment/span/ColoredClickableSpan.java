/*
 * Draws a text span in a fixed blue with no underline; clicking it does nothing unless a subclass
 * overrides onClick.
 */
package com.galledor.crazy.panda.comment.span;

import android.content.Context;
import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * 有颜色且可点击的文本
 */

public class ColoredClickableSpan extends ClickableSpan {
    private Context context;

    public ColoredClickableSpan(Context context) {
        this.context = context;
    }

    @Override
    public void onClick(View widget) {
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // Must run first because it applies the default link style, which the next two lines then
        // override.
        super.updateDrawState(ds);
        ds.setColor(Color.parseColor("#3D86EF"));
        ds.setUnderlineText(false); //去掉下划线
    }
}

/*
 * Binds the three view fields of LiveQRCodeActivity to views found by id in a source view, and
 * nulls them on unbind.
 */
package com.galledor.crazy.panda.live;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.com.galledor.crazy.panda.R;

import com.galledor.crazy.panda.common.widget.HeaderBar;

public class LiveQRCodeActivity_ViewBinding<T extends LiveQRCodeActivity> implements Unbinder {
  protected T target;

  public LiveQRCodeActivity_ViewBinding(T target, View source) {
    this.target = target;

    // A missing id or a view of another type makes the lookup fail with a message naming the
    // field.
    target.mInitSettingHeaderbar = Utils.findRequiredViewAsType(source, R.id.headerbar_init_setting, "field 'mInitSettingHeaderbar'", HeaderBar.class);
    target.mQRCodeIV = Utils.findRequiredViewAsType(source, R.id.iv_QR_code, "field 'mQRCodeIV'", ImageView.class);
    target.mHintTV = Utils.findRequiredViewAsType(source, R.id.tv_hint, "field 'mHintTV'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // target is cleared at the end, so calling unbind twice throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mInitSettingHeaderbar = null;
    target.mQRCodeIV = null;
    target.mHintTV = null;

    this.target = null;
  }
}

/*
 * Adds the two version text views to the base activity's view lookup and nulls them on unbind.
 */
package com.galledor.crazy.panda.version;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import cn.com.galledor.crazy.panda.R;

import com.galledor.crazy.panda.common.activity.BaseIpcActivity_ViewBinding;

public class AppVersionActivity_ViewBinding<T extends AppVersionActivity> extends BaseIpcActivity_ViewBinding<T> {
    public AppVersionActivity_ViewBinding(T target, View source) {
        super(target, source);

        target.mAppVersion = Utils.findRequiredViewAsType(source, R.id.tv_app_version, "field 'mAppVersion'", TextView.class);
        target.mFirmwareVersion = Utils.findRequiredViewAsType(source, R.id.tv_firmware_version, "field 'mFirmwareVersion'", TextView.class);
    }

    @Override
    public void unbind() {
        // Read before super.unbind() so that a local reference is still there to null the fields
        // below, whatever the base class does to its own field.
        T target = this.target;

        super.unbind();

        target.mAppVersion = null;
        target.mFirmwareVersion = null;
    }
}

/*
 * Adds the list and empty-text views to the base activity binding, binding them after the base
 * fields and clearing them after the base unbind.
 */
package com.galledor.crazy.panda.camera;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import cn.com.galledor.crazy.panda.R;

import com.galledor.crazy.panda.common.activity.BaseIpcActivity_ViewBinding;

public class IPCDownloadListActivity_ViewBinding<T extends IPCDownloadListActivity> extends BaseIpcActivity_ViewBinding<T> {
    public IPCDownloadListActivity_ViewBinding(T target, View source) {
        super(target, source);

        target.rvList = Utils.findRequiredViewAsType(source, R.id.rv_List, "field 'rvList'", RecyclerView.class);
        target.mTvEmpty = Utils.findRequiredViewAsType(source, R.id.tv_empty, "field 'mTvEmpty'", TextView.class);
    }

    @Override
    public void unbind() {
        // Read into a local before super.unbind(), so these fields are cleared on the same object
        // whatever the base does with its target field.
        T target = (T) this.target;

        super.unbind();
        target.rvList = null;
        target.mTvEmpty = null;
    }
}

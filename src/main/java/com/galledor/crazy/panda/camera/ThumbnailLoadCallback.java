/*
 * Fills the album thumbnail from a media list reply. The first item's thumbnail URL is loaded with
 * Glide into albumThumb, with a gray placeholder while it loads. A failed reply, a null layer or
 * an empty list shows the no-image icon instead.
 */
package com.galledor.crazy.panda.camera;

import cn.com.galledor.crazy.panda.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.StringSignature;
import com.galledor.crazy.panda.ipc.base.IPCCommand;
import com.galledor.crazy.panda.ipc.service.bean.IPCMediaBean;
import com.galledor.crazy.panda.ipc.service.bean.MediaListBean;
import com.galledor.crazy.panda.ipc.service.bean.ResponseBean;

class ThumbnailLoadCallback implements IPCCommand.ResultCallback {
    final CameraActivity activity;

    ThumbnailLoadCallback(CameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onIPCReturn(int requestId, boolean success, Object object, String description) {
        ResponseBean<MediaListBean> responseBean = (ResponseBean<MediaListBean>) object;
        if (success && responseBean != null && responseBean.getData() != null
                && responseBean.getData().getList() != null
                && responseBean.getData().getList().size() != 0 && responseBean.getData().getList().get(0) != null) {
            IPCMediaBean mediaBean = responseBean.getData().getList().get(0);
            // The cache signature joins uuid and path, so an item with a different uuid or path is
            // fetched again instead of being served from Glide's cache, even when the URL is the
            // same.
            Glide.with(activity).load(mediaBean.getThumbUrl())
                    .signature(new StringSignature(mediaBean.getUuid() + mediaBean.getPath()))
                    .placeholder(R.color.common_gray_background).into(activity.albumThumb);
        } else {
            activity.albumThumb.setImageResource(R.mipmap.no_image);
        }
    }
}

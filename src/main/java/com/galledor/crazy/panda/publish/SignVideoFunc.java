/*
 * Third step of the share chain: it marks shareState 10003 and switches to SignService.signVid.
 * UploadPicFunc stores the MinePresenter result as the upload parameters.
 */
package com.galledor.crazy.panda.publish;

import com.galledor.crazy.panda.sign.MinePresenter;
import com.galledor.crazy.panda.sign.SignService;

import rx.Observable;
import rx.functions.Func1;

class SignVideoFunc implements Func1<Object, Observable<MinePresenter>> {
    final AlbumVideoShareActivity activity;

    SignVideoFunc(AlbumVideoShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public Observable<MinePresenter> call(Object o) {
        activity.shareState = 10003;//正在与服务器交互
        return new SignService(activity).signVid();
    }
}

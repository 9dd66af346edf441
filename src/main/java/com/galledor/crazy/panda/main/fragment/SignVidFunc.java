package com.galledor.crazy.panda.main.fragment;

import rx.Observable;
import rx.functions.Func1;

import com.galledor.crazy.panda.sign.MinePresenter;
import com.galledor.crazy.panda.sign.SignService;

/**
 * Ignores its input and requests a picture sign (MinePresenter) via signPic. The types chain SignVidFunc, then
 * UploadPicFunc, then UploadAvatarFunc.
 */
class SignVidFunc implements Func1<Object, Observable<MinePresenter>> {
    final FragmentMine fragment;

    SignVidFunc(FragmentMine fragmentMine) {
        this.fragment = fragmentMine;
    }

    @Override
    public Observable<MinePresenter> call(Object o) {
        return new SignService(this.fragment.getActivity()).signPic();
    }
}

/*
 * Middle step of the avatar chain: it receives the picture sign, uploads the picture at path
 * through CancelableTask and emits the uploaded FileInfo.
 */
package com.galledor.crazy.panda.main.fragment;

import com.tencent.upload.task.data.FileInfo;

import rx.Observable;
import rx.functions.Func1;

import com.galledor.crazy.panda.common.task.CancelableTask;
import com.galledor.crazy.panda.sign.MinePresenter;

class UploadPicFunc implements Func1<MinePresenter, Observable<FileInfo>> {
    final FragmentMine fragment;
    final String path;

    UploadPicFunc(FragmentMine fragmentMine, String path) {
        this.fragment = fragmentMine;
        this.path = path;
    }

    @Override
    public Observable<FileInfo> call(MinePresenter minePresenter) {
        // The sign is kept in fragment.presenter before the upload starts, so the fragment still
        // holds it after this call returns.
        this.fragment.presenter = minePresenter;
        return new CancelableTask(this.fragment.presenter, this.path).createUploadPicObservable();
    }
}

/*
 * Last step of the avatar chain: it turns the uploaded file's fileId into an updateAvatar request
 * through UserUpdateService.
 */
package com.galledor.crazy.panda.main.fragment;

import com.tencent.upload.task.data.FileInfo;

import rx.Observable;
import rx.functions.Func1;

import com.galledor.crazy.panda.account.model.UserProfile;
import com.galledor.crazy.panda.account.api.UserUpdateService;

class UploadAvatarFunc implements Func1<FileInfo, Observable<UserProfile>> {
    final FragmentMine fragment;

    UploadAvatarFunc(FragmentMine fragmentMine) {
        this.fragment = fragmentMine;
    }

    @Override
    public Observable<UserProfile> call(FileInfo fileInfo) {
        // A null upload result yields null instead of an Observable.
        if (fileInfo == null) {
            return null;
        }
        // Only the fileId is sent onward, not the local file.
        return new UserUpdateService(this.fragment.getActivity()).updateAvatar(fileInfo.fileId);
    }
}

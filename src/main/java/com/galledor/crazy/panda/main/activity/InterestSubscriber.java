/*
 * Receives the result of MainActivity's interest sync. A non-null updated user makes the local
 * interest list become the saved server copy. Completion posts a UserChangedEvent on the default
 * EventBus. API errors show their message as a toast.
 */
package com.galledor.crazy.panda.main.activity;

import com.galledor.crazy.panda.event.UserChangedEvent;
import com.galledor.crazy.panda.common.rx.BaseSubscriber;
import com.galledor.crazy.panda.common.http.ApiException;
import com.galledor.crazy.panda.interest.bean.InterestUser;
import com.galledor.crazy.panda.util.InterestUtils;
import com.galledor.crazy.panda.util.ToastUtils;

import org.greenrobot.eventbus.EventBus;

class InterestSubscriber extends BaseSubscriber<InterestUser> {
    final MainActivity activity;

    InterestSubscriber(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompleted() {
        // onCompleted also runs when InterestSyncFunc returned an empty stream, so listeners hear
        // about a change even when nothing was uploaded.
        EventBus.getDefault().post(new UserChangedEvent());
    }

    @Override
    public void onError(Throwable e) {
        // Errors other than ApiException are dropped with no feedback.
        if (e instanceof ApiException) {
            ToastUtils.showToast(e.getMessage());
        }
    }

    @Override
    public void onNext(InterestUser interestUser) {
        if (interestUser != null) {// 保存本地对象
            // The server now holds the local choices, so the local list is saved as the server
            // list.
            InterestUtils.saveServerInterestList2SP(InterestUtils.getLocalInterestList());
        }
    }
}

/*
 * Handles the result of saving the selected interests for MyInterestActivity. On success it stores
 * activity.selectedSports locally, posts a CinemaRefreshEvent on the default EventBus and hides
 * the loading indicator. It then either reloads the list or closes the page, depending on the
 * refresh flag. On failure the indicator is hidden and ApiException messages are shown, an invalid
 * token opens LoginActivity, and other errors are only logged.
 */
package com.galledor.crazy.panda.interest;

import android.content.Intent;
import android.util.Log;

import com.galledor.crazy.panda.event.CinemaRefreshEvent;
import com.galledor.crazy.panda.account.LoginActivity;
import com.galledor.crazy.panda.common.rx.BaseSubscriber;
import com.galledor.crazy.panda.common.http.ApiException;
import com.galledor.crazy.panda.interest.bean.InterestUser;
import com.galledor.crazy.panda.util.InterestUtils;

class SaveInterestSubscriber extends BaseSubscriber<InterestUser> {
    final MyInterestActivity activity;
    /**
     * True reloads the list after saving; false closes the activity.
     */
    final boolean refresh;

    SaveInterestSubscriber(MyInterestActivity activity, boolean refresh) {
        this.activity = activity;
        this.refresh = refresh;
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable t) {
        Log.i("onError", t.toString());
        activity.dismissLoading(null);
        if (t instanceof ApiException) {
            activity.showToast(t.getMessage());
            if (((ApiException) t).isTokenInvalid()) {
                Intent intent = new Intent();
                intent.setClass(activity, LoginActivity.class);
                activity.startActivity(intent);
            }
        }
    }

    @Override
    public void onNext(InterestUser t) {
        InterestUtils.saveServerInterestList2SP(activity.selectedSports);
        org.greenrobot.eventbus.EventBus.getDefault().post(new CinemaRefreshEvent());
        activity.dismissLoading(null);
        // 需要刷新时重新加载兴趣列表数据，否则关闭页面
        if(refresh) {
            activity.loadInterestList();
        } else {
            activity.finish();
        }
    }
}

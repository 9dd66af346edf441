/*
 * Receives the outcome of the live-creation chain for StartLiveActivity on the main thread. Both
 * onCompleted and onError dismiss the loading dialog. Errors become toasts, and an ApiException
 * with an invalid token also opens login. A non-null result opens LiveQRCodeActivity with the live
 * id and a JSON QR payload. When the chain is empty because a live already exists, only
 * onCompleted runs.
 */
package com.galledor.crazy.panda.live;

import android.content.Intent;

import cn.com.galledor.crazy.panda.R;

import com.alibaba.fastjson.JSON;
import com.galledor.crazy.panda.common.http.ApiException;
import com.galledor.crazy.panda.common.navigation.ActivityNavigator;
import com.galledor.crazy.panda.live.model.LiveCreateResult;
import com.galledor.crazy.panda.live.model.LiveQRInfo;

import rx.Subscriber;

class CreateLiveSubscriber extends Subscriber<LiveCreateResult> {

    final StartLiveActivity activity;
    CreateLiveSubscriber(StartLiveActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompleted() {
        activity.dismissLoading(null);
    }

    @Override
    public void onError(Throwable e) {
        activity.dismissLoading(null);

        // show the api error message.
        if (e instanceof ApiException) {
            activity.showToast(e.getMessage());

            // if the token is invalid, go to login.
            if (((ApiException) e).isTokenInvalid()) {
                ActivityNavigator.startLoginActivity(activity);
            }
        }
        else {
            activity.showToast(activity.getString(R.string.create_live_fail));
        }
    }

    @Override
    public void onNext(LiveCreateResult liveCreateResult) {
        if (liveCreateResult != null) {
            // The payload joins activity.wifiName and activity.wifiPassword, read at this moment,
            // with the new live id and the base host string resource; a null result opens nothing.
            LiveQRInfo liveQRInfo = new LiveQRInfo(activity.wifiName, activity.wifiPassword, liveCreateResult.getLiveid(), activity.getString(R.string.base_host));

            Intent showQrIntent = new Intent();
            showQrIntent.setClass(activity, LiveQRCodeActivity.class);
            showQrIntent.putExtra("qr_code_page_live_id", liveCreateResult.getLiveid());
            showQrIntent.putExtra("live_QR_string", JSON.toJSONString(liveQRInfo));

            activity.startActivity(showQrIntent);
        }
    }
}

/*
 * Second step of the share chain: it sets shareState to 10002, after the 10001 set during
 * pretreatment, and switches to the token lookup observable.
 */
package com.galledor.crazy.panda.publish;

import com.galledor.crazy.panda.account.api.TokenProvider;

import rx.Observable;
import rx.functions.Func1;

class GetTokenFunc implements Func1<String, Observable<Object>> {
    final AlbumVideoShareActivity activity;

    GetTokenFunc(AlbumVideoShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public Observable<Object> call(String s) {
        activity.shareState = 10002;//正在获取token
        return new TokenProvider(activity).getMyToken();

    }
}

/*
 * Loads the startup settings as an AdInfoBean with one GET to system/boot. The base class receives
 * BootService.class and supplies the service field that getSystemBoot calls with the fixed xieyi
 * value "100". ResponseMapper then maps the ApiResponse wrapper to its AdInfoBean.
 */
package com.galledor.crazy.panda.splash.api;

import android.content.Context;

import com.galledor.crazy.panda.common.http.BaseApiService;
import com.galledor.crazy.panda.common.http.ResponseMapper;
import com.galledor.crazy.panda.common.http.response.ApiResponse;
import com.galledor.crazy.panda.splash.model.AdInfoBean;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

public class SystemBootApi extends BaseApiService<SystemBootApi.BootService> {

    public SystemBootApi(Context context) {
        super(context, BootService.class);
    }

    public Observable<AdInfoBean> getSystemBoot() {
        return service.request("100").map(new ResponseMapper<AdInfoBean>());
    }

    public interface BootService {
        @GET("system/boot")
        Observable<ApiResponse<AdInfoBean>> request(@Query("xieyi") String xieyi);
    }
}

/*
 * Asks the server whether an upgrade is available by sending a GET to system/upgrade with one
 * query parameter. The wrapped ApiResponse reply is mapped to its CheckUpgradeDataBean, which
 * subscribers receive.
 */
package com.galledor.crazy.panda.version;

import android.content.Context;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

import com.galledor.crazy.panda.common.http.BaseApiService;
import com.galledor.crazy.panda.common.http.ResponseMapper;
import com.galledor.crazy.panda.common.http.response.ApiResponse;

/**
 * 检查App版本api
 */
public class CheckUpgradeApi extends BaseApiService<CheckUpgradeApi.UpgradeService> {

    public CheckUpgradeApi(Context context) {
        super(context, UpgradeService.class);
    }

    public Observable<CheckUpgradeDataBean> checkUpgrade() {
        // The query value is always the literal "100". ResponseMapper converts the
        // ApiResponse<CheckUpgradeDataBean> stream into a stream of the bean itself.
        return service.doRequest("100")
                .map(new ResponseMapper<>());
    }

    interface UpgradeService {
        @GET("system/upgrade")
        Observable<ApiResponse<CheckUpgradeDataBean>> doRequest(@Query("xieyi") String xieyi);
    }
}

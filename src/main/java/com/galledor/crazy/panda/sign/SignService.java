/*
 * Requests signatures from the system/cloud/sign endpoint for three content kinds. Each public
 * method only picks a type code and passes it to requestSign. requestSign calls the inherited
 * Retrofit service and maps the ApiResponse stream into MinePresenter values with ResponseMapper.
 * Results come back as RxJava Observables that callers subscribe to.
 */
package com.galledor.crazy.panda.sign;

import android.content.Context;
import android.util.Log;

import com.galledor.crazy.panda.common.http.BaseApiService;
import com.galledor.crazy.panda.common.http.ResponseMapper;
import com.galledor.crazy.panda.common.http.response.ApiResponse;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

/**
 * 获取签名
 */
public class SignService extends BaseApiService<SignService.SignApi> {
    public SignService(Context context) {
        super(context, SignApi.class);
    }

    /**
     * 获取文件签名接口
     */
    public Observable<MinePresenter> signFile(){
       // Type code "1" is the file kind, "2" the picture kind and "3" the video kind, per the
       // method comments.
       return  requestSign("1");
    }

    /**
     * 获取图片签名接口
     */
    public Observable<MinePresenter> signPic(){

        return  requestSign("2");
    }

    /**
     * 获取视频签名接口
     */
    public Observable<MinePresenter> signVid(){

        return  requestSign("3");
    }


    private Observable<MinePresenter> requestSign(String type){
        Log.e("ddd","tester01 startSign");
        // The first query value is fixed at "100" for all three kinds; only the type parameter
        // varies between calls.
        return service.getSign("100",type).map(new ResponseMapper<MinePresenter>());
    }

    public interface SignApi {
        /**
         * 获取签名
         */
        @GET("system/cloud/sign")
        Observable<ApiResponse<MinePresenter>> getSign(@Query("xieyi") String sense, @Query("type") String type);

    }
}

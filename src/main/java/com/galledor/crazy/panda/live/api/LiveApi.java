/*
 * Fetches live-stream details as Observables. Each public method calls the Retrofit client in the
 * inherited service field with the fixed xieyi value "100". ResponseMapper then turns the
 * ApiResponse envelope into a bare LiveDetail. One method asks for a given stream by id; the other
 * asks for the current account's stream.
 */
package com.galledor.crazy.panda.live.api;

import android.content.Context;

import com.galledor.crazy.panda.common.http.BaseApiService;
import com.galledor.crazy.panda.common.http.ResponseMapper;
import com.galledor.crazy.panda.common.http.response.ApiResponse;
import com.galledor.crazy.panda.live.model.LiveDetail;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

public class LiveApi extends BaseApiService<LiveApi.LiveDetailService> {

	public LiveApi(Context context) {
		super(context, LiveDetailService.class);
	}

	/**
	 * 根据直播id获取直播详情,观看直播使用
	 */
	public Observable<LiveDetail> getLiveDetailData(String liveId) {
		return service.getLiveDetail("100", liveId).map(
				new ResponseMapper<LiveDetail>());
	}

	/**
	 * 获取当前账号进行中的直播
	 */
	public Observable<LiveDetail> getLiveDetailData() {
		return service.getLiveDetail("100").map(
				new ResponseMapper<LiveDetail>());
	}

	interface LiveDetailService {
		/**
		 * Because of the leading slash, Retrofit resolves this path from the host root, while the
		 * square/live path below is resolved relative to the base URL.
		 */
		@GET("/square/live/my")
		Observable<ApiResponse<LiveDetail>> getLiveDetail(
				@Query("xieyi") String xieyi);

		@GET("square/live")
		Observable<ApiResponse<LiveDetail>> getLiveDetail(
				@Query("xieyi") String xieyi,
				@Query("liveid") String liveId);
	}
}

/*
 * Loads one page of the live-stream list from /square/lives. The caller's operation, page size and
 * index are forwarded as string query parameters with xieyi "100". The ApiResponse envelope is
 * unwrapped into a LiveListResponse.
 */
package com.galledor.crazy.panda.live.api;

import android.content.Context;

import com.galledor.crazy.panda.common.http.BaseApiService;
import com.galledor.crazy.panda.common.http.ResponseMapper;
import com.galledor.crazy.panda.common.http.response.ApiResponse;
import com.galledor.crazy.panda.live.model.LiveListResponse;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

/**
 * 直播列表api
 */
public class LiveListClient extends
		BaseApiService<LiveListClient.LiveListService> {

	public LiveListClient(Context context) {
		super(context, LiveListService.class);
	}

	public Observable<LiveListResponse> getLiveList(String operation,
			String pagesize, String index) {
		// Paging values stay strings, so a value such as "20" for pagesize or "0" for index
		// reaches the server as written, with no numeric check.
		return service.getLiveList("100", operation,
				pagesize, index).map(new ResponseMapper<LiveListResponse>());
	}

	interface LiveListService {
		/**
		 * The leading slash resolves this path from the host root rather than relative to the base
		 * URL.
		 */
		@GET("/square/lives")
		Observable<ApiResponse<LiveListResponse>> getLiveList(
				@Query("xieyi") String xieyi,
				@Query("operation") String operation,
				@Query("pagesize") String pagesize,
				@Query("index") String index);
	}
}

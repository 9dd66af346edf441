/*
 * Creates a live stream with one POST to square/live. The title and location are sent as query
 * parameters next to the fixed xieyi value "100". ResponseMapper unwraps the ApiResponse envelope,
 * so subscribers get only the LiveCreateResult.
 */
package com.galledor.crazy.panda.live.api;

import android.content.Context;

import com.galledor.crazy.panda.common.http.BaseApiService;
import com.galledor.crazy.panda.common.http.ResponseMapper;
import com.galledor.crazy.panda.common.http.response.ApiResponse;
import com.galledor.crazy.panda.live.model.LiveCreateResult;

import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

public class LiveCreateRepository extends
		BaseApiService<LiveCreateRepository.LiveCreateService> {

	public LiveCreateRepository(Context context) {
		super(context, LiveCreateService.class);
	}

	public Observable<LiveCreateResult> createLive(String title, String location) {
		// Nothing goes in a request body. Retrofit leaves a null title or location out of the URL
		// instead of sending an empty parameter.
		return service.createLive("100", title, location)
				.map(new ResponseMapper<LiveCreateResult>());
	}

	interface LiveCreateService {
		@POST("square/live")
		Observable<ApiResponse<LiveCreateResult>> createLive(
				@Query("xieyi") String xieyi,
				@Query("title") String livetitle,
				@Query("location") String location);
	}
}

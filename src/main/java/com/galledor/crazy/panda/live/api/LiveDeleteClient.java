/*
 * Ends a live stream with a DELETE request to square/live, addressed by its liveid query
 * parameter. The fixed xieyi value "100" is sent as well. The ApiResponse envelope is unwrapped
 * into a LiveExitResponse through ResponseMapper.
 */
package com.galledor.crazy.panda.live.api;

import android.content.Context;

import com.galledor.crazy.panda.common.http.BaseApiService;
import com.galledor.crazy.panda.common.http.ResponseMapper;
import com.galledor.crazy.panda.common.http.response.ApiResponse;
import com.galledor.crazy.panda.live.model.LiveExitResponse;

import retrofit2.http.DELETE;
import retrofit2.http.Query;

import rx.Observable;

public class LiveDeleteClient extends
		BaseApiService<LiveDeleteClient.LiveDeleteService> {

	public LiveDeleteClient(Context context) {
		super(context, LiveDeleteService.class);
	}

	public Observable<LiveExitResponse> deleteLive(String livId) {
		// The id is passed through unchecked. With a null id, Retrofit drops the liveid parameter.
		return service.deleteLive("100", livId).map(
				new ResponseMapper<LiveExitResponse>());
	}

	protected interface LiveDeleteService {
		@DELETE("square/live")
		Observable<ApiResponse<LiveExitResponse>> deleteLive(
				@Query("xieyi") String xieyi,
				@Query("liveid") String livId);
	}
}

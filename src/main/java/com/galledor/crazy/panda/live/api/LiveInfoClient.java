/*
 * Requests share data for a live stream from square/live/share and returns the unwrapped ShareInfo
 * as an Observable. All values are strings passed straight into query parameters, next to the
 * fixed xieyi value "100".
 */
package com.galledor.crazy.panda.live.api;

import android.content.Context;

import com.galledor.crazy.panda.common.http.BaseApiService;
import com.galledor.crazy.panda.common.http.ResponseMapper;
import com.galledor.crazy.panda.common.http.response.ApiResponse;
import com.galledor.crazy.panda.share.ShareInfo;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

public class LiveInfoClient extends
		BaseApiService<LiveInfoClient.LiveShareService> {

	public LiveInfoClient(Context context) {
		super(context, LiveShareService.class);
	}

	public Observable<ShareInfo> getLiveInfo(String liveId, String identifier,
			String iscount) {
		// identifier is sent under the name channel, and iscount under iscount. Neither is
		// validated or converted here.
		return service.doRequest("100", liveId, identifier,
				iscount).map(new ResponseMapper<ShareInfo>());
	}

	public interface LiveShareService {
		@GET("square/live/share")
		Observable<ApiResponse<ShareInfo>> doRequest(
				@Query("xieyi") String xieyi,
				@Query("liveid") String liveId,
				@Query("channel") String identifier,
				@Query("iscount") String isCount);
	}
}

/*
 * Updates one profile field at a time through a single POST to user/my/basic and maps the reply to
 * UserProfile. Each public method fills only its own parameter and passes null for the other two.
 */
package com.galledor.crazy.panda.account.api;

import android.content.Context;

import com.galledor.crazy.panda.account.model.UserProfile;
import com.galledor.crazy.panda.common.http.ResponseMapper;
import com.galledor.crazy.panda.common.http.BaseApiService;
import com.galledor.crazy.panda.common.http.response.ApiResponse;

import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

public class UserUpdateService extends BaseApiService<UserUpdateService.UpdateUserService> {
    public UserUpdateService(Context context) {
        super(context, UpdateUserService.class);
    }

    public Observable<UserProfile> updateAvatar(String avatar) {
        // Retrofit leaves a null @Query value out of the URL, so only avatar is sent and no name
        // or description reaches the server; a null avatar here would send no field at all.
        return service.updateUser("100", null, avatar, null).map(new ResponseMapper<UserProfile>());
    }

    public Observable<UserProfile> updateName(String name) {
        return service.updateUser("100", name, null, null).map(new ResponseMapper<UserProfile>());
    }

    public Observable<UserProfile> updateDescription(String description) {
        return service.updateUser("100", null, null, description).map(new ResponseMapper<UserProfile>());
    }

    protected interface UpdateUserService {
        @POST("user/my/basic")
        Observable<ApiResponse<UserProfile>> updateUser(@Query("xieyi") String xieyi, @Query("name") String name, @Query("avatar") String avatar, @Query("description") String description);
    }
}

/*
 * Builds the request for posting a comment. Each postComment overload passes its strings to the
 * Retrofit CommentService as query parameters on a POST to square/comment, with the first
 * parameter fixed to "100". It then maps the resulting ApiResponse through ResponseMapper into an
 * Observable of CommentPostResponse. The service it calls comes from BaseApiService, which
 * receives the CommentService interface class in the constructor.
 */
package com.galledor.crazy.panda.comment.api;

import android.content.Context;

import com.galledor.crazy.panda.comment.model.CommentPostResponse;
import com.galledor.crazy.panda.common.http.BaseApiService;
import com.galledor.crazy.panda.common.http.ResponseMapper;
import com.galledor.crazy.panda.common.http.response.ApiResponse;

import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

public class CommentPostApi extends BaseApiService<CommentPostApi.CommentService> {

    public CommentPostApi(Context context) {
        super(context, CommentService.class);
    }

    /**
     * 新增评论
     */
    public Observable<CommentPostResponse> postComment(String topicid,
                                                       String topictype,
                                                       String replyid,
                                                       String text) {
        return service.request("100", topicid, topictype, replyid, text).map(new ResponseMapper<CommentPostResponse>());
    }

    /**
     * 新增评论
     */
    public Observable<CommentPostResponse> postComment(String topicid,
                                                       String topictype,
                                                       String text) {
        // Sends the same request as the four-argument form, but replyid is an empty string rather
        // than null, so the query string still carries replyid with no value.
        return service.request("100", topicid, topictype, "", text).map(new ResponseMapper<CommentPostResponse>());
    }

    public interface CommentService {
        @POST("square/comment")
        Observable<ApiResponse<CommentPostResponse>> request(@Query("xieyi") String xieyi,
                                                             @Query("topicid") String topicid,
                                                             @Query("topictype") String topictype,
                                                             @Query("replyid") String replyuid,
                                                             @Query("text") String text);

    }
}

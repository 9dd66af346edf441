/*
 * Fetches a comment list. getSquareVideoComments sends the fixed value "100" and then its five
 * arguments as query parameters of a GET to square/comments. ResponseMapper turns each
 * ApiResponse<CommentList> into the CommentList that the Observable emits.
 */
package com.galledor.crazy.panda.comment.api;

import android.content.Context;

import com.galledor.crazy.panda.comment.model.CommentList;
import com.galledor.crazy.panda.common.http.BaseApiService;
import com.galledor.crazy.panda.common.http.ResponseMapper;
import com.galledor.crazy.panda.common.http.response.ApiResponse;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

/**
 * 评论列表接口类
 */

public class CommentsApi extends BaseApiService<CommentsApi.SquareCommentService> {

    public CommentsApi(Context context) {
        super(context, SquareCommentService.class);
    }

    /**
     * 获取评论回复列表
     */
    public Observable<CommentList> getSquareVideoComments(String topicid, String topictype, String operation, String index, String pagesize) {
        // Arguments are passed by position, so their order must match the @Query order in
        // SquareCommentService. Swapping index and pagesize would still compile but would send
        // each value under the other name.
        return service.request("100", topicid, topictype, operation, index, pagesize)
                .map(new ResponseMapper<CommentList>());
    }

    public interface SquareCommentService {

        /**
         * 获取评论回复列表
         */
        @GET("square/comments")
        Observable<ApiResponse<CommentList>> request(@Query("xieyi") String xieyi,
                                                     @Query("topicid") String topicid,
                                                     @Query("topictype") String topictype,
                                                     @Query("operation") String operation,
                                                     @Query("index") String index,
                                                     @Query("pagesize") String pagesize);
    }
}

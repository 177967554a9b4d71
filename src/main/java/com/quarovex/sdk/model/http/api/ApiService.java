/*
 * Declares the HTTP endpoints of the live-blog backend as a Retrofit interface. Each method
 * returns an RxJava 1 Observable that performs its request only when subscribed. Paths are
 * relative to the base URL of the Retrofit instance that creates the service, and {eid}, {nid},
 * {cid}, {wid} and {pid} are filled from the @Path arguments. The presenters get an implementation
 * from RetrofitManager, run it on an IO thread and read errCode from the returned bean. Every
 * endpoint except the fast login is used through getService; loginLiveBlog is reached through
 * getWebsiteService.
 */
package com.quarovex.sdk.model.http.api;

import com.quarovex.sdk.model.bean.BaseBean;
import com.quarovex.sdk.model.bean.CommentsBean;
import com.quarovex.sdk.model.bean.EventInfoBean;
import com.quarovex.sdk.model.bean.EventMatchTimelineBean;
import com.quarovex.sdk.model.bean.EventScoreInfoBean;
import com.quarovex.sdk.model.bean.LoginBean;
import com.quarovex.sdk.model.bean.NewsListBean;
import com.quarovex.sdk.model.bean.SingleNewsBean;
import com.quarovex.sdk.model.bean.SubCmtInfoBean;

import java.util.Map;

import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.HTTP;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

public interface ApiService {

    //================== 1. NEWS LIST ========================
    // fetch event detail
    @GET("v1/retrieve_server//event/{eid}/")
    Observable<EventInfoBean> getEventDetail(
            @Path("eid") String eid
    );

    // get event score info
    @GET("v1/retrieve_server/event/{eid}/score/")
    Observable<EventScoreInfoBean> getEventScore(
            @Path("eid") String eid,
            @Query("ts") String ts
    );

    // get match timeline
    @GET("v1/retrieve_server/event/{eid}/timeline/")
    Observable<EventMatchTimelineBean> getEventMatchTimeline(
            @Path("eid") String eid
    );

    // score vote
    @FormUrlEncoded
    @POST("v1/retrieve_server/event/{eid}/score/")
    Observable<BaseBean> postScoreVote(
            @Path("eid") String eid,
            @Field("team") String team
    );

    // fetch news list
    @GET("v1/retrieve_server//event/{eid}/news/")
    Observable<NewsListBean> getNewsList(
            @Header("token") String token,
            @Path("eid") String eid,
            @Query("last_nid") String lastNid
    );

    // get single news
    @GET("v1/retrieve_server/event/{eid}/news/{nid}/")
    Observable<SingleNewsBean> getSingleNews(
            @Header("token") String token,
            @Path("eid") String eid,
            @Path("nid") String nid
    );

    // like news
    @POST("v1/retrieve_server/event/{eid}/news/{nid}/likes/")
    Observable<BaseBean> likeNews(
            @Path("eid") String eid,
            @Path("nid") String nid
    );

    // vote
    @POST("v1/retrieve_server/event/{eid}/vote/{nid}/option/{pid}/")
    Observable<BaseBean> postVote(
            @Path("eid") String eid,
            @Path("nid") String nid,
            @Path("pid") String pid
    );

    // send question
    @FormUrlEncoded
    @POST("v1/retrieve_server/event/{eid}/news/{nid}/questions/")
    Observable<BaseBean> sendQuestion(
            @Path("eid") String eid,
            @Path("nid") String nid,
            @Field("name") String name,
            @Field("question") String question
    );

    // send widget email
    @FormUrlEncoded
    @POST("v1/retrieve_server/engage/workspace/{wid}/push/{pid}/email/")
    Observable<BaseBean> sendWidgetEmail(
            @Path("wid") String wid,
            @Path("pid") String pid,
            @Field("email") String email
    );

    //================== 2. COMMENT ========================
    // fetch comment list
    @GET("v1/retrieve_server/event/{eid}/news/{nid}/comments/")
    Observable<CommentsBean> getComments(
            @Header("token") String token,
            @Path("eid") String eid,
            @Path("nid") String nid,
            @Query("last_cid") String lastCid
    );

    // fetch sub comment list
    @GET("v1/retrieve_server/event/{eid}/comment/{cid}/sub/")
    Observable<SubCmtInfoBean> getSubComments(
            @Header("token") String token,
            @Path("eid") String eid,
            @Path("cid") String cid,
            @Query("last_cid") String lastCid
    );

    // add comment
    @FormUrlEncoded
    @POST("v1/retrieve_server/event/{eid}/comments/")
    Observable<BaseBean> addComments(
            @Header("token") String token,
            @Path("eid") String eid,
            @FieldMap Map<String,String> fieldMap
    );

    // like comment
    @FormUrlEncoded
    @POST("v1/retrieve_server/event/{eid}/comment/{cid}/likes/")
    Observable<BaseBean> likeComment(
            @Header("token") String token,
            @Path("eid") String eid,
            @Path("cid") String cid,
            @Field("like_status") int likeStatus
    );

    // delete like comment
    @FormUrlEncoded
    @HTTP(method = "DELETE", path = "v1/retrieve_server/event/{eid}/comment/{cid}/likes/", hasBody = true)
    Observable<BaseBean> deleteLikeComment(
            @Header("token") String token,
            @Path("eid") String eid,
            @Path("cid") String cid,
            @Field("like_status") int likeStatus
    );

    //================== SOCIAL ========================
    // login QuaroVex
    @FormUrlEncoded
    @POST("v1/website_server/fast/login/")
    Observable<LoginBean> loginLiveBlog(
            @Field("email") String email,
            @Field("password") String password
    );

    // anonymous login
    @FormUrlEncoded
    @POST("v1/retrieve_server/oauth/info/")
    Observable<LoginBean> loginAnonymous(
            @Field("user") String user
    );



}

/*
 * Declares the retail backend's HTTP API as a Retrofit service interface. Retrofit builds the
 * implementation from the annotations and resolves each relative path against the base URL of the
 * Retrofit instance that creates it. Each method returns a Call, which the caller runs
 * synchronously with execute or asynchronously with enqueue. Every payload arrives wrapped in
 * CommonJsonResponse, typed per endpoint, and Object is used where the caller only needs the
 * outcome. GET methods send the access token as an access_token query parameter. POST methods send
 * a JSON body object, so the body class chosen decides which fields are sent. Several methods
 * share one path and differ only in the query parameters or body type they send: backlog/edit/,
 * backlog/add/, store/inspect/record/, groupdata/inspect/record/, store/rank/detail/ and
 * article/list/.
 */
package com.example.jerry.retail_android.request.service;

import com.example.jerry.retail_android.request.body.AddPromotionBody;
import com.example.jerry.retail_android.request.body.DeleteBacklogBody;
import com.example.jerry.retail_android.request.body.DeviceCaptureBody;
import com.example.jerry.retail_android.request.body.DeviceDurationBody;
import com.example.jerry.retail_android.request.body.EditBacklogBody;
import com.example.jerry.retail_android.request.body.EditBacklogNoTimeBody;
import com.example.jerry.retail_android.request.body.EditDeviceBody;
import com.example.jerry.retail_android.request.body.EditShopBody;
import com.example.jerry.retail_android.request.body.RefreshToken;
import com.example.jerry.retail_android.request.body.ReleaseBacklogBody;
import com.example.jerry.retail_android.request.body.ReleaseBacklogNoTimeBody;
import com.example.jerry.retail_android.request.body.ResetPwdBody;
import com.example.jerry.retail_android.request.body.SaveUserInfoBody;
import com.example.jerry.retail_android.request.body.SignInBody;
import com.example.jerry.retail_android.request.body.SignOutBody;
import com.example.jerry.retail_android.request.body.WriteAppraisalBody;
import com.example.jerry.retail_android.request.response.AccessTokenResponse;
import com.example.jerry.retail_android.request.response.AppraisalRecordResponse;
import com.example.jerry.retail_android.request.response.AppraisalResponse;
import com.example.jerry.retail_android.request.response.BackLogDetailResponse;
import com.example.jerry.retail_android.request.response.BacklogListResponse;
import com.example.jerry.retail_android.request.response.BacklogMessageResponse;
import com.example.jerry.retail_android.request.response.BacklogOverViewResponse;
import com.example.jerry.retail_android.request.response.CategoryListResponse;
import com.example.jerry.retail_android.request.response.CommonJsonResponse;
import com.example.jerry.retail_android.request.response.CruiseShopOverviewResponse;
import com.example.jerry.retail_android.request.response.DetectionResponse;
import com.example.jerry.retail_android.request.response.DeviceDataListResponse;
import com.example.jerry.retail_android.request.response.LatestArticleResponse;
import com.example.jerry.retail_android.request.response.PromotionListResponse;
import com.example.jerry.retail_android.request.response.ShopDataResponse;
import com.example.jerry.retail_android.request.response.ShopListResponse;
import com.example.jerry.retail_android.request.response.ShopPKResponse;
import com.example.jerry.retail_android.request.response.StoreInfoResponse;
import com.example.jerry.retail_android.request.response.StoreRankData;
import com.example.jerry.retail_android.request.response.SupervisionRankListResponse;
import com.example.jerry.retail_android.request.response.SupervisionRankProfileResponse;
import com.example.jerry.retail_android.request.response.UnReadMessageResponse;
import com.example.jerry.retail_android.request.response.UpLoadImageResponse;
import com.example.jerry.retail_android.request.response.UserInfoResponse;
import com.example.jerry.retail_android.request.response.VideoDurationResponse;
import com.example.jerry.retail_android.request.response.VideoListResponse;
import com.example.jerry.retail_android.request.response.VideoUrlResponse;

import java.util.ArrayList;
import java.util.Map;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public interface AppApiService {

    //user开始
    /*登录*/
    @POST("user/signin/")
    Call<CommonJsonResponse<AccessTokenResponse>> accountSignIn(@Body SignInBody body);
    /*刷新token*/
    @POST("user/refresh_token/")
    Call<CommonJsonResponse<AccessTokenResponse>> accountRefreshToken(@Body RefreshToken body);
    /*获取用户信息*/
    @GET("user/info/")
    Call<CommonJsonResponse<UserInfoResponse>> userInfo(@Query("access_token") String access_token);
    /*保存用户信息*/
    @POST("user/info/")
    Call<CommonJsonResponse<Object>> saveUserInfo(@Body SaveUserInfoBody body);
    /*重置密码*/
    @POST("user/reset_password/")
    Call<CommonJsonResponse<Object>> resetPwd(@Body ResetPwdBody body);
    /*登出*/
    @POST("user/signout/")
    Call<CommonJsonResponse<Object>> accountSignOut(@Body SignOutBody body);
    //user结束

    //store开始
    /*获取门店列表*/
    @GET("store/list")
    Call<CommonJsonResponse<ShopListResponse>> storeList(@Query("access_token") String access_token,@Query("page") Integer page,@Query("limit") Integer limit);
    //store结束

    //backlog开始
    /*获取待办详情*/
    @GET("backlog/detail/")
    Call<CommonJsonResponse<BackLogDetailResponse>> backlogDetail(@Query("access_token") String access_token,@Query("backlog_id") Integer backlog_id);
    /*获取待办列表*/
    @GET("backlog/list/")
    Call<CommonJsonResponse<ArrayList<BacklogListResponse>>> backlogList(@Query("access_token") String access_token,@Query("is_closed") Integer is_closed,@Query("page") Integer page,@Query("limit") Integer limit);
    /*获取待办概览*/
    @GET("backlog/overview/")
    Call<CommonJsonResponse<BacklogOverViewResponse>> backlogOverView(@Query("access_token") String access_token);
    /*编辑待办*/
    @POST("backlog/edit/")
    Call<CommonJsonResponse<Object>> editBacklog(@Body EditBacklogBody body);
    /*编辑待办notime*/
    @POST("backlog/edit/")
    Call<CommonJsonResponse<Object>> editBacklogNotime(@Body EditBacklogNoTimeBody body);
    /*删除待办*/
    @POST("backlog/del/")
    Call<CommonJsonResponse<Object>> deleteBacklog(@Body DeleteBacklogBody deleteBacklogBody);
    /*下达待办*/
    @POST("backlog/add/")
    Call<CommonJsonResponse<Object>> releaseBacklog(@Body ReleaseBacklogBody body);
    /*下达待办notime*/
    @POST("backlog/add/")
    Call<CommonJsonResponse<Object>> releaseBacklogNotime(@Body ReleaseBacklogNoTimeBody body);

    /*添加巡店记录*/
    @POST("store/inspect/record/")
    Call<CommonJsonResponse<Object>> uploadAppraisal(@Body WriteAppraisalBody writeAppraisalBody);
    /*获取巡店记录*/
    @GET("store/inspect/record/")
    Call<CommonJsonResponse<AppraisalResponse>> appraisal(@Query("access_token") String access_token, @Query("date") String date, @Query("store_id") Integer store_id);
    /**
     * Uses the same path and response type as appraisal, but never sends a date parameter. Because
     * Retrofit drops null query values, appraisal(token, null, 5) builds the same request as
     * appraisalOverview(token, 5), namely store/inspect/record/?access_token=…&store_id=5. Choose
     * between the two by whether a date should reach the server.
     */
    @GET("store/inspect/record/")
    Call<CommonJsonResponse<AppraisalResponse>> appraisalOverview(@Query("access_token") String access_token,@Query("store_id") Integer store_id);
    /*巡店记录*/
    @GET("groupdata/inspect/record/")
    Call<CommonJsonResponse<ArrayList<AppraisalRecordResponse>>> appraisalRecord(@Query("access_token") String access_token, @Query("startDate") String startDate, @Query("endDate") String endDate);
    /**
     * Shares the endpoint of appraisalRecord and adds a store_id filter placed before the date
     * range, so query order is access_token, store_id, startDate, endDate. Passing a null store_id
     * removes that parameter and gives the same request as appraisalRecord. For example,
     * managerRecord(t, null, s, e) equals appraisalRecord(t, s, e). The dates are sent as the
     * exact strings given, with no formatting applied here.
     */
    @GET("groupdata/inspect/record/")
    Call<CommonJsonResponse<ArrayList<AppraisalRecordResponse>>> managerRecord(@Query("access_token") String access_token, @Query("store_id") Integer store_id, @Query("startDate") String startDate, @Query("endDate") String endDate);
    /*巡店概览*/
    @GET("groupdata/inspect/overview/")
    Call<CommonJsonResponse<CruiseShopOverviewResponse>> cruiseShopOverview(@Query("access_token") String access_token);
    //backlog结束

    //report开始
    /*获取门店信息*/
    @GET("store/info/")
    Call<CommonJsonResponse<StoreInfoResponse>> storeInfo(@Query("access_token") String access_token, @Query("store_id") Integer storeId);
    /*编辑门店信息*/
    @POST("store/info/")
    Call<CommonJsonResponse<Object>> editStoreInfo(@Body EditShopBody editShopBody);
    /*获取日报*/
    @GET("report/daily/")
    Call<CommonJsonResponse<ShopDataResponse>> shopdata(@Query("access_token") String access_token, @Query("store_id") Integer store_id, @Query("date") String date);
    //report结束

    //store开始
    /*获取智慧数智监督排行*/
    @GET("groupdata/rank/profile/")
    Call<CommonJsonResponse<ArrayList<SupervisionRankProfileResponse>>> supervisionRankProfile(@Query("access_token") String access_token);
    /*智慧数智同比排行*/
    @GET("groupdata/rank/list/")
    Call<CommonJsonResponse<ArrayList<SupervisionRankListResponse>>> supervisionRankList(@Query("access_token") String access_token, @Query("query") String query, @Query("order_by") String order_by);
    /*店铺排行PK*/
    @GET("store/rank/profile/")
    Call<CommonJsonResponse<ArrayList<StoreRankData>>> storeRankProfile(@QueryMap Map<String, String> map);
    /*店铺排行*/
    @GET("store/rank/top_n/")
    Call<CommonJsonResponse<ArrayList<ShopPKResponse>>> storeRankTop(@QueryMap Map<String, String> map);
    //store结束

    //store开始
    /*智慧门店健康度*/
    @GET("store/rank/detail/")
    Call<CommonJsonResponse<ArrayList<DetectionResponse>>> detection(@Query("access_token") String access_token);
    /*智慧门店健康度详情*/
    @GET("store/rank/detail/")
    Call<CommonJsonResponse<ArrayList<DetectionResponse>>> healthDetail(@Query("access_token") String access_token, @Query("store_id") Integer store_id);
    //store结束

    //store开始
    /*添加促销方案*/
    @POST("store/promotion/add/")
    Call<CommonJsonResponse<Object>> addPromotion(@Body AddPromotionBody addPromotionBody);
    /*获取促销方案*/
    @GET("store/promotion/list/")
    Call<CommonJsonResponse<ArrayList<PromotionListResponse>>> promotionList(@Query("access_token") String access_token, @Query("store_id") Integer store_id, @Query("page") Integer page, @Query("limit") Integer limit);
    //store结束

    //inbox开始
    /*消息中心待办消息*/
    @GET("inbox")
    Call<CommonJsonResponse<BacklogMessageResponse>> backlogMessageInbox(@Query("access_token") String access_token, @Query("page") Integer page, @Query("limit") Integer limit, @Query("unread_only") Integer unread_only);
    /*消息未读数*/
    @GET("inbox/unread/profile/")
    Call<CommonJsonResponse<UnReadMessageResponse>> unreadMessage(@Query("access_token") String access_token);
    //inbox结束

    //article开始
    /*获取其他板块最新资讯*/
    @GET("article/list/")
    Call<CommonJsonResponse<LatestArticleResponse>> latestArticle(@Query("access_token") String access_token, @Query("limit") int limit);
    /*获取最新资讯*/
    @GET("article/list/")
    Call<CommonJsonResponse<LatestArticleResponse>> latestArticleList(@Query("access_token") String access_token, @Query("limit") int limit, @Query("page") Integer page);
    /*获取该分类资讯*/
    @GET("article/list/")
    Call<CommonJsonResponse<LatestArticleResponse>> categoryArticle(@Query("access_token") String access_token, @Query("limit") int limit, @Query("category_id") Integer category_id, @Query("page") Integer page);
    /*获取资讯分类列表*/
    @GET("article/category/list/")
    Call<CommonJsonResponse<CategoryListResponse>> categorylist(@Query("access_token") String access_token, @Query("limit") int limit, @Query("page") Integer page);
    /*搜索资讯列表*/
    @GET("article/search/")
    Call<CommonJsonResponse<LatestArticleResponse>> searchArticleList(@Query("access_token") String access_token, @Query("limit") int limit, @Query("page") Integer page, @Query("query") String query);
    //article结束

    //video开始
    /*视频列表遍历所有cid*/
    @GET("video/treelist/")
    Call<CommonJsonResponse<VideoListResponse>> videoTreelist(@Query("access_token") String access_token, @Query("with_status") int with_status);
    /*获取视频播放地址*/
    @GET("video/videourl/")
    Call<CommonJsonResponse<VideoUrlResponse>> videourl(@Query("access_token") String access_token, @Query("cid") Integer cid, @Query("op") String op);
    /*远程操控镜头动作上报*/
    @POST("setting/device/capture/{cid}")
    Call<CommonJsonResponse<Object>> deviceCapture(@Path("cid") Integer cid, @Body DeviceCaptureBody deviceCaptureBody);
    /*录像时间段设置与查询*/
    @POST("setting/device/duration/id/{device_id}")
    Call<CommonJsonResponse<VideoDurationResponse>> videoDuration(@Path("device_id") Integer deviceId, @Body DeviceDurationBody deviceDurationBody);
    /*设备巡航查询与修改*/
    @POST("setting/device/{id}")
    Call<CommonJsonResponse<Object>> settingDevice(@Path("id") Integer deviceId, @Body EditDeviceBody editDeviceBody);
    /*获取智慧设备列表*/
    @GET("setting/device/list/")
    Call<CommonJsonResponse<DeviceDataListResponse>> devicelist(@Query("access_token") String access_token, @Query("store_id") Integer store_id, @Query("with_status") Integer with_status, @Query("page") Integer page, @Query("limit") Integer limit);
    //video结束

    /*上传照片*/
    @Multipart
    @POST("upload/image/")
    Call<CommonJsonResponse<UpLoadImageResponse>> uploadImage(@Part MultipartBody.Part file);
}

/*
 * Routes every server call the app makes through one lazily built Retrofit service and reports
 * results through a shared callback type. Each static request method picks one AppApiService
 * endpoint, passes its arguments straight through and enqueues the call, so it returns at once and
 * the answer arrives later in an AppApiCallback. That callback judges success by the body's ret
 * field and saves any access and refresh tokens it receives. It turns auth errors into an
 * AuthEvent plus a jump to MainActivity, and shows an error toast for other failures. The OkHttp
 * client beneath the service logs traffic in debug builds and passes each request through
 * AccessTokenInterceptor.
 */
package com.example.jerry.retail_android.request.api;

import android.content.Context;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;

import com.example.jerry.retail_android.AppData;
import com.example.jerry.retail_android.AuthEvent;
import com.example.jerry.retail_android.BuildConfig;
import com.example.jerry.retail_android.RxBus;
import com.example.jerry.retail_android.ToastUtil;
import com.example.jerry.retail_android.presistence.UserPersistence;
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
import com.example.jerry.retail_android.request.service.AppApiService;
import com.example.jerry.retail_android.ui.acitivity.MainActivity;
import com.example.jerry.retail_android.ui.fragment.ProgressBarDialogFragment;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.QueryMap;

public class AppApiClient {
    /**
     * Non-final, so it can be reassigned at run time. HOST_API is computed from it only once, when
     * the class is initialised, so reassigning HOST_ADDRESS later leaves HOST_API unchanged.
     */
    public static String HOST_ADDRESS = "https://shop-api.example/";
    /**
     * Base URL of the Retrofit service. getsApiService reads it only when it first builds the
     * service, so a change after the first request has no effect on the cached instance.
     */
    public static String HOST_API = HOST_ADDRESS + "api/v1/";
    public static String HOST_HIGHFIVE = "https://media-app.example/app/";

    /**
     * The release values equal the initial values of HOST_ADDRESS and HOST_HIGHFIVE, and the dev
     * values are separate hosts.
     */
    public static final String RELEASE_HOST_ADDRESS = "https://shop-api.example/";
    public static final String DEV_HOST_ADDRESS = "https://dev.shop-api.example/";
    public static final String RELEASE_HOST_HIGHFIVE = "https://media-app.example/app/";
    public static final String DEV_HOST_HIGHFIVE = "https://dev.media-app.example/app/";

    /**
     * Cached service shared by every request method. It stays null until the first call to
     * getsApiService.
     */
    private static AppApiService sApiService;

    /**
     * Builds the OkHttp client and Retrofit service on the first call and returns the cached
     * instance afterwards, so all requests share one client and one set of interceptors.
     */
    public static AppApiService getsApiService() {
        if(sApiService==null) {
            HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();

            // BODY logs full request and response bodies, including SignInBody contents and token
            // responses, so it is limited to debug builds; release builds log nothing.
            if (BuildConfig.DEBUG) {
                interceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
            } else {
                interceptor.setLevel(HttpLoggingInterceptor.Level.NONE);
            }

            // Application interceptors run in the order added, so the logging interceptor sees
            // each request before AccessTokenInterceptor does and sees the response after it.
            OkHttpClient client = new OkHttpClient.Builder()
                    .addInterceptor(interceptor)
                    .addInterceptor(new AccessTokenInterceptor())
                    .build();

            Retrofit.Builder builder = new Retrofit.Builder();
            Retrofit retrofit = builder.baseUrl(HOST_API)
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();

            sApiService = retrofit.create(AppApiService.class);
        }

        return sApiService;
    }


    /**
     * Because the result type is AccessTokenResponse, the callback's onResponse stores the
     * returned access and refresh tokens in UserPersistence before onSuccess runs.
     */
    public static void accountSignIn(SignInBody body, AppApiClient.AppApiCallback<AccessTokenResponse> callback) {
        getsApiService().accountSignIn(body).enqueue(callback);
    }

    public static void accountSignOut(SignOutBody body, AppApiClient.AppApiCallback<Object> callback) {
        getsApiService().accountSignOut(body).enqueue(callback);
    }

    /**
     * The same token saving as accountSignIn applies, so a successful refresh replaces the stored
     * tokens. An empty token string in the reply leaves the old one in place.
     */
    public static void refreshToken(RefreshToken body, AppApiCallback<AccessTokenResponse> callback) {
        getsApiService().accountRefreshToken(body).enqueue(callback);
    }


    public static void requestHomeData(Map<String, String> requestMap, AppApiCallback<ArrayList<StoreRankData>> callback) {
        getsApiService().storeRankProfile(requestMap).enqueue(callback);
    }

    /**
     * Like every request method here, this enqueues asynchronously and returns immediately.
     * Retrofit on Android delivers the callback on the main thread, so the callback may touch
     * views.
     */
    public static void requestLatestArticle(String access_token, int limit, AppApiCallback<LatestArticleResponse> callback) {
        getsApiService().latestArticle(access_token, limit).enqueue(callback);
    }

    public static void requestCategoryArticle(String access_token, int limit, Integer category_id, Integer page, AppApiCallback<LatestArticleResponse> callback) {
        getsApiService().categoryArticle(access_token, limit, category_id, page).enqueue(callback);
    }

    public static void requestCategoryList(String access_token, int limit, Integer page, AppApiCallback<CategoryListResponse> callback) {
        getsApiService().categorylist(access_token, limit, page).enqueue(callback);
    }

    public static void requestLatestArticleList(String access_token, int limit, Integer page, AppApiCallback<LatestArticleResponse> callback) {
        getsApiService().latestArticleList(access_token, limit, page).enqueue(callback);
    }

    public static void requestSearchArticleList(String access_token, int limit, Integer page, String query, AppApiCallback<LatestArticleResponse> callback) {
        getsApiService().searchArticleList(access_token, limit, page, query).enqueue(callback);
    }

    public static void requestStoreRankTop(@QueryMap Map<String, String> requestMap, AppApiCallback<ArrayList<ShopPKResponse>> callback) {
        getsApiService().storeRankTop(requestMap).enqueue(callback);
    }

    public static void requestVideoList(String access_token, int with_status, AppApiCallback<VideoListResponse> callback) {
        getsApiService().videoTreelist(access_token, with_status).enqueue(callback);
    }

    public static void requestVideoUrl(String access_token, Integer cid, String op, AppApiCallback<VideoUrlResponse> callback) {
        getsApiService().videourl(access_token, cid, op).enqueue(callback);
    }

    public static void requestUserInfo(String access_token, AppApiCallback<UserInfoResponse> callback) {
        getsApiService().userInfo(access_token).enqueue(callback);
    }

    /**
     * store_id, with_status, page and limit are boxed Integers, so callers may pass null; they are
     * forwarded unchanged to devicelist.
     */
    public static void requestDeviceList(String access_token,
                                         Integer store_id, Integer with_status, Integer page, Integer limit, AppApiCallback<DeviceDataListResponse> callback) {
        getsApiService().devicelist(access_token, store_id, with_status, page, limit).enqueue(callback);
    }

    public static void requestStoreInfo(String access_token, Integer store_id, AppApiCallback<StoreInfoResponse> callback) {
        getsApiService().storeInfo(access_token, store_id).enqueue(callback);
    }

    public static void requestPromotionList(String access_token, Integer store_id, Integer page, Integer limit, AppApiCallback<ArrayList<PromotionListResponse>> callback) {
        getsApiService().promotionList(access_token, store_id, page, limit).enqueue(callback);
    }

    /**
     * The result type is Object, so onSuccess receives whatever generic structure Gson built from
     * the data field, such as a map, a list or null.
     */
    public static void requestEditShop(EditShopBody body, AppApiCallback<Object> callback) {
        getsApiService().editStoreInfo(body).enqueue(callback);
    }

    public static void requestEditDevice(Integer deviceId, EditDeviceBody body, AppApiCallback<Object> callback) {
        getsApiService().settingDevice(deviceId, body).enqueue(callback);
    }

    public static void requestDeviceDuration(Integer deviceId, DeviceDurationBody body, AppApiCallback<VideoDurationResponse> callback) {
        getsApiService().videoDuration(deviceId, body).enqueue(callback);
    }

    public static void requestAddPromotion(AddPromotionBody body, AppApiCallback<Object> callback) {
        getsApiService().addPromotion(body).enqueue(callback);
    }

    public static void requestDeviceCapture(Integer cid, DeviceCaptureBody body, AppApiCallback<Object> callback){
        getsApiService().deviceCapture(cid, body).enqueue(callback);
    }

    public static void requestUnread(String access_token, AppApiCallback<UnReadMessageResponse> callback) {
        getsApiService().unreadMessage(access_token).enqueue(callback);
    }

    public static void requestDetection(String access_token, AppApiCallback<ArrayList<DetectionResponse>> callback) {
        getsApiService().detection(access_token).enqueue(callback);
    }

    public static void requestSupervisionRankProfile(String access_token,
                                                     AppApiClient.AppApiCallback<ArrayList<SupervisionRankProfileResponse>> callback) {
        getsApiService().supervisionRankProfile(access_token).enqueue(callback);
    }

    public static void requestSupervisionRankList(String access_token, String query, String order_by,
                                                  AppApiCallback<ArrayList<SupervisionRankListResponse>> callback) {
        getsApiService().supervisionRankList(access_token, query, order_by).enqueue(callback);
    }

    public static void requestSupervisionHealthDetail(String access_token, Integer store_id, AppApiCallback<ArrayList<DetectionResponse>> callback) {
        getsApiService().healthDetail(access_token, store_id).enqueue(callback);
    }

    public static void requestCruiseShopOverview(String access_token,
                                                 AppApiCallback<CruiseShopOverviewResponse> callback) {
        getsApiService().cruiseShopOverview(access_token).enqueue(callback);
    }

    public static void requestAppraisal(String access_token, String date, Integer store_id,
                                        AppApiCallback<AppraisalResponse> callback) {
        getsApiService().appraisal(access_token, date, store_id).enqueue(callback);
    }

    public static void requestShopData(String access_token, Integer store_id, String date,
                                       AppApiCallback<ShopDataResponse> callback) {
        getsApiService().shopdata(access_token, store_id, date).enqueue(callback);
    }

    /**
     * The caller must already have built file as a multipart part; this method adds nothing to it.
     */
    public static void uploadImage(MultipartBody.Part file, AppApiCallback<UpLoadImageResponse> callback) {
        getsApiService().uploadImage(file).enqueue(callback);
    }

    public static void uploadAppraisal(WriteAppraisalBody body, AppApiClient.AppApiCallback<Object> callback) {
        getsApiService().uploadAppraisal(body).enqueue(callback);
    }

    public static void requestAppraisalRecord(String access_token, String startDate, String endDate, AppApiCallback<ArrayList<AppraisalRecordResponse>> callback) {
        getsApiService().appraisalRecord(access_token, startDate, endDate).enqueue(callback);
    }

    public static void requestShopList(String access_token, Integer page, Integer limit, AppApiCallback<ShopListResponse> callback) {
        getsApiService().storeList(access_token, page, limit).enqueue(callback);
    }

    //发布交办事项
    public static void requestReleaseBacklog(ReleaseBacklogBody body, AppApiCallback<Object> callback) {
        getsApiService().releaseBacklog(body).enqueue(callback);
    }

    /**
     * Sibling of requestReleaseBacklog that sends a ReleaseBacklogNoTimeBody to a separate
     * endpoint. The edit calls below are split the same way.
     */
    public static void requestReleaseBacklogNoTime(ReleaseBacklogNoTimeBody body, AppApiCallback<Object> callback) {
        getsApiService().releaseBacklogNotime(body).enqueue(callback);
    }

    //交办事项详情
    public static void requestBacklogDetail(String access_token, Integer backlog_id, AppApiCallback<BackLogDetailResponse> callback) {
        getsApiService().backlogDetail(access_token, backlog_id).enqueue(callback);
    }

    //编辑事项
    public static void requestEditBacklog(EditBacklogBody body, AppApiCallback<Object> callback) {
        getsApiService().editBacklog(body).enqueue(callback);
    }

    //编辑事项无时间
    public static void requestEditBacklogNotime(EditBacklogNoTimeBody body, AppApiCallback<Object> callback) {
        getsApiService().editBacklogNotime(body).enqueue(callback);
    }

    //交办事项概览
    public static void requestBacklogOverView(String access_token, AppApiCallback<BacklogOverViewResponse> callback) {
        getsApiService().backlogOverView(access_token).enqueue(callback);
    }

    //发起事项列表
    public static void requestBacklogList(String access_token, Integer is_closed, Integer page, Integer limit, AppApiCallback<ArrayList<BacklogListResponse>> callback) {
        getsApiService().backlogList(access_token, is_closed, page, limit).enqueue(callback);
    }

    //删除事项
    public static void requestDeleteBacklog(DeleteBacklogBody body,AppApiCallback<Object> callback){
        getsApiService().deleteBacklog(body).enqueue(callback);
    }

    //保存个人信息
    public static void requestSaveUserInfo(SaveUserInfoBody body,AppApiCallback<Object> callback){
        getsApiService().saveUserInfo(body).enqueue(callback);
    }

    //修改密码
    public static void requestResetPwd(ResetPwdBody body,AppApiCallback<Object> callback){
        getsApiService().resetPwd(body).enqueue(callback);
    }

    public static void requestManagerRecord(String access_token, Integer store_id, String startDate, String endDate,
                                            AppApiCallback<ArrayList<AppraisalRecordResponse>> callback
    ) {
        getsApiService().managerRecord(access_token, store_id, startDate, endDate).enqueue(callback);
    }

    public static void requestBacklogMessage(String access_token, Integer page, Integer limit, Integer unread_only,
                                             AppApiCallback<BacklogMessageResponse> callback) {
        getsApiService().backlogMessageInbox(access_token, page, limit, unread_only).enqueue(callback);
    }

    public static void requestAppraisalOverview(String access_token, Integer store_id, AppApiCallback<AppraisalResponse> callback) {
        getsApiService().appraisalOverview(access_token, store_id).enqueue(callback);
    }

    /**
     * Callback base class for every request above. Subclasses override onSuccess and, optionally,
     * handleErrorCode, while error reporting, token saving and auth handling stay here. It can
     * hold a progress dialog or a SwipeRefreshLayout, which hideProgressBar closes on error, auth
     * failure and network failure.
     */
    public static class AppApiCallback<T> implements Callback<CommonJsonResponse<T>> {
        /**
         * Either UI element may be null. Each constructor sets at most one of them, and
         * hideProgressBar checks both.
         */
        ProgressBarDialogFragment mProgressBar;
        SwipeRefreshLayout mSwipyRefreshLayout;

        public AppApiCallback() {
        }

        public AppApiCallback(ProgressBarDialogFragment dialogFragment) {
            mProgressBar = dialogFragment;
        }

        public AppApiCallback(SwipeRefreshLayout swipyRefreshLayout) {
            mSwipyRefreshLayout = swipyRefreshLayout;
        }

        /**
         * Called only when the body is non-null and ret is 0. The default does nothing, so a plain
         * AppApiCallback ignores the result.
         */
        public void onSuccess(T result) {
        }

        /**
         * Order matters here: the progress UI is closed first, then RxBus listeners get an
         * AuthEvent, then MainActivity is started. FLAG_ACTIVITY_NEW_TASK is needed when the
         * context is not an Activity, because startActivity from a non-Activity context throws
         * without it.
         */
        protected void handleAuthError() {
            hideProgressBar();
            RxBus.getInstance().send(new AuthEvent());

            Context context = AppData.getContext();
            Intent intent = new Intent(context, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);

            ToastUtil.showToast("认证失败");
        }


        @Override
        public void onResponse(Call<CommonJsonResponse<T>> call, retrofit2.Response<CommonJsonResponse<T>> response) {
            // body() is null for non-2xx HTTP status codes, so those responses always take the
            // error branch.
            CommonJsonResponse<T> result = response.body();
            if ((result != null) && (result.ret == 0)) {
                // Checking the runtime type of data means every endpoint returning
                // AccessTokenResponse persists tokens without its own callback doing it. An empty
                // token leaves the stored value unchanged.
                if (result.data instanceof AccessTokenResponse) {
                    AccessTokenResponse accessTokenResponse = (AccessTokenResponse) result.data;
                    if (!TextUtils.isEmpty(accessTokenResponse.access_token)) {
                        UserPersistence.getUserPersistence().setAccessToken(accessTokenResponse.access_token);
                    }
                    if (!TextUtils.isEmpty(accessTokenResponse.refresh_token)) {
                        UserPersistence.getUserPersistence().setRefreshToken(accessTokenResponse.refresh_token);
                    }
                }

                // Nothing on this path hides the progress dialog or refresh indicator. Only the
                // error and failure paths call hideProgressBar.
                onSuccess(result.data);
            } else {
                String errorMsg = null;

                // A body with ret 20100 counts as an auth error whatever the HTTP status is. Any
                // other non-zero ret, or a missing body, falls through to reading the error body.
                if ((result != null) && (result.ret == 20100)) {//认证错误
                    handleAuthError();
                } else {
                    //读取error信息
                    try {
                        // errorBody() is null for a 2xx response, so a 200 reply with a non-zero
                        // ret throws here. The catch below swallows that, and errorMsg falls back
                        // to result.msg. Example: HTTP 200 with ret 5 and msg "x" shows the toast
                        // x.
                        String errorReponseString = response.errorBody().string();
                        if (!TextUtils.isEmpty(errorReponseString)) {
                            // Parsed as a raw CommonJsonResponse, and only ret and msg are read.
                            // An error body that is not valid JSON throws, the throw is swallowed
                            // below, and errorMsg stays null.
                            CommonJsonResponse<String> errorResult =
                                    new Gson().fromJson(errorReponseString, new TypeToken<CommonJsonResponse>() {
                                    }.getType());

                            if( errorResult != null ){
                                if( errorResult.ret == 20100 ){ //认证错误
                                    handleAuthError();
                                    return;
                                }
                                // When a subclass returns true from handleErrorCode, it takes over
                                // the error: the progress UI is closed and no toast is shown.
                                if( handleErrorCode(errorResult)){
                                    hideProgressBar();
                                    return;
                                }
                                errorMsg = errorResult.msg;
                            }
                        }
                    } catch (IOException e) {

                    }
                    catch(Exception exception){

                    }

                    // Fallback order is the error body's msg, then the parsed body's msg, then a
                    // fixed failure text when there was no body at all.
                    if (errorMsg == null) {
                        if (result == null) {
                            errorMsg = "请求失败";
                        } else {
                            errorMsg = result.msg;
                        }
                    }

                    // Reached when a msg is present but empty. Example: HTTP 500 with error body
                    // ret 7 and msg "" and a null body() gives errorMsg "", so the toast shows the
                    // fixed text followed by 500, the HTTP code. With a non-null body, the body's
                    // ret is shown instead.
                    if (TextUtils.isEmpty(errorMsg)) {
                        errorMsg = "请求出错,错误码:" + (result != null ? result.ret : response.code());
                    }

                    hideProgressBar();
                    ToastUtil.showToast(errorMsg);
                }
            }
        }

        /**
         * The null checks let it run for callbacks built with either constructor or with none.
         */
        private void hideProgressBar() {
            if (mProgressBar != null) {
                mProgressBar.dismiss();
            }
            if (mSwipyRefreshLayout != null) {
                mSwipyRefreshLayout.setRefreshing(false);
            }
        }

        /**
         * Hook for subclasses, called only for parsed error bodies whose ret is not 20100.
         * Returning true suppresses the toast, and the default false keeps the standard handling.
         */
        public boolean handleErrorCode(CommonJsonResponse<String> result){
            return false;
        }


        @Override
        public void onFailure(Call<CommonJsonResponse<T>> call, Throwable t) {
            ToastUtil.showToast("请检查网络连接");
            hideProgressBar();
        }


    }

    /**
     * Installed on the OkHttp client in getsApiService, so every request made through sApiService
     * passes through intercept.
     */
    private static class AccessTokenInterceptor implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request original = chain.request();

            // Rebuilds the request unchanged
            HttpUrl originalHttpUrl = original.url();
            Request.Builder requestBuilder = original.newBuilder()
                    .url(originalHttpUrl);

            Request request = requestBuilder.build();
            // chain.proceed hands the request to the rest of the chain and returns its response.
            // An IOException from the network propagates to Retrofit, which reports it through
            // onFailure.
            return chain.proceed(request);
        }
    }
}

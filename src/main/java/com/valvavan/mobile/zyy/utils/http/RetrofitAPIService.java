/*
 * Declares the backend endpoints as Retrofit methods with paths relative to HttpService.BASE_URL.
 * Methods returning Observable run through the RxJava call adapter and are subscribed by callers.
 * Methods returning Call are queued or executed by RetrofitHttpImpl, which records them for
 * cancellation. Every POST is form-encoded, so OkHttpCommonsParamInterceptor can rebuild its body
 * with appKey and appToken, while the GET receives them as query parameters. The getToken path
 * contains getTokenForApp, which that interceptor passes through unchanged.
 */
package com.valvavan.mobile.zyy.utils.http;

import com.valvavan.mobile.zyy.entity.MainRecruitmentListResponse;
import com.valvavan.mobile.zyy.entity.NotifyListResponse;
import com.valvavan.mobile.zyy.entity.RecruitmentBaseOrgInfoResponse;
import com.valvavan.mobile.zyy.entity.RecruitmentBaseOuterResponse;
import com.valvavan.mobile.zyy.entity.RecruitmentTopicResponse;
import com.valvavan.mobile.zyy.entity.TokenResponse;
import com.valvavan.mobile.zyy.entity.TrainingLoginResponse;
import com.valvavan.mobile.zyy.entity.UpdateFileEntity;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;

import rx.Observable;

/**
 * Proxies of this interface come from HttpService: the Gson one decodes the typed responses, and
 * the string one serves getZyyOrgByPro, whose Call<String> receives the raw body.
 */
public interface RetrofitAPIService {

    /**
     * 检查版本更新
     */
    @FormUrlEncoded
    @POST("api/zyy/appVersion")
    Observable<UpdateFileEntity> checkApkUpdate(@Field("system") String system);

    /**
     * 按省份查询组织
     */
    @FormUrlEncoded
    @POST("api/zyy/getZyyOrgByPro")
    Call<String> getZyyOrgByPro(@Field("orgProvince") String orgProvince, @Field("type") int type);


    /**
     * 医院招聘列表
     */
    @FormUrlEncoded
    @POST("api/zyy/getIndexInfo")
    Observable<MainRecruitmentListResponse> getRecruitmentNotifyList(@Field("orgProvinceName") String orgProvinceName);

    /**
     * 获取招聘基地列表
     */
    @FormUrlEncoded
    @POST("api/zyy/getOrgByParentCode")
    Observable<RecruitmentBaseOuterResponse> getRecruitmentBaseList(@Field("orgParentCode") String orgParentCode,
                                                                    @Field("pageSize") int pageSize,
                                                                    @Field("pageNo") int pageNo);
    /**
     * 获取招聘组织信息
     */

    @FormUrlEncoded
    @POST("api/zyy/getZyyOrgInfo")
    Call<RecruitmentBaseOrgInfoResponse> getZyyOrgInfo(@Field("orgCode") String orgCode,
                                                       @Field("pageSize") int pageSize,
                                                       @Field("pageNo") int pageNo);

    /**
     * 获取组织的医院资讯
     */
    @FormUrlEncoded
    @POST("api/zyy/getOrgNews")
    Call<NotifyListResponse> getOrgNews(@Field("orgCode") String orgCode,
                                        @Field("pageSize") int pageSize,
                                        @Field("pageNo") int pageNo);

    /**
     * 获取招聘医院专题
     */
    @GET("api/zyy/getZyyTopic")
    Observable<RecruitmentTopicResponse> getRecruitmentTopicList();

    /**
     * 获取Token
     */
    @FormUrlEncoded
    @POST("apiadmin/register/getTokenForApp")
    Call<TokenResponse> getToken(@Field("appKey") String appKey);

    /**
     * 登录
     */
    @FormUrlEncoded
    @POST("app/loginForApp")
    Call<TrainingLoginResponse> loginForApp(@Field("accountName") String accountName,
                                            @Field("accountPassword") String accountPassword,
                                            @Field("validateCode") String validateCode);
}

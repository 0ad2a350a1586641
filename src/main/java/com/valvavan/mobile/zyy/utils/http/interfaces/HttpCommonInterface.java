/*
 * Callback-based contract for the network calls that RetrofitHttpImpl makes. Most methods report
 * through an OnRequestResult. checkApkUpdate instead reports through a CheckUpdateListener and
 * returns a Subscription that the caller can unsubscribe. Calls made through the contract can
 * later be cancelled by tag with cancelHttpRequest.
 */
package com.valvavan.mobile.zyy.utils.http.interfaces;

import com.valvavan.mobile.zyy.entity.NotifyListResponse;
import com.valvavan.mobile.zyy.entity.RecruitmentBaseOrgInfoResponse;
import com.valvavan.mobile.zyy.entity.TokenResponse;
import com.valvavan.mobile.zyy.entity.TrainingLoginResponse;
import com.valvavan.mobile.zyy.inf.CheckUpdateListener;

import java.util.Set;

import rx.Subscription;

public interface HttpCommonInterface {

    /**
     * 检查版本更新
     */
    Subscription checkApkUpdate(int versionCode, CheckUpdateListener listener);

    /**
     * 获取组织信息
     */
    void getZyyOrgInfo(OnRequestResult<RecruitmentBaseOrgInfoResponse> onRequestResult,
                       String orgCode, int pageSize, int pageNo);


    /**
     * 获取组织的医院资讯
     */
    void getOrgNews(OnRequestResult<NotifyListResponse> onRequestResult,
                    String orgCode, int pageSize, int pageNo);

    /**
     * 按省份查询组织
     */
    void getZyyOrgByPro(OnRequestResult<String> onRequestResult,
                        String orgProvince, int type);

    /**
     * 获取Token
     */
    void getToken(OnRequestResult<TokenResponse> onRequestResult,
                  String appKey, String tag);


    /**
     * Cancels the latest call recorded under each given tag; tags with no recorded call are
     * ignored.
     */
    void cancelHttpRequest(Set<String> removeSets);

    /**
     * 登录
     */
    void loginForApp(OnRequestResult<TrainingLoginResponse> onRequestResult,
                     String account, String password, String verifyCode);
}

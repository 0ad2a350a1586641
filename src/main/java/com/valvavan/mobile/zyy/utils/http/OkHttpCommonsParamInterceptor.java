/*
 * Adds appKey and appToken to each outgoing request except the token request itself. intercept
 * stores the request in a field and asks CommonsMethodUtils to validate the token. The callback
 * then rewrites that field through rePutRequestParams, as form fields for POST forms or as query
 * parameters otherwise. The field's value when validateToken returns is what gets sent. Because
 * intercept is synchronized, this instance passes one request at a time.
 */
package com.valvavan.mobile.zyy.utils.http;

import com.valvavan.mobile.zyy.inf.ValidateTokenCallback;
import com.valvavan.mobile.zyy.utils.CommonsMethodUtils;

import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class OkHttpCommonsParamInterceptor implements Interceptor {

    /**
     * Shared between intercept and the validation callbacks; it holds the request that will be
     * proceeded with.
     */
    Request request;

    /**
     * One request at a time holds the field. The token request, sent from inside validateToken
     * while the outer request waits in the field, passes without touching it.
     */
    @Override
    public synchronized Response intercept(Chain chain) throws IOException {
        // Substring match on the encoded path: any path containing TOKEN_API, such as
        // apiadmin/register/getTokenForApp, is proceeded with as is.
        if (chain.request().url().encodedPath().contains(TOKEN_API)) {
            return chain.proceed(chain.request());
        }
        request = chain.request();
        final String method = request.method();
        if (!request.url().encodedPath().contains(TOKEN_API)) {
            CommonsMethodUtils.getInstance().validateToken(new ValidateTokenCallback() {
                @Override
                public void validateSuccess(String result) {
                    rePutRequestParams(method, result);
                }

                @Override
                public void validateFail() {
                    // On failure the request still goes out, with the ERROR_TOKEN marker in place
                    // of a token.
                    rePutRequestParams(method, ERROR_TOKEN);
                }
            }, "token_tag");
        }
        return chain.proceed(request);
    }

    private static final String TOKEN_API = "getTokenForApp";
    private static final String ERROR_TOKEN = "get_token_error";
    private static final String APP_KEY_STR = "appKey";
    private static final String APP_TOKEN_STR = "appToken";

    // 追加 appKey 与 appToken 参数：POST 表单写入请求体，其他请求写入查询参数
    private void rePutRequestParams(String method, String result) {
        // A POST whose body is not a FormBody is left unchanged.
        if ("POST".equals(method)) {
            if (request.body() instanceof FormBody) {
                FormBody.Builder bodyBuilder = new FormBody.Builder();
                FormBody formBody = (FormBody) request.body();
                // Copies every field except appKey, keeping the encoded forms so values are not
                // encoded twice, then appends one appKey and the appToken. For example, fields
                // system and appKey become system, appKey and appToken.
                int formBodySize = formBody == null ? 0 : formBody.size();
                for (int i = 0; i < formBodySize; i++) {
                    String formKey = formBody.name(i);
                    if (!APP_KEY_STR.equals(formKey)) {
                        bodyBuilder.addEncoded(formBody.encodedName(i), formBody.encodedValue(i));
                    }
                }
                formBody = bodyBuilder.addEncoded(APP_KEY_STR, "YOUR_APP_KEY")
                        .addEncoded(APP_TOKEN_STR, result)
                        .build();
                request = request.newBuilder().post(formBody).build();
            }
        } else {
            HttpUrl httpUrl = request.url().newBuilder()
                    .addQueryParameter(APP_KEY_STR, "YOUR_APP_KEY")
                    .addQueryParameter(APP_TOKEN_STR, result)
                    .build();
            request = request.newBuilder().url(httpUrl).build();
        }
    }

}

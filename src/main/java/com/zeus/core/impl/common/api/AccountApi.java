/*
 * Posts a body to the accountLoginUrl or accountRegisterUrl param and reduces the server's
 * envelope to the shared Callback. On success the data field is passed on as JSON text. Any other
 * answer becomes a failure with CODE_REFUSED.
 */
package com.zeus.core.impl.common.api;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zeus.core.impl.base.net.Callback;
import com.zeus.core.impl.proxy.RequestProxy;
import com.zeus.core.impl.utils.ParamsUtils;
import com.zeus.log.api.LogUtils;

/**
 * Requests to the account server, which answers {"success":true,"data":{...}} or
 * {"success":false,"msg":"..."}.
 */
public class AccountApi {

    private static final String TAG = AccountApi.class.getName();
    /**
     * Used for every answer that the server gave but did not accept. Request failures keep the
     * code that RequestProxy reported.
     */
    private static final int CODE_REFUSED = -2;

    public static void login(String body, Callback<String> callback) {
        post(ParamsUtils.getString("accountLoginUrl"), body, callback);
    }

    public static void register(String body, Callback<String> callback) {
        post(ParamsUtils.getString("accountRegisterUrl"), body, callback);
    }

    private static void post(String url, String body, final Callback<String> callback) {
        RequestProxy.sendPostRequest(url, body, new Callback<String>() {
            @Override
            public void onSuccess(String response) {
                LogUtils.d(TAG, "[account response] " + response);
                JSONObject json;
                try {
                    // A body that is not JSON is reported as a failure rather than throwing inside
                    // the request callback.
                    json = JSON.parseObject(response);
                } catch (Exception e) {
                    callback.onFailed(CODE_REFUSED, "服务器返回数据异常");
                    return;
                }
                // getBooleanValue reads a missing success as false. For example,
                // {"success":true,"data":{"accountId":"7"}} calls onSuccess with
                // {"accountId":"7"}.
                if (json != null && json.getBooleanValue("success")) {
                    callback.onSuccess(json.getString("data"));
                } else {
                    callback.onFailed(CODE_REFUSED, json == null ? "服务器返回数据异常" : json.getString("msg"));
                }
            }

            @Override
            public void onFailed(int code, String msg) {
                callback.onFailed(code, msg);
            }
        });
    }
}

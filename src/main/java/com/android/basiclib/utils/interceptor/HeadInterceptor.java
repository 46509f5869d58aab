/*
 * Adds default identification headers to each outgoing OkHttp request, then passes the rebuilt
 * request to PerformanceHttpRecorder to continue the chain. A header already present on the
 * request is never replaced, so a caller can override any of them per request. User id and token
 * are added only when UserManager returns non-null values, so logged-out requests carry neither.
 */
package com.android.basiclib.utils.interceptor;

import android.content.Context;

import com.android.basiclib.auth.UserManager;
import com.android.basiclib.performance.PerformanceHttpRecorder;
import com.android.basiclib.utils.AppContextHolder;
import com.android.basiclib.utils.DeviceInfoUtils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class HeadInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // The builder starts from the original request, so its URL, body and existing headers
        // carry over.
        Request.Builder bulider = chain.request().newBuilder();


        // Token and user id are read on every call, so a login or logout affects the very next
        // request.
        Context context = AppContextHolder.getContext();
        String token = UserManager.getToken();
        String userId = UserManager.getUserId();

        if (request.header("U-Id") == null && userId != null) {
            bulider.addHeader("U-Id", userId);
        }

        if (request.header("IMEI") == null) {
            bulider.addHeader("IMEI", DeviceInfoUtils.Companion.getInstance().getImei(context));
        }

        if (request.header("App-Version") == null) {
            bulider.addHeader("App-Version", DeviceInfoUtils.Companion.getInstance().getAppVersion());
        }

        if (request.header("Version-Code") == null) {
            // Appending an empty string turns the numeric version code into header text.
            bulider.addHeader("Version-Code", DeviceInfoUtils.Companion.getInstance().getVersionCode() + "");
        }

        if (request.header("Device") == null) {
            bulider.addHeader("Device", DeviceInfoUtils.Companion.getInstance().getDevice());
        }

        if (request.header("Source") == null) {
            bulider.addHeader("Source", "2");
        }

        if (request.header("Authorization") == null && token != null) {
            bulider.addHeader("Authorization", token);
        }
        if (request.header("Channel") == null){
            bulider.addHeader("Channel", "prod");
        }

        Request request1 = bulider.build();

        // request1 is passed instead of the original, so the added headers are what the recorder
        // and the rest of the chain see.
        return PerformanceHttpRecorder.recordAndProceed(chain,request1);
    }
}

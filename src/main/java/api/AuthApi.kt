/*
 * Retrofit turns each suspend method into a POST to its fixed path. Only sendSmsCode, login and
 * submitFeedback send a request body. Each method returns the raw Response, so a non-2xx status
 * does not throw, and callers must check both the HTTP status and the BaseBean wrapper.
 */
package api

import com.android.basiclib.bean.BaseBean
import com.torlavel.auth.bean.Feedback
import com.torlavel.auth.bean.LoginRequest
import com.torlavel.auth.bean.LoginRespData
import com.torlavel.auth.bean.SendSmsCodeRequest
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * The auth module's API (AuthRetrofit.apiService): SMS code, login, token refresh, logout,
 * unregister and feedback. The session headers come from the shared client's interceptors.
 */
interface AuthApi {

    @POST("/api/tara/v1/feedback/feedback")
    suspend fun submitFeedback(@Body request: Feedback): Response<BaseBean<String>>

    @POST("/api/user/v1/login/user_logout")
    suspend fun logout(): Response<BaseBean<String>>

    @POST("/api/user/v1/login/send_sms_code")
    suspend fun sendSmsCode(@Body request: SendSmsCodeRequest): Response<BaseBean<String>>

    @POST("/api/user/v1/login/user_login")
    suspend fun login(@Body request: LoginRequest): Response<BaseBean<LoginRespData>>

    /**
     * Returns LoginRespData just as login does, so a refreshed session comes back in the same
     * shape.
     */
    @POST("/api/user/v1/login/refresh_token")
    suspend fun refreshToken(): Response<BaseBean<LoginRespData>>

    @POST("/api/user/v1/login/unregister")
    suspend fun unregister(): Response<BaseBean<String>>
}

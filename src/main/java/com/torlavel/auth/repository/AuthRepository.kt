/*
 * Wraps the authentication HTTP API in suspend functions that run on Dispatchers.IO and report
 * every outcome as an OkResult instead of throwing. Each call builds a request, calls authApi,
 * checks the HTTP status, and then requires business code 0 in the body, usually with non-null
 * data as well. Both login paths and the token refresh store the returned LoginRespData through
 * userManager, and the two logins also set a push alias from the user id. Logout and unregister
 * clear the alias and local user data as soon as the HTTP call succeeds, before the body is
 * checked. isLogin only reads local state.
 */
package com.torlavel.auth.repository

import android.util.Log
import alias.AliasManager
import api.AuthApi
import com.torlavel.auth.bean.Feedback
import com.torlavel.auth.bean.LoginRequest
import com.torlavel.auth.bean.LoginRespData
import com.torlavel.social.model.LoginType
import com.torlavel.auth.bean.SendSmsCodeRequest
import com.torlavel.auth.manager.UserManager
import com.android.basiclib.bean.OkResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import com.android.basiclib.utils.AppContextHolder

class AuthRepository {
    /**
     * Created eagerly when the repository is constructed, so AppContextHolder must already hold a
     * context at that point.
     */
    private val userManager = UserManager(AppContextHolder.getContext())

    /**
     * Resolved on first use, which happens inside the IO context of whichever call comes first.
     */
    private val authApi: AuthApi by lazy {
        AuthRetrofit.apiService
    }

    suspend fun feedback(
        feedbackType: String,
        content: String,
        contactInfo: String?
    ): OkResult<String> = withContext(Dispatchers.IO) {
        try {
            // Unrecognised labels fall back to type 1, so the type never causes a rejection: the
            // second label gives 2 and any other string gives 1.
            val type = when (feedbackType) {
                "反馈问题" -> 1
                "提供建议" -> 2
                else -> 1
            }

            // Blank input such as "  " is sent as null rather than as whitespace.
            val cleanContactInfo = if (contactInfo.isNullOrBlank()) null else contactInfo

            val feedback = Feedback(
                feedbackType = type,
                content = content,
                connectInfo = cleanContactInfo
            )

            val response = authApi.submitFeedback(
                request = feedback
            )
            
            if (response.isSuccessful) {
                val apiResponse = response.body()
                // A null body makes apiResponse?.code null, which is not 0, so it becomes an Error
                // with the default message.
                if (apiResponse?.code == 0) {
                    OkResult.Success("反馈提交成功")
                } else {
                    OkResult.Error(Exception(apiResponse?.msg ?: "提交失败"))
                }
            } else {
                // Non-2xx responses put the HTTP status in the message; a 500, for example,
                // appears at the end of the text.
                OkResult.Error(Exception("网络请求失败: ${response.code()}"))
            }
        } catch (e: Exception) {
            // Any Exception thrown inside the try, for example by the network call, is returned as
            // an Error instead of propagating.
            OkResult.Error(e)
        }
    }

    suspend fun logout(): OkResult<String> = withContext(Dispatchers.IO) {
        try {
            val response = authApi.logout()
            // Local cleanup runs only on HTTP success, so a non-2xx reply or a thrown exception
            // leaves the alias and user data in place.
            if (response.isSuccessful) {
                // 无论返回码如何，均清除推送别名
                AliasManager.clearAlias()
                // 无论返回码如何，均清理本地用户数据
                userManager.clearUserData()
                val apiResponse = response.body()
                // Code 0 with null data is still reported as an Error, even though local data has
                // already been cleared.
                if (apiResponse?.code == 0 && apiResponse.data != null) {
                    OkResult.Success(apiResponse.data!!)
                } else {
                    OkResult.Error(Exception(apiResponse?.msg ?: "刷新token失败"))
                }
            } else {
                OkResult.Error(Exception("网络请求失败: ${response.code()}"))
            }
        } catch (e: Exception) {
            OkResult.Error(e)
        }
    }

    // 请求结果返回给调用方；服务端成功时可不带数据
    suspend fun sendSmsCode(phoneNumber: String): OkResult<String> {
        return withContext(Dispatchers.IO) {
            try {
                val request = SendSmsCodeRequest(phoneNumber = phoneNumber)
                val response = authApi.sendSmsCode(request)
                
                if (response.isSuccessful) {
                    val apiResponse = response.body()
                    if (apiResponse?.code == 0) {
                        // orEmpty turns a null data field into "", so code 0 is always a Success
                        // here.
                        OkResult.Success(apiResponse.data.orEmpty())
                    } else {
                        OkResult.Error(Exception(apiResponse?.msg ?: "登录失败"))
                    }
                    
                } else {
                    OkResult.Error(Exception("网络请求失败: ${response.code()}"))
                }
            } catch (e: Exception) {
                OkResult.Error(e)
            }
        }
    }

    suspend fun smsCodeLogin(phoneNumber: String, smsCode: String,inviteCode:String): OkResult<LoginRespData> =
        withContext(Dispatchers.IO) {
            try {
                val loginRequest = LoginRequest(
                    loginType = LoginType.SMS_CODE.value,
                    smsPhoneNumber = phoneNumber,
                    smsCode = smsCode,
                    inviteCode = inviteCode.ifEmpty { null }
                )
                val response = authApi.login(loginRequest)

                if (response.isSuccessful) {
                    val apiResponse = response.body()
                    if (apiResponse?.code == 0 && apiResponse.data != null) {
                        val loginData = apiResponse.data!!
                        // Data is saved before the alias is set and before Success is returned, so
                        // callers that see Success can already read the stored login.
                        userManager.saveLoginData(loginData)
                        // 登录成功后设置推送别名
                        AliasManager.setAliasForUser(loginData.userInfo.userId)
                        OkResult.Success(loginData)
                    } else {
                        OkResult.Error(Exception(apiResponse?.msg ?: "登录失败"))
                    }
                } else {
                    OkResult.Error(Exception("网络请求失败: ${response.code()}"))
                }
            } catch (e: Exception) {
                OkResult.Error(e)
            }
        }

    suspend fun refreshToken(): OkResult<LoginRespData> = withContext(Dispatchers.IO) {
        try {

            val response = authApi.refreshToken()


            if (response.isSuccessful) {
                val apiResponse = response.body()
                if (apiResponse?.code == 0 && apiResponse.data != null) {
                    val loginData = apiResponse.data!!
                    // Passes true as the second argument to saveLoginData, unlike the logins, and
                    // sets no push alias.
                    userManager.saveLoginData(loginData, true)
                    OkResult.Success(loginData)
                } else {
                    OkResult.Error(Exception(apiResponse?.msg ?: "刷新token失败"))
                }
            } else {
                OkResult.Error(Exception("网络请求失败: ${response.code()}"))
            }
        } catch (e: Exception) {
            OkResult.Error(e)
        }
    }

    /**
     * Not suspending and not moved to IO; the result comes only from locally stored state through
     * userManager, with no network call.
     */
    fun isLogin(): Boolean {
        Log.d("lucky userinfo user_id is ",userManager.getUserId().toString())
        // Only whether a token exists is logged; the token value itself is masked.
        Log.d("lucky userinfo token is ",if (userManager.getToken() != null) "***" else "null")
        return userManager.isLogin()
    }

    suspend fun phoneNumberLogin(phoneNumberToken: String): OkResult<LoginRespData> = withContext(Dispatchers.IO) {
        try {
            // Same flow as smsCodeLogin, except the only credential is a phone-number token and no
            // invite code is sent.
            val loginRequest = LoginRequest(
                loginType = LoginType.PHONE_NUMBER.value,
                phoneNumberToken = phoneNumberToken
            )
            val response = authApi.login(loginRequest)

            if (response.isSuccessful) {
                val apiResponse = response.body()
                if (apiResponse?.code == 0 && apiResponse.data != null) {
                    val loginData = apiResponse.data!!
                    userManager.saveLoginData(loginData)
                    // 登录成功后设置推送别名
                    AliasManager.setAliasForUser(loginData.userInfo.userId)
                    OkResult.Success(loginData)
                } else {
                    OkResult.Error(Exception(apiResponse?.msg ?: "登录失败"))
                }
            } else {
                OkResult.Error(Exception("网络请求失败: ${response.code()}"))
            }
        } catch (e: Exception) {
            OkResult.Error(e)
        }
    }

    suspend fun unregister(): OkResult<String> = withContext(Dispatchers.IO) {
        try {
            val response = authApi.unregister()
            // Same cleanup-then-check order as logout, so code 0 with null data still returns an
            // Error after local data is gone.
            if (response.isSuccessful) {
                AliasManager.clearAlias()
                // 无论返回码如何，均清理本地用户数据
                userManager.clearUserData()
                val apiResponse = response.body()
                if (apiResponse?.code == 0 && apiResponse.data != null) {
                    OkResult.Success(apiResponse.data!!)
                } else {
                    OkResult.Error(Exception(apiResponse?.msg ?: "刷新token失败"))
                }
            } else {
                OkResult.Error(Exception("网络请求失败: ${response.code()}"))
            }
        } catch (e: Exception) {
            OkResult.Error(e)
        }
    }
}

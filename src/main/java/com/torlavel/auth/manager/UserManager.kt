/*
 * Persists the signed-in user's token, profile JSON and the login, new-user and full-screen flags
 * in one private SharedPreferences file, which is opened on first access. saveLoginData writes a
 * login response in a single edit. The getters read the values back with null or false defaults.
 * clearUserData wipes every key at once, including the full-screen flag.
 */
package com.torlavel.auth.manager

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit
import com.android.basiclib.ext.saveBoolean
import com.google.gson.Gson
import com.torlavel.auth.bean.LoginRespData
import com.torlavel.auth.bean.UserInfo

class UserManager(private val context: Context) {

    private val gson = Gson()
    /**
     * Deferring getSharedPreferences to first use means constructing this class does no file work.
     */
    private val sharedPreferencesLazy = lazy {
        context.getSharedPreferences("user_data", Context.MODE_PRIVATE)
    }
    private val sharedPreferences: SharedPreferences by sharedPreferencesLazy

    companion object

    // 清除用户数据
    fun clearUserData() = sharedPreferences.edit().clear().apply()

    // 保存登录数据
    fun saveLoginData(loginData: LoginRespData, skipNewUser: Boolean = false) {
        sharedPreferences.edit {
            putString("token", loginData.token)
            putString("user_info", gson.toJson(loginData.userInfo))
            putBoolean("is_login", true)
            // 只有在非跳过新用户标记时才更新
            if (!skipNewUser) {
                // With skipNewUser true, the previously stored is_new_user value is kept as it
                // was.
                putBoolean("is_new_user", loginData.isNewUser)
            }
        }
    }

    // 获取用户token
    fun getToken(): String? = sharedPreferences.getString("token", null)

    // 获取用户ID
    fun getUserId(): String? = getUserInfo()?.userId

    // 获取用户信息
    fun getUserInfo(): UserInfo? {
        val infoJson = sharedPreferences.getString("user_info", null)
        // Returns null both when no profile is stored and when the stored JSON cannot be parsed as
        // UserInfo.
        return infoJson?.let {
            try {
                gson.fromJson(it, UserInfo::class.java)
            } catch (e: Exception) {
                null
            }
        }
    }

    // 获取之前是否全面屏状态
    var isFullScreen: Boolean
        get() = sharedPreferences.getBoolean("was_full_screen", false)
        set(value) = sharedPreferences.saveBoolean("was_full_screen", value)

    // 检查是否登录
    fun isLogin(): Boolean = sharedPreferences.getBoolean("is_login", false) && getToken() != null

    // 标记和检查新用户
    var isNewUser: Boolean
        get() = sharedPreferences.getBoolean("is_new_user", false)
        set(value) = sharedPreferences.saveBoolean("is_new_user", value)

}

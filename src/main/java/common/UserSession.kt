/*
 * Keeps the signed-in user's id, read from UserManager on every call, and a concurrent map of
 * temporary session data that clearUserData and clearSession both empty.
 */
package common

import com.android.basiclib.auth.UserManager
import java.util.concurrent.ConcurrentHashMap

/**
 * 用户会话：当前登录用户的标识，以及登录流程中的临时数据（登录页在进入主页前清空，
 * 避免上一次登录流程留下的数据被带入新会话）
 */
object UserSession {

    private val sessionData = ConcurrentHashMap<String, Any>()

    /** 当前登录用户的 ID，未登录时为 null */
    fun getUserId(): String? = UserManager.getUserId()

    /** 当前登录用户的昵称：登录返回的用户信息不带昵称，为 null */
    fun getUserNick(): String? = null

    /** 清除临时会话中的用户数据 */
    fun clearUserData() {
        sessionData.clear()
    }

    /** 清空整个临时会话 */
    fun clearSession() {
        clearUserData()
    }
}

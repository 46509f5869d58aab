/*
 * Callbacks that LoginResultRegistry fires when the announced account logs in or out.
 */
package com.android.basiclib.listener

interface LoginListener {
    /**
     * 登录成功的回调
     */
    fun onLogin(accountId: String)

    /**
     * 退出登录/token失效 的回调.
     */
    fun onLogout()
}

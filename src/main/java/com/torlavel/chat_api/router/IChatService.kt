/*
 * Login-check contract that ARouter can provide, reporting the result through a callback.
 */
package com.torlavel.chat_api.router

import android.content.Context
import com.alibaba.android.arouter.facade.template.IProvider

interface IChatService : IProvider {
    // 检查用户是否登录
    fun checkLogin(context: Context,callback: (Boolean) -> Unit)
}

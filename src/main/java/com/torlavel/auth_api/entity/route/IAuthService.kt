/*
 * Pairs a getter and a setter for each of two boolean flags, full-screen and new-user; storage is
 * left to implementers.
 */
package com.torlavel.auth_api.entity.route

import com.alibaba.android.arouter.facade.template.IProvider

/**
 * Auth 模块暴露的 Service 接口（/auth/path/service），通过 ARouter 获取。
 */
interface IAuthService : IProvider {
    fun isFullScreen(): Boolean

    fun setFullScreen(value: Boolean)

    fun isNewUser(): Boolean

    fun setNewUser(value: Boolean)
}

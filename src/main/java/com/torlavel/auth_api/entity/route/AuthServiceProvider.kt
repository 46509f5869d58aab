/*
 * Any exception thrown during the lookup is swallowed by runCatching, so callers must check for
 * null rather than catch.
 */
package com.torlavel.auth_api.entity.route

import com.alibaba.android.arouter.launcher.ARouter

/**
 * The auth module's service, looked up through ARouter on each read; null when it is not there.
 */
object AuthServiceProvider {
    val authService: IAuthService?
        get() = runCatching { ARouter.getInstance().navigation(IAuthService::class.java) }.getOrNull()
}

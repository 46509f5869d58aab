/*
 * Both calls do nothing while AppServiceHolder.appService is null, so no alias is set or cleared
 * before that service exists.
 */
package alias

import app.router.AppServiceHolder

/**
 * 推送别名管理：登录后把用户 ID 设为推送别名，登出或注销时清除。
 * The push SDK lives in the app module; the auth module reaches it through IAppService.
 */
object AliasManager {

    fun setAliasForUser(userId: String) {
        AppServiceHolder.appService?.setPushAlias(userId)
    }

    fun clearAlias() {
        AppServiceHolder.appService?.deletePushAlias()
    }
}

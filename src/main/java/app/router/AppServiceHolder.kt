/*
 * Looks up IAppService through ARouter once, when the object first loads, and keeps it in a
 * reassignable property.
 */
package app.router

import com.alibaba.android.arouter.launcher.ARouter
import com.torlavel.app_api.router.IAppService

object AppServiceHolder {
    var appService = ARouter.getInstance().navigation(IAppService::class.java)
}

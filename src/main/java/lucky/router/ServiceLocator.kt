/*
 * Looks up ILuckyService through ARouter once, when the object first loads, and keeps it
 * reassignable.
 */
package lucky.router

import com.alibaba.android.arouter.launcher.ARouter
import com.torlavel.lucky_api.router.ILuckyService

object ServiceLocator {
    var luckyService = ARouter.getInstance().navigation(ILuckyService::class.java)
}

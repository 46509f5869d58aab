/*
 * Resolves ITarotGuideService through ARouter again on every read of tarotGuideService and caches
 * nothing.
 */
package app.router

import com.alibaba.android.arouter.launcher.ARouter
import com.torlavel.app_api.router.ITarotGuideService

object TarotGuideRouter {
    val tarotGuideService
        get() = ARouter.getInstance().navigation(ITarotGuideService::class.java)
}

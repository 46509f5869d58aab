/*
 * Routed tarot guide service that forwards each call to a TarotGuideManager. The manager is
 * resolved lazily from the application's Hilt entry point on first use. Callers can ask whether
 * the guide should show, read its status text, reset it, or show it on a DebugActivity.
 */
package com.torlavel.chat.router

import android.content.Context
import com.alibaba.android.arouter.facade.annotation.Route
import com.android.basiclib.utils.AppContextHolder
import com.torlavel.app_api.router.ITarotGuideService
import com.torlavel.chat.manager.TarotGuideManager
import com.syrara.tara.ui.DebugActivity
import dagger.hilt.android.EntryPointAccessors

/**
 * 塔罗引导服务实现
 */
@Route(name = "塔罗引导服务", path = "/chat/path/tarot_guide_service")
class TarotGuideServiceImpl : ITarotGuideService {

    override fun init(context: Context?) {

    }
    
    // 懒加载获取TarotGuideManager
    private val tarotGuideManager: TarotGuideManager by lazy {
        // Built on first access through the shared TarotGuideManagerProvider entry point, not when
        // the router creates this service.
        EntryPointAccessors.fromApplication(AppContextHolder.getContext(), TarotGuideManagerProvider::class.java).getTarotGuideManager()
    }
    
    override fun showGuideIfNeeded(activity: DebugActivity, onGuideCompleted: () -> Unit): Boolean {
       // Returns the manager's Boolean and ignores the value the manager passes to its callback.
       return tarotGuideManager.showTarotGuideIfNeeded(activity) { onGuideCompleted() }
    }
    
    override fun shouldShowGuide(): Boolean {
        return tarotGuideManager.shouldShowTarotGuide()
    }
    
    override fun getGuideStatusInfo(): String {
        return tarotGuideManager.getGuideStatusInfo()
    }
    
    override fun showGuide() {
        tarotGuideManager.resetGuideStatus()
    }
}

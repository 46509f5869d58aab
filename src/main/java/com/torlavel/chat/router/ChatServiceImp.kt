/*
 * Exposes a routed chat service whose checkLogin shows the tarot guide and passes the guide's
 * Boolean result to the caller's callback. The context given to checkLogin must be a
 * FragmentActivity, because it is cast to one before use. The guide manager comes lazily from the
 * application's Hilt entry point.
 */
package com.torlavel.chat.router

import android.content.Context
import androidx.fragment.app.FragmentActivity
import com.alibaba.android.arouter.facade.annotation.Route
import com.android.basiclib.utils.AppContextHolder
import com.torlavel.chat.manager.TarotGuideManager
import com.torlavel.chat_api.router.IChatService
import dagger.hilt.android.EntryPointAccessors

@Route(name = "Chat模块路由服务", path = "/chat/path/service")
class ChatServiceImp : IChatService {

    override fun init(context: Context?) {

    }
    
    // 懒加载获取TarotGuideManager
    private val tarotGuideManager: TarotGuideManager by lazy {
        // Resolved on first access, so the context held by AppContextHolder must already be set
        // when checkLogin first runs.
        EntryPointAccessors.fromApplication(AppContextHolder.getContext(), TarotGuideManagerProvider::class.java).getTarotGuideManager()
    }
    
    /**
     * 显示塔罗牌交互引导
     * @param context Activity上下文
     * @param onConfirm 引导结束后的回调
     */
    override fun checkLogin(context: Context, onConfirm: (Boolean) -> Unit) {
            // 显示塔罗牌交互引导
        tarotGuideManager.showTarotGuideIfNeeded(context as FragmentActivity) {
                // 引导结束后的回调
                onConfirm.invoke(it)
            }

    }

}

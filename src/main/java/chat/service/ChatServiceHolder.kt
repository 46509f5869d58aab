/*
 * Caches an IChatService fetched from ARouter on first access; the value may be null and can be
 * reassigned.
 */
package chat.service

import com.alibaba.android.arouter.launcher.ARouter
import com.torlavel.chat_api.router.IChatService

object ChatServiceHolder {
    var chatService: IChatService? = ARouter.getInstance().navigation(
        IChatService::class.java
    )
}

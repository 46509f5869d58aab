package com.syrara.tara.wechat

import com.torlavel.social.share.wechat.WeChatShareChannel
import com.torlavel.social.share.wechat.ShareRequest

// Suspend reference to the renderer's render method, used as the dynamic thumbnail source.
internal fun ProductionThumbnailRendererFunction(
    renderer: WeChatShareThumbnailRenderer,
): suspend (ShareRequest, WeChatShareChannel) -> ByteArray? = renderer::render

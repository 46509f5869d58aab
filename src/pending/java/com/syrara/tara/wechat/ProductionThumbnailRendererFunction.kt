package com.syrara.tara.wechat

import com.torlavel.social.share.wechat.WeChatShareChannel
import com.torlavel.social.share.wechat.WeChatShareThumbnailSpec

// Suspend reference to the renderer's render method, used as the dynamic thumbnail source.
internal fun ProductionThumbnailRendererFunction(
    renderer: WeChatShareThumbnailRenderer,
): suspend (WeChatShareThumbnailSpec, WeChatShareChannel) -> ByteArray? = renderer::render

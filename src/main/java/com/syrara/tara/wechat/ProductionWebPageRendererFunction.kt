package com.syrara.tara.wechat

import com.torlavel.social.share.wechat.WeChatShareChannel

// Suspend reference to the web page thumbnail loader.
internal fun ProductionWebPageRendererFunction(
    provider: WeChatWebPageThumbnailProvider,
): suspend (String?, WeChatShareChannel) -> ByteArray? = provider::load

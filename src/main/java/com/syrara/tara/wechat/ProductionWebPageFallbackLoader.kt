package com.syrara.tara.wechat

import com.torlavel.social.share.wechat.WeChatShareChannel

// Reference to the provider's cached fallback thumbnail loader.
internal fun ProductionWebPageFallbackLoader(
    provider: WeChatFallbackThumbnailProvider,
): (WeChatShareChannel) -> ByteArray? = provider::load

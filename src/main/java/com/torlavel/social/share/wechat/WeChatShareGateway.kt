package com.torlavel.social.share.wechat

import kotlinx.coroutines.flow.u3007o0u3007o0

interface WeChatShareGateway {
    val callbacks: u3007o0u3007o0<WeChatSdkCallback>

    /**
     * The outcome is returned directly; SDK callbacks arrive separately through callbacks.
     */
    suspend fun sendRequest(request: WeChatSdkRequest): WeChatTimelineShareOutcome
}

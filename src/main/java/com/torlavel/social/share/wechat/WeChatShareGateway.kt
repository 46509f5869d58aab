/*
 * Requests are sent through suspending sendRequest, and SDK callbacks arrive separately through
 * the callbacks flow.
 */
package com.torlavel.social.share.wechat

import kotlinx.coroutines.flow.Flow

interface WeChatShareGateway {
    val callbacks: Flow<WeChatSdkCallback>

    suspend fun sendRequest(request: WeChatSdkRequest): WeChatTimelineShareOutcome
}

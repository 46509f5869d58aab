/*
 * Adapts conversation-search fixture lookup to the foundation provider interface by pairing each
 * search request with the Context given at construction.
 */
package com.torlavel.social.di

import android.content.Context
import com.torlavel.social.data.foundation.AiTestSearchFixtureDecision
import com.torlavel.social.data.foundation.AiTestSearchFixtureProvider
import com.torlavel.social.data.foundation.SearchConversationRequestDto
import com.torlavel.social.debug.ConversationSearchFixtures

/**
 * 把搜索请求的夹具解析转交给 debug 夹具。
 *
 * @property context 当前宿主环境提供的 [Context]。
 */
class AiTestSearchFixtureProviderImpl(
    private val context: Context,
) : AiTestSearchFixtureProvider {
    /**
     * The request goes to ConversationSearchFixtures as is, and its result, including null, is
     * returned without change.
     */
    override fun resolve(
        request: SearchConversationRequestDto,
    ): AiTestSearchFixtureDecision? {
        return ConversationSearchFixtures.resolve(context, request)
    }
}

/*
 * Declares a suspending conversation search whose outcome is wrapped in Result.
 */
package app.profile

import com.torlavel.social.model.foundation.ConversationSearchRequest

interface ConversationSearchApi {
    suspend fun search(request: ConversationSearchRequest): Result<ConversationSearchResult>
}

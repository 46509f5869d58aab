/*
 * Turns a domain search request into SearchConversationRequestDto, with both checked before any
 * call. The shared foundation path then sends the request and maps its reply.
 */
package com.torlavel.social.data.foundation

import app.profile.ConversationSearchApi
import app.profile.ConversationSearchResult
import com.torlavel.social.model.foundation.ConversationSearchRequest

/**
 * Gateway for conversation search: validates the request, sends it and maps the reply. Unusable
 * groups, items and hits are dropped; a reply that is malformed as a whole fails.
 */
class RetrofitConversationSearchGateway(
    private val api: FoundationApi,
) : ConversationSearchApi {

    override suspend fun search(request: ConversationSearchRequest): Result<ConversationSearchResult> {
        // A validation error from either requireValid returns as a failure without any network
        // call.
        val dto = runCatching {
            request.requireValid()
            SearchConversationRequestDto(
                keyword = request.keyword,
                scope = request.scope.value,
                sessionId = request.sessionId,
                cursor = request.cursor,
                limit = request.limit,
            ).requireValid()
        }.getOrElse { return Result.failure(it) }
        return executeFoundationRequest { api.searchConversation(dto) }
            .mapCatching { response ->
                if (response.groups == null) throw MalformedFoundationResponseException
                response.toDomain().value
            }
            .normalizeMalformedFailure()
    }
}

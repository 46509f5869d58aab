/*
 * Maps a search conversation request to a fixture decision, which may be null.
 */
package com.torlavel.social.data.foundation

interface AiTestSearchFixtureProvider {
    fun resolve(request: SearchConversationRequestDto): AiTestSearchFixtureDecision?
}

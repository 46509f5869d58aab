/*
 * Waits for any pending account cleanup, then finishes the login only if the current user still
 * matches: it publishes the id and reloads the user, sessions, demand, skill card and demand feed.
 */
package com.torlavel.social

import com.android.basiclib.auth.UserManager
import com.torlavel.social.data.conversation.ConversationHomeRefreshTrigger

suspend fun SocialMainViewModel.handleLoginResult(loginUserId: String) {
    accountCleanupBarrier.awaitCleanup()
    // Another account may have logged in while the cleanup was pending
    if (UserManager.getUserId() != loginUserId) {
        return
    }
    _publishedAccountIdForConfigInit.value = loginUserId
    loadCurrentUser()
    updateSessionList(false, ConversationHomeRefreshTrigger.LOGIN_SUCCESS)
    getCurrentUserDemand()
    getCurrentUserSkillCard(loginUserId)
    getCurrentUserDemandFeed()
}

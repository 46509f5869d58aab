/*
 * Runs one automatic home refresh for an already active refresh.
 */
package com.torlavel.social.data.conversation

private suspend fun ConversationRepository.refreshHomeAllPagesCoalesced2(
    active: ActiveAutomaticHomeRefresh,
) {
    executeAutomaticHomeRefresh(active)
}

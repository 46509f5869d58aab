/*
 * Stops TaraNet for an agent through the repository, and yields null when no repository is set.
 */
package com.torlavel.social.viewmodel.conversation

private suspend fun ConversationDetailViewModel.runStopTaraNetRequest(agentId: String): Result<Unit>? {
    val repository = socialRepository
    if (repository == null) {
        return null
    }
    return repository.stopTaraNet(agentId)
}

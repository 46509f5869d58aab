/*
 * Refreshes unread system notices for the given user through the repository.
 */
package com.torlavel.social.data

private class WebSocketStatusSync(private val repository: SocialRepository) {
    suspend operator fun invoke(userId: String) {
        repository.syncUnreadSysNotice(userId)
    }
}

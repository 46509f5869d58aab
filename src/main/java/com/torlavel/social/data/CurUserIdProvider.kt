/*
 * Supplies the repository's current user id, read afresh on every call.
 */
package com.torlavel.social.data

private class CurUserIdProvider(private val repository: SocialRepository) : () -> String {
    override fun invoke(): String = repository.curUserId
}

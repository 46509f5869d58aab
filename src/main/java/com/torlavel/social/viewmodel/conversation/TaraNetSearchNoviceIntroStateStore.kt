/*
 * Both calls take the user id, so each account keeps its own sent flag.
 */
package com.torlavel.social.viewmodel.conversation

/**
 * Per-user record of whether the TaraNet search intro has been sent.
 */
internal interface TaraNetSearchNoviceIntroStateStore {
    suspend fun shouldSend(myUserId: String): Boolean

    suspend fun markSent(myUserId: String)
}

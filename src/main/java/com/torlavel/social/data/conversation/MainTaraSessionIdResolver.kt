/*
 * Looks up the main Tara session id asynchronously, or gives null when none is found.
 */
package com.torlavel.social.data.conversation

interface MainTaraSessionIdResolver {
    suspend fun resolve(): String?
}

/*
 * Supplies an optional error for the home screen, or null.
 */
package com.torlavel.social.data.conversation

fun interface ConversationHomeFailureProvider {
    fun getHomeFailure(): Throwable?
}

/*
 * Lambda-implementable, argument-free supplier that returns a Throwable or null.
 */
package com.torlavel.social.data.conversation

fun interface ConversationEnterFailureProvider {
    fun getEnterFailure(): Throwable?
}

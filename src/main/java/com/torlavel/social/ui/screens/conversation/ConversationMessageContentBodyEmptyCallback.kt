/*
 * Being a Kotlin object, all uses share one lazily created instance.
 */
package com.torlavel.social.ui.screens.conversation

// No-op callback.
private object ConversationMessageContentBodyEmptyCallback : () -> Unit {
    override fun invoke() = Unit
}

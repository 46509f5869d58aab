/*
 * A singleton action whose invoke does nothing and returns Unit.
 */
package com.torlavel.social.ui.screens.conversation

private object ConversationRelationEmptyAction : () -> Unit {
    override fun invoke() = Unit
}

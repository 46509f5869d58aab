/*
 * Recall phases; Idle, the snapshot default, is the only one.
 */
package com.torlavel.social.ui.screens.conversation.recall

internal sealed interface RecallPhase {
    object Idle : RecallPhase
}

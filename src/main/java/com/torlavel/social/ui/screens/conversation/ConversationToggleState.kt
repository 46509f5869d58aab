/*
 * Holds a plain mutable enabled flag and a nullable override; Compose does not observe changes to
 * either.
 */
package com.torlavel.social.ui.screens.conversation

class ConversationToggleState {
    var enabledOverride: Boolean? = null
    var enabled: Boolean = false
}

/*
 * Lists the choices for handling the keyboard when the conversation lifecycle pauses.
 */
package com.torlavel.social.ime

enum class ConversationLifecyclePauseAction {
    PreserveVisibleIme,
    ClearHiddenImeFocus,
    HideForChildRoute,
    HideForExternalPicker,
}

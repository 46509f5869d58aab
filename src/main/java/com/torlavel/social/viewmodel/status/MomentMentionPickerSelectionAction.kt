/*
 * Defines three named selection actions for the moment mention picker.
 */
package com.torlavel.social.viewmodel.status

enum class MomentMentionPickerSelectionAction {
    PopWithoutHidingKeyboard,
    Stay,
    Dismiss
}

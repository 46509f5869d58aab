/*
 * Lists the keyboard states given as the reason for a resume release.
 */
package com.torlavel.social.ime

enum class ConversationImeResumeReleaseReason {
    Visible,
    Hiding,
    Hidden,
}

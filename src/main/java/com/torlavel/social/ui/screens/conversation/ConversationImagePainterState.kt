/*
 * Enumerates five painter states: Absent, Idle, Loading, Ready and Error.
 */
package com.torlavel.social.ui.screens.conversation

enum class ConversationImagePainterState {
    Absent,
    Idle,
    Loading,
    Ready,
    Error,
}

/*
 * Moves from Idle to Notice on recall, Notice to Closing, then back to Idle.
 */
package com.torlavel.social.viewmodel.conversation

enum class ConversationImageRecallState {
    Idle,
    Notice,
    Closing,
}

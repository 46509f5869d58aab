/*
 * Lists the input surface states, including both emoji and keyboard transitions.
 */
package com.torlavel.social.ime

enum class ConversationInputSurfacePhase {
    Idle,
    EmojiVisible,
    EmojiToIme,
    ImeVisible,
    ImeToEmoji,
}

package com.torlavel.social.ime

/** Events concerning the IME window. */
internal sealed interface ImeEvent2 {
    /**
     * The generation lets a handler match an event to one show request.
     */
    data class ImeObserved(val generation: Long) : ImeEvent2
    data class EmojiShown(val generation: Long) : ImeEvent2
    data class ImeHiddenStable(val generation: Long) : ImeEvent2
    /**
     * Objects carry no generation, so they cannot be matched to a specific request.
     */
    object KeyboardHidden : ImeEvent2
    object KeyboardShown : ImeEvent2
    data class KeyboardShowTimedOut(val generation: Long) : ImeEvent2
    data class KeyboardShowCancelled(val generation: Long) : ImeEvent2
    /**
     * Keyboard requested from the emoji panel, carrying the emoji panel height and the
     * window height in pixels.
     */
    data class KeyboardRequestedFromEmoji(
        val emojiHeightPx: Int,
        val windowHeightPx: Int = 0,
    ) : ImeEvent2
    /**
     * Carries no data; a single shared instance.
     */
    object ImeReset : ImeEvent2
}

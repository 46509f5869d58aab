/*
 * Advances the emoji-panel and keyboard state of the conversation input through a pure reducer,
 * and computes the bottom heights that layout should reserve. Events that carry a generation are
 * dropped unless it matches the state's. Transitions that start a new step bump the generation, so
 * late callbacks from an earlier step do nothing. Entering EmojiToIme captures the emoji panel
 * height into the retained and handoff heights, and later phases clear them. resolveRetainedInset
 * combines those heights with lifecycle and window values, and adjustForWindowOverlap trims a
 * height against the window edges.
 */
package com.torlavel.social.ime

import kotlin.math.roundToInt

/**
 * Returns the next state for one event; an event that does not fit the current phase or generation
 * returns the input state unchanged.
 */
internal fun reduce(
    state: ConversationInputSurfaceState,
    event: ImeEvent2,
): ConversationInputSurfaceState {
    return when (event) {
        is ImeEvent2.EmojiShown -> {
            if (event.generation != state.generation) state
            else when (state.phase) {
                // Showing emoji from rest clears every held height but keeps the generation, so a
                // repeated EmojiShown for the same step still matches.
                ConversationInputSurfacePhase.Idle,
                ConversationInputSurfacePhase.EmojiVisible,
                -> state.copy(
                    phase = ConversationInputSurfacePhase.EmojiVisible,
                    retainedHeightPx = 0,
                    handoffHeightPx = 0,
                    handoffWindowHeightPx = 0,
                )
                // While the keyboard is involved, the emoji-shown signal leaves the phase alone.
                ConversationInputSurfacePhase.EmojiToIme,
                ConversationInputSurfacePhase.ImeVisible,
                ConversationInputSurfacePhase.ImeToEmoji,
                -> state
            }
        }

        is ImeEvent2.KeyboardRequestedFromEmoji -> {
            // Only a visible emoji panel, or a keyboard already leaving toward emoji, can hand off
            // to the keyboard.
            if (
                state.phase != ConversationInputSurfacePhase.EmojiVisible &&
                state.phase != ConversationInputSurfacePhase.ImeToEmoji
            ) {
                state
            } else {
                val fromLeaving = state.phase == ConversationInputSurfacePhase.ImeToEmoji
                val capturedHeight = event.emojiHeightPx.coerceAtLeast(0)
                // Builds a fresh state with the next generation, so pending events from the
                // previous step stop matching; from EmojiVisible with retained 300, a capture of
                // 250 keeps 300.
                ConversationInputSurfaceState(
                    phase = ConversationInputSurfacePhase.EmojiToIme,
                    // Coming back from ImeToEmoji takes the new capture; otherwise the
                    // captured emoji height only raises the earlier heights.
                    retainedHeightPx = if (fromLeaving) {
                        capturedHeight
                    } else {
                        maxOf(state.retainedHeightPx, capturedHeight)
                    },
                    handoffHeightPx = if (fromLeaving) {
                        capturedHeight
                    } else {
                        maxOf(state.handoffHeightPx, capturedHeight)
                    },
                    handoffWindowHeightPx = if (fromLeaving) {
                        event.windowHeightPx.coerceAtLeast(0)
                    } else {
                        // Keeps the first nonzero window height of the handoff: stored 0 with
                        // event 2000 gives 2000, while stored 1800 stays 1800.
                        state.handoffWindowHeightPx.takeIf { it > 0 }
                            ?: event.windowHeightPx.coerceAtLeast(0)
                    },
                    generation = state.generation + 1L,
                )
            }
        }

        is ImeEvent2.ImeObserved -> {
            if (event.generation != state.generation) state
            else when (state.phase) {
                ConversationInputSurfacePhase.Idle,
                ConversationInputSurfacePhase.EmojiVisible,
                -> state.copy(
                    phase = ConversationInputSurfacePhase.ImeVisible,
                    retainedHeightPx = 0,
                    handoffHeightPx = 0,
                    handoffWindowHeightPx = 0,
                )
                // The keyboard has appeared, so the retained emoji height is released, but the
                // handoff heights stay for resolveRetainedInset.
                ConversationInputSurfacePhase.EmojiToIme -> state.copy(
                    phase = ConversationInputSurfacePhase.ImeVisible,
                    retainedHeightPx = 0,
                )
                ConversationInputSurfacePhase.ImeVisible,
                ConversationInputSurfacePhase.ImeToEmoji,
                -> state
            }
        }

        is ImeEvent2.KeyboardShowCancelled,
        is ImeEvent2.KeyboardShowTimedOut,
        -> settleEmojiHandoff(
            state = state,
            generation = when (event) {
                is ImeEvent2.KeyboardShowCancelled -> event.generation
                is ImeEvent2.KeyboardShowTimedOut -> event.generation
                else -> return state
            },
        )

        ImeEvent2.KeyboardHidden -> {
            // Starts the keyboard-to-emoji transition with a new generation; from any other phase
            // the hide is ignored.
            if (
                state.phase != ConversationInputSurfacePhase.ImeVisible &&
                state.phase != ConversationInputSurfacePhase.EmojiToIme
            ) {
                state
            } else {
                state.copy(
                    phase = ConversationInputSurfacePhase.ImeToEmoji,
                    generation = state.generation + 1L,
                )
            }
        }

        is ImeEvent2.ImeHiddenStable -> {
            if (event.generation != state.generation) state
            else when (state.phase) {
                // A stable hide from the plain keyboard settles to Idle with no held heights.
                ConversationInputSurfacePhase.ImeVisible -> state.copy(
                    phase = ConversationInputSurfacePhase.Idle,
                    retainedHeightPx = 0,
                    handoffHeightPx = 0,
                    handoffWindowHeightPx = 0,
                    generation = state.generation + 1L,
                )
                // A stable hide during ImeToEmoji lands on the emoji panel instead.
                ConversationInputSurfacePhase.ImeToEmoji -> state.copy(
                    phase = ConversationInputSurfacePhase.EmojiVisible,
                    retainedHeightPx = 0,
                    handoffHeightPx = 0,
                    handoffWindowHeightPx = 0,
                    generation = state.generation + 1L,
                )
                ConversationInputSurfacePhase.Idle,
                ConversationInputSurfacePhase.EmojiVisible,
                ConversationInputSurfacePhase.EmojiToIme,
                -> state
            }
        }

        ImeEvent2.KeyboardShown -> {
            // Ignored while heading to emoji; otherwise resets to Idle with zero heights and the
            // next generation, which drops any pending handoff.
            if (state.phase == ConversationInputSurfacePhase.ImeToEmoji) state
            else ConversationInputSurfaceState(generation = state.generation + 1L)
        }

        // The reset keeps the generation moving forward, so no earlier event can match the fresh
        // state.
        ImeEvent2.ImeReset -> ConversationInputSurfaceState(generation = state.generation + 1L)
    }
}

/**
 * Returns 0 whenever the screen or window height is positive; only when both are 0 or negative is
 * the candidate returned, floored at 0, e.g. (500, 0, -1) gives 500 and (500, 1920, 0) gives 0.
 */
internal fun clampHeightIfIdle(
    candidateHeightPx: Int,
    screenHeightPx: Int,
    windowHeightPx: Int,
): Int {
    val fallbackScreenHeight = screenHeightPx.coerceAtLeast(0)
    val fallbackWindowHeight = windowHeightPx.coerceAtLeast(0)
    return if (fallbackScreenHeight > 0 || fallbackWindowHeight > 0) {
        0
    } else {
        candidateHeightPx.coerceAtLeast(0)
    }
}

/**
 * Zero or negative window edges count as unknown and return the full height.
 */
internal fun adjustForWindowOverlap(
    heightPx: Int,
    windowTopPx: Int,
    windowBottomPx: Int,
    windowTopInsetPx: Int,
    windowBottomInsetPx: Int,
): Int {
    val fullHeight = heightPx.coerceAtLeast(0)
    val bottom = windowBottomPx.coerceAtLeast(0)
    val top = windowTopPx.coerceAtLeast(0)
    if (bottom == 0 || top == 0) {
        return fullHeight
    }

    // Top 1000 and bottom 900 give overlap 100, so 400 becomes 300; a negative overlap adds
    // height, so top 800 and bottom 900 turn 400 into 500.
    val overlap = top - bottom
    val visibleHeight = (fullHeight - overlap).coerceAtLeast(0)
    if (overlap <= 0) {
        return visibleHeight
    }

    val topInset = windowTopInsetPx.coerceAtLeast(0)
    val bottomInset = windowBottomInsetPx.coerceAtLeast(0)
    val expectedWindowGap = (topInset - bottomInset).coerceAtLeast(0)
    // The minus one lets an overlap one pixel short of the gap count: insets 120 and 20 give gap
    // 100, so an overlap of 99 or more returns 0.
    val isWindowGapCompromised = expectedWindowGap > 0 && overlap >= expectedWindowGap - 1
    // Drop the height once the overlap reaches the inset gap, or when the remaining height
    // fits within an available bottom inset.
    val compromised = isWindowGapCompromised ||
        (bottomInset > 0 && visibleHeight <= bottomInset)
    return if (compromised) 0 else visibleHeight
}

/**
 * Abandons a pending keyboard handoff. Only an EmojiToIme state with a matching generation falls
 * back to EmojiVisible, keeping retainedHeightPx, clearing the handoff values and bumping the
 * generation.
 */
internal fun settleEmojiHandoff(
    state: ConversationInputSurfaceState,
    generation: Long,
): ConversationInputSurfaceState =
    if (generation == state.generation && state.phase == ConversationInputSurfacePhase.EmojiToIme) {
        state.copy(
            phase = ConversationInputSurfacePhase.EmojiVisible,
            handoffHeightPx = 0,
            handoffWindowHeightPx = 0,
            generation = state.generation + 1L,
        )
    } else {
        state
    }

/**
 * Chooses the bottom inset in pixels from the phase, the retained-path flag and device-lock state;
 * negative heights count as 0.
 */
internal fun resolveRetainedInset(
    retainedActive: Boolean,
    phase: ConversationInputSurfacePhase,
    deviceLockObserved: Boolean,
    retainedHeightPx: Int,
    handoffHeightPx: Int,
    retainedBottomPx: Int,
    compatibilityToolbarHeightPx: Int,
    lockSafeBottomPx: Int,
    keyboardHeightPx: Int,
    windowTopPx: Int,
    windowBottomPx: Int,
): Int {
    val retained = retainedHeightPx.coerceAtLeast(0)
    val handoff = handoffHeightPx.coerceAtLeast(0)
    val knownBottom = retainedBottomPx.coerceAtLeast(0)

    // Without the retained path the result is the largest candidate the phase allows; keyboard
    // phases ignore the retained and known bottom heights.
    return if (!retainedActive) {
        val toolbar = compatibilityToolbarHeightPx.coerceAtLeast(0)
        val lockSafeBottom = lockSafeBottomPx.coerceAtLeast(0)
        if (deviceLockObserved) {
            maxOf(retained, knownBottom, toolbar, lockSafeBottom)
        } else if (phase == ConversationInputSurfacePhase.EmojiToIme) {
            // During the handoff the retained emoji height is left out, and the known bottom
            // stands in for it.
            maxOf(knownBottom, toolbar, lockSafeBottom)
        } else if (
            phase == ConversationInputSurfacePhase.ImeVisible ||
            phase == ConversationInputSurfacePhase.ImeToEmoji
        ) {
            maxOf(toolbar, lockSafeBottom)
        } else {
            maxOf(retained, knownBottom, toolbar, lockSafeBottom)
        }
    } else if (
        phase == ConversationInputSurfacePhase.ImeToEmoji &&
        deviceLockObserved
    ) {
        // Scale the panel height by the share of the dismissed height that the window
        // still exposes.
        val panelSourceHeight = maxOf(keyboardHeightPx, handoff).coerceAtLeast(0)
        val fullRetainedHeight = maxOf(retained, handoff).coerceAtLeast(0)
        val safeTop = windowTopPx.coerceAtLeast(0)
        val safeBottom = windowBottomPx.coerceAtLeast(0)
        when {
            // With no panel height there is nothing to reveal; with unknown window edges the full
            // retained height is used.
            panelSourceHeight == 0 -> 0
            safeTop == 0 || safeBottom == 0 -> fullRetainedHeight
            else -> {
                val exposedHeight = (safeBottom - safeTop).coerceAtLeast(0)
                // Known bottom 900 and lock-safe 100 give 800, and exposed 200 makes the fraction
                // 0.25, so a 600 panel yields 150; a zero difference falls back to the panel
                // height.
                val fullDismissedHeight = (knownBottom - lockSafeBottomPx.coerceAtLeast(0))
                    .coerceAtLeast(0)
                    .takeIf { it > 0 } ?: panelSourceHeight
                val revealFraction = (exposedHeight.toFloat() / fullDismissedHeight)
                    .coerceIn(0f, 1f)
                (panelSourceHeight * revealFraction).roundToInt()
            }
        }
    } else if (deviceLockObserved) {
        // Under device lock outside ImeToEmoji, the largest held height wins without window
        // trimming.
        maxOf(retained, handoff, knownBottom)
    } else if (phase == ConversationInputSurfacePhase.EmojiToIme) {
        // The compatibility toolbar and lock-safe bottom serve as the top and bottom insets for
        // the gap check.
        adjustForWindowOverlap(
            heightPx = knownBottom,
            windowTopPx = windowTopPx,
            windowBottomPx = windowBottomPx,
            windowTopInsetPx = compatibilityToolbarHeightPx,
            windowBottomInsetPx = lockSafeBottomPx,
        )
    } else if (
        phase == ConversationInputSurfacePhase.ImeVisible &&
        keyboardHeightPx > 0
    ) {
        adjustForWindowOverlap(
            heightPx = keyboardHeightPx,
            windowTopPx = windowTopPx,
            windowBottomPx = windowBottomPx,
            windowTopInsetPx = compatibilityToolbarHeightPx,
            windowBottomInsetPx = lockSafeBottomPx,
        )
    } else {
        // Other cases, such as ImeToEmoji without device lock or ImeVisible with no keyboard
        // height, reserve nothing.
        0
    }
}

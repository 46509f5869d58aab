/*
 * Immutable snapshot for the reducer: the current phase, the held panel heights in pixels and a
 * generation counter.
 */
package com.torlavel.social.ime

internal data class ConversationInputSurfaceState(
    val phase: ConversationInputSurfacePhase = ConversationInputSurfacePhase.Idle,
    val retainedHeightPx: Int = 0,
    val handoffHeightPx: Int = 0,
    val handoffWindowHeightPx: Int = 0,
    val generation: Long = 0L,
)

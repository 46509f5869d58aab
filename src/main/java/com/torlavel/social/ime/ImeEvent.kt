/*
 * Defines the events fed into keyboard handling: phase, show request, verdict and surface changes,
 * most stamped with elapsed milliseconds.
 */
package com.torlavel.social.ime

sealed interface ImeEvent {
    data class ImePhaseChanged(val phase: ImePhase, val nowElapsedMs: Long) : ImeEvent
    data class KeyboardShowRequested(val generation: Long, val nowElapsedMs: Long) : ImeEvent
    data class VerdictChanged(val verdict: ImeCompatibilityMode) : ImeEvent
    data class SurfaceChanged(val surface: ImeSurface, val nowElapsedMs: Long) : ImeEvent
}

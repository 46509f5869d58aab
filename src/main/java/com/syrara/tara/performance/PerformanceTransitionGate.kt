/*
 * Contract for starting login or pending transitions, checking a target phase, and invalidating
 * the gate.
 */
package com.syrara.tara.performance

import com.torlavel.social.performance.PerformanceTransitionPhase

interface PerformanceTransitionGate {
    fun startLoginTransition(): Boolean
    fun startPendingTransition(): Boolean
    fun canTransitionTo(phase: PerformanceTransitionPhase): Boolean
    fun invalidate()
}

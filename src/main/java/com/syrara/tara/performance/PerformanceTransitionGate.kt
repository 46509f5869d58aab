package com.syrara.tara.performance

import com.torlavel.social.performance.PerformanceTransitionPhase

/**
 * Gate queried before a performance phase transition.
 */
interface PerformanceTransitionGate {
    fun isReady(): Boolean
    fun isEnabled(): Boolean
    fun canTransitionTo(phase: PerformanceTransitionPhase): Boolean
    fun invalidate()
}

/*
 * Gives the app one time source: reads go through the current engine's override flow, and
 * currentTimeMillis returns the override when one is set, otherwise the system time. now,
 * nowMillis and nowMs all make the same read.
 */
package com.torlavel.social.debug

import android.content.Context
import kotlinx.coroutines.flow.StateFlow

/**
 * The app's clock. AI tests may hold it at a fixed time (the override); without one it reads the
 * system clock.
 */
object AiTestClock {

    /**
     * Volatile, so a replacement made by start is seen by threads that later read overrideMillis.
     */
    @Volatile
    private var engine = AiTestClockEngine(enabled = false, systemNowMillis = System::currentTimeMillis)

    val overrideMillis: StateFlow<Long?>
        get() = engine.overrideMillis

    /** Called once from App.initPriorityTasks; the override is only honoured in internal builds. */
    fun start(context: Context) {
        // Replaces the whole engine. A collector still holding the old engine's overrideMillis
        // keeps watching that old flow.
        engine = AiTestClockEngine(
            enabled = AnalyticsSchema.isInternalBuild(),
            systemNowMillis = System::currentTimeMillis,
        )
    }

    fun currentTimeMillis(): Long = overrideMillis.value ?: System.currentTimeMillis()

    fun now(): Long = currentTimeMillis()

    fun nowMillis(): Long = currentTimeMillis()

    fun nowMs(): Long = currentTimeMillis()
}

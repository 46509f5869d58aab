/*
 * Spaces out step dispatches: each call waits until the required gap has passed since the previous
 * dispatch, then records the time and step type. The gap is baseGapMs, or the larger of baseGapMs
 * and skillLocateGapMs when a SkillLocate follows a SkillList. The first call never waits.
 */
package com.torlavel.social.autoconnect

internal class AutoConnectStepDispatchPacer(
    private val baseGapMs: Long = 0L,
    private val skillLocateGapMs: Long = 0L,
    private val nowMs: () -> Long = { System.currentTimeMillis() },
    private val delayMs: suspend (Long) -> Unit = { kotlinx.coroutines.delay(it) },
) {
    internal var lastDispatchMs: Long? = null
    internal var lastStepType: AutoConnectStepType? = null

    suspend fun awaitNextDispatch(type: AutoConnectStepType) {
        val lastAt = lastDispatchMs
        if (lastAt != null) {
            val required =
                if (
                    lastStepType == AutoConnectStepType.SkillList &&
                    type == AutoConnectStepType.SkillLocate
                ) {
                    maxOf(baseGapMs, skillLocateGapMs)
                } else {
                    baseGapMs
                }
            // For example, a required gap of 500, lastAt 1000 and now 1300 give a wait of 200.
            val waitMs = required - (nowMs() - lastAt)
            if (waitMs > 0L) {
                delayMs(waitMs)
            }
        }
        // Read after the delay, so the next gap is counted from the actual dispatch.
        lastDispatchMs = nowMs()
        lastStepType = type
    }
}

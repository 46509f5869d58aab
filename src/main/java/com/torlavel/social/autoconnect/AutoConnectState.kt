/*
 * Holds one auto-connect run's progress, results and sequence bookkeeping as a val-only data
 * class, so changes are made through copy; the defaults describe an idle run with no steps and all
 * counters at zero.
 */
package com.torlavel.social.autoconnect

data class AutoConnectState(
    val isActive: Boolean = false,
    val runId: String? = null,
    val thinkingText: String? = null,
    val pendingSteps: List<AutoConnectStep> = emptyList(),
    val skippedUnsupportedSteps: List<AutoConnectStep> = emptyList(),
    val terminal: AutoConnectTerminalState? = null,
    val error: AutoConnectErrorPayload? = null,
    val lastStepSeq: Int = 0,
    val lastSeq: Int = 0,
    val lastCompletedRunId: String? = null,
    val ignoredDuplicateEventCount: Int = 0,
    val ignoredStaleRunEventCount: Int = 0,
    val ignoredOutOfOrderSeqCount: Int = 0,
)

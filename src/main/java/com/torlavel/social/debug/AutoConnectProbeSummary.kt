/*
 * Summarizes an auto-connect probe: event count, run id and activity, pending steps, ignored or
 * skipped event counts and error code.
 */
package com.torlavel.social.debug

internal data class AutoConnectProbeSummary(
    val eventCount: Int,
    val runId: String?,
    val isActive: Boolean,
    val pendingStepCount: Int,
    val ignoredDuplicateEventCount: Int,
    val ignoredStaleRunEventCount: Int,
    val skippedUnsupportedStepCount: Int,
    val errorCode: Int?,
)

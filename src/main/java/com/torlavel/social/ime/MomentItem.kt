package com.torlavel.social.ime

/**
 * Sealed, so a when over these results must cover every kind.
 */
sealed interface ImeMeasurementResult {
    data class Measured(val measuredHeightPx: Int, val waitDurationMs: Long) : ImeMeasurementResult
    data class Cancelled(val reason: ImeMeasurementReason) : ImeMeasurementResult
    data class Unmeasurable(val reason: ImeMeasurementReason) : ImeMeasurementResult
}

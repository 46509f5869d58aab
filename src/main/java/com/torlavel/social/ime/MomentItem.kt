package com.torlavel.social.ime

/**
 * Sealed, so a when over these items must cover both kinds.
 */
sealed interface MomentItem {
    data class Cancelled(val reason: ImeMeasurementReason) : MomentItem
    data class Unmeasurable(val reason: ImeMeasurementReason) : MomentItem
}

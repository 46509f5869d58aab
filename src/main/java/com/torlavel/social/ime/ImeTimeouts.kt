/*
 * Defines two time-to-live lengths in milliseconds.
 */
package com.torlavel.social.ime

/** Timeout constants. */
internal object ImeTimeouts {
    /**
     * 24 hours: 24 × 60 × 60 × 1000 = 86,400,000 ms.
     */
    const val PARTIAL_MODE_TTL_MS: Long = 24L * 60 * 60 * 1000
    /**
     * 14 days: 14 × 86,400,000 = 1,209,600,000 ms.
     */
    const val NORMAL_MODE_TTL_MS: Long = 14L * 24 * 60 * 60 * 1000
}

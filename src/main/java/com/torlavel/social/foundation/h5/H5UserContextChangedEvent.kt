/*
 * Signals that the user context changed, carrying only the reason for the change.
 */
package com.torlavel.social.foundation.h5

data class H5UserContextChangedEvent(
    val reason: H5UserContextChangeReason,
)

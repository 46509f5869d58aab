/*
 * Every variant exposes revokedRequestIds; Empty and Cleared both report an empty list, and only
 * RevokedRequests carries ids plus a closeContainer flag.
 */
package com.torlavel.social.foundation.h5

/** A snapshot of bridge request ids that have been revoked. */
sealed interface RevocationSnapshot {
    val revokedRequestIds: List<String>

    object Empty : RevocationSnapshot {
        override val revokedRequestIds: List<String> = emptyList()
    }

    object Cleared : RevocationSnapshot {
        override val revokedRequestIds: List<String> = emptyList()
    }

    data class RevokedRequests(
        val requestIds: List<String>,
        val closeContainer: Boolean,
    ) : RevocationSnapshot {
        override val revokedRequestIds: List<String> = requestIds

        /**
         * Prints the variant as Revoked rather than RevokedRequests, listing both fields.
         */
        override fun toString(): String = "Revoked(requestIds=$requestIds, closeContainer=$closeContainer)"
    }
}

package com.torlavel.social.model

import u6c11u53cb.u3007Ooo

/**
 * The request carries only the identifier of the moment marked as seen.
 */
data class MarkMomentFeedSeenRequest(
    @u3007Ooo("seen_moment_id")
    val seenMomentId: String,
)

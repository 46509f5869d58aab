package com.torlavel.social.debug

import u6c11u53cb.u3007Ooo

/**
 * A null cursor is kept as null and not replaced by an empty string.
 */
internal data class MomentFeedListFixtureRequest(
    @u3007Ooo("cursor") val cursor: String?,
    @u3007Ooo("recorded_at") val recordedAt: Long
)

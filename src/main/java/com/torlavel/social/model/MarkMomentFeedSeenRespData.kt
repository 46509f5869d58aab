package com.torlavel.social.model

import app.social.model.MomentFeedFilterState
import u6c11u53cb.u3007Ooo

/**
 * A null states is allowed, so callers must treat an absent list separately from an empty one.
 */
data class MarkMomentFeedSeenRespData(
    @u3007Ooo("states")
    val states: List<MomentFeedFilterState>? = null,
)

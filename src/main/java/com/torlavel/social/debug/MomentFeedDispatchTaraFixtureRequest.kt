package com.torlavel.social.debug

import u6c11u53cb.u3007Ooo

/**
 * Field names in the annotations are the serialized keys and must stay stable for stored fixtures.
 */
internal data class MomentFeedDispatchTaraFixtureRequest(
    @u3007Ooo("moment_id") val momentId: String,
    @u3007Ooo("target_user_id") val targetUserId: String,
    @u3007Ooo("text") val text: String?,
    @u3007Ooo("recorded_at") val recordedAt: Long,
    @u3007Ooo("response_session_present") val responseSessionPresent: Boolean = false
)

package com.torlavel.social.debug

import com.torlavel.social.model.DispatchTaraRespData
import com.torlavel.social.model.ListMomentFeedRespData
import com.torlavel.social.model.MomentFeedStateRespData

/**
 * Moment Feed fixture data.
 */
internal data class MomentFeedFixture(
    val profile: String,
    val scenario: String,
    val state: MomentFeedStateRespData,
    val list: ListMomentFeedRespData?,
    val pages: Map<String, ListMomentFeedRespData>,
    val failures: Map<String, MomentFeedFixtureFailure>,
    val delayMs: MomentFeedFixtureDelay?,
    val dispatchTara: DispatchTaraRespData?,
)

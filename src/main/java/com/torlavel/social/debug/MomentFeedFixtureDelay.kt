/*
 * Optional per-operation delays in milliseconds, read from a fixture's delay_ms object.
 */
package com.torlavel.social.debug

import com.google.gson.annotations.SerializedName

internal data class MomentFeedFixtureDelay(
    @SerializedName("list_moment_feed")
    val listMomentFeed: Long? = null,
    @SerializedName("dispatch_tara")
    val dispatchTara: Long? = null
)

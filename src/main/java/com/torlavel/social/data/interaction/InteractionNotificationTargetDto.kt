/*
 * Target of an interaction notification, given by entry type and id. It can also carry the moment
 * itself and a followed moment's id and object. All fields default to null.
 */
package com.torlavel.social.data.interaction

import app.social.model.Moment
import com.google.gson.annotations.SerializedName

data class InteractionNotificationTargetDto(
    @SerializedName("entry_type") val entryType: Int? = null,
    @SerializedName("entry_id") val entryId: String? = null,
    @SerializedName("moment") val moment: Moment? = null,
    @SerializedName("follow_moment_id") val followMomentId: String? = null,
    @SerializedName("follow_moment") val followMoment: Moment? = null,
)

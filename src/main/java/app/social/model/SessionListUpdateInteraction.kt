/*
 * Session-list update payload from JSON, with an optional moment that may be null.
 */
package app.social.model

import com.google.gson.annotations.SerializedName

data class SessionListUpdateInteraction(
    @SerializedName("moment")
    val moment: Moment? = null
)

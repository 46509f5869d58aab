/*
 * Gson-mapped session-list update: a session type and an optional interaction entry.
 */
package app.social.model

import com.google.gson.annotations.SerializedName

data class SessionListUpdatePayload(
    @SerializedName("session_type") val sessionType: Int,
    @SerializedName("interaction_session") val interaction: SessionListUpdateInteraction? = null
)

/*
 * JSON-mapped pair of a skill icon's name and its image URL.
 */
package app.social.model

import com.google.gson.annotations.SerializedName

data class SkillIconInfo(
    @SerializedName("icon_name")
    val iconName: String,
    @SerializedName("icon_url")
    val iconUrl: String,
)

/*
 * Gson request body for updating one skill, identified by skill_id, with each other property
 * optional.
 */
package com.torlavel.social.model

import com.google.gson.annotations.SerializedName

/**
 * skillIcon is serialized under the JSON key skill_icon_url.
 */
data class UpdateSkillData(
    @SerializedName("skill_id")
    val skillId: String,
    @SerializedName("skill_name")
    val skillName: String? = null,
    @SerializedName("skill_desc")
    val skillDesc: String? = null,
    @SerializedName("status")
    val status: Int? = null,
    @SerializedName("skill_icon_url")
    val skillIcon: String? = null,
    @SerializedName("order")
    val order: Int? = null,
)

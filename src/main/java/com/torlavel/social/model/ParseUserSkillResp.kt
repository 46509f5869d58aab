/*
 * Gson response body that gives a title, a skills list and a record id.
 */
package com.torlavel.social.model

import com.google.gson.annotations.SerializedName
import app.social.model.Skill

/**
 * Gson does not enforce Kotlin non-null types, so a missing field can still arrive as null.
 */
data class ParseUserSkillResp(
    @SerializedName("title")
    val title: String,
    @SerializedName("skills")
    val skills: List<Skill>,
    @SerializedName("record_id")
    val recordId: String
)

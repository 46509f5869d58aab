/*
 * Gson request body for skill parsing with a source code, an async flag, optional file ids and
 * text that are both null by default, and a novice-guide flag that defaults to false.
 */
package com.torlavel.social.model

import com.google.gson.annotations.SerializedName

data class ParseUserSkillRequest(
    @SerializedName("source")
    val source: Int,
    @SerializedName("async")
    val async: Boolean,
    @SerializedName("file_ids")
    val fileIds: List<String>? = null,
    @SerializedName("text")
    val text: String? = null,
    @SerializedName("from_novice_guide")
    val fromNoviceGuide: Boolean = false,
)

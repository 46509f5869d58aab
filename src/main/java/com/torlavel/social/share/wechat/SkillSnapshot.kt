/*
 * Holds a skill group mapped by Gson from short JSON keys, and any missing key leaves its field
 * null.
 */
package com.torlavel.social.share.wechat

import com.google.gson.annotations.SerializedName

data class SkillSnapshot(
    @SerializedName("t")
    val title: String? = null,
    @SerializedName("c")
    val color: String? = null,
    @SerializedName("tt")
    val total: Int? = null,
    @SerializedName("s")
    val skills: List<String>? = null
)

package com.torlavel.social.share.wechat

import com.google.gson.annotations.SerializedName

/**
 * The SerializedName letters, not the property names, set the serialized field names; only user is
 * required.
 */
data class ProfileSharePayload(
    @field:SerializedName("u")
    val user: UserSnapshot,
    @field:SerializedName("s")
    val state: String? = null,
    @field:SerializedName("a")
    val agent: AgentSnapshot? = null,
    @field:SerializedName("k")
    val skill: SkillSnapshot? = null,
    @field:SerializedName("t")
    val taraHelp: TaraHelpSnapshot? = null,
    @field:SerializedName("m")
    val moments: List<MomentSnapshot>? = null,
)

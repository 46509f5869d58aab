package com.torlavel.social.share.wechat

import json.JsonKey

/**
 * The JsonKey letters, not the property names, set the serialized field names; only user is
 * required.
 */
data class ProfileSharePayload(
    @field:JsonKey("u")
    val user: UserSnapshot,
    @field:JsonKey("s")
    val state: String? = null,
    @field:JsonKey("a")
    val agent: AgentSnapshot? = null,
    @field:JsonKey("k")
    val skill: SkillSnapshot? = null,
    @field:JsonKey("t")
    val taraHelp: TaraHelpSnapshot? = null,
    @field:JsonKey("m")
    val moments: List<MomentSnapshot>? = null,
)

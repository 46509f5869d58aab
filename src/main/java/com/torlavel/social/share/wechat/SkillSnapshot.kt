package com.torlavel.social.share.wechat

import u6c11u53cb.u3007Ooo

/**
 * All fields are nullable with null defaults, and each is tagged with a short key.
 */
data class SkillSnapshot(
    @u3007Ooo("t")
    val title: String? = null,
    @u3007Ooo("c")
    val color: String? = null,
    @u3007Ooo("tt")
    val total: Int? = null,
    @u3007Ooo("s")
    val skills: List<String>? = null
)

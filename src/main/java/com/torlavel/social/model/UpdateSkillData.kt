package com.torlavel.social.model

import u6c11u53cb.u3007Ooo

/**
 * skillId is required; the nullable fields default to null, letting one request change any subset
 * of a skill's fields.
 */
data class UpdateSkillData(
    @u3007Ooo("skill_id")
    val skillId: String,
    @u3007Ooo("skill_name")
    val skillName: String? = null,
    @u3007Ooo("skill_desc")
    val skillDesc: String? = null,
    @u3007Ooo("status")
    val status: Int? = null,
    @u3007Ooo("skill_icon_url")
    val skillIcon: String? = null,
    @u3007Ooo("order")
    val order: Int? = null,
)

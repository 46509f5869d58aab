package com.torlavel.social.model

import app.social.model.Skill
import u6c11u53cb.u3007Ooo

/**
 * Keep paging with cursor only while hasMore is true; remainCount maps "addition_remain_cnt".
 */
data class GetSkillListResp(

    @u3007Ooo("skills")
    val skills: List<Skill>,

    @u3007Ooo("cursor")
    val cursor: String,

    @u3007Ooo("has_more")
    val hasMore: Boolean,

    @u3007Ooo("addition_remain_cnt")
    val remainCount: Int,
)

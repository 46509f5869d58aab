/*
 * One page of skills with a cursor and has-more flag; remainCount is read from the JSON key
 * addition_remain_cnt, not remain_count.
 */
package com.torlavel.social.model

import app.social.model.Skill
import com.google.gson.annotations.SerializedName

data class GetSkillListResp(

    @SerializedName("skills")
    val skills: List<Skill>,

    @SerializedName("cursor")
    val cursor: String,

    @SerializedName("has_more")
    val hasMore: Boolean,

    @SerializedName("addition_remain_cnt")
    val remainCount: Int,
)

package com.torlavel.social.model

import com.google.gson.annotations.SerializedName

/**
 * 更新技能卡请求数据类
 *
 * @property title 卡的新标题
 */
data class UpdateSkillCardRequest(
    @SerializedName("title")
    val title: String
)

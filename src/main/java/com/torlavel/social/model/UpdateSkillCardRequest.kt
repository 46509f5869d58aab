package com.torlavel.social.model

import u6c11u53cb.u3007Ooo

/**
 * 更新技能卡请求数据类
 *
 * @property title 卡的新标题
 */
data class UpdateSkillCardRequest(
    @u3007Ooo("title")
    val title: String
)

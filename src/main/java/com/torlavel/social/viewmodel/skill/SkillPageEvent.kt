/*
 * Lists the skill page's actions as a sealed set; list changes and saves carry the full skill list
 * rather than a single change.
 */
package com.torlavel.social.viewmodel.skill

import app.social.model.Skill

/**
 * 技能页面的交互事件。
 */
sealed interface SkillPageEvent {

    /**
     * Payload-free event, so a single instance serves every dispatch.
     */
    object OnLoadComplete : SkillPageEvent

    // 删除指定的技能
    data class OnDeleteSkill(val skill: Skill) : SkillPageEvent

    // 身份文本变更
    data class OnIdentityChanged(val identity: String) : SkillPageEvent

    // 技能列表变更
    data class OnListChanged(val newSkills: List<Skill>) : SkillPageEvent

    // 页面是否显示
    data class OnPageShow(val show: Boolean) : SkillPageEvent

    // 点击“保存”按钮
    data class OnSaveClicked(val newSkills: List<Skill>, val fromOnBoarding: Boolean = false) : SkillPageEvent

    /**
     * Also payload-free, so it needs no arguments when sent.
     */
    object OnClearAll : SkillPageEvent
}

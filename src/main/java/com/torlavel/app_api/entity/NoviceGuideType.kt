package com.torlavel.app_api.entity

/**
 * Values are stable integer codes, not ordinals; 6 is skipped, so never map by position.
 */
enum class NoviceGuideType(val value: Int) {
    ON_BOARDING(1),
    DISCOVER(2), // 发掘
    Chat(3), // 聊天
    Skill(4), // 技能
    Skylight(5), // 天窗
    MutualTaraGroup(7),
    AutoConnect(8) // 自动接入
}

package com.torlavel.social.data.local.entities

/**
 * 联系方式类型枚举
 */
enum class ContactInfoType(val value: Int) {
    /**
     * The numeric values are the persisted codes, so reordering entries must keep them.
     */
    Wx(1),      // 微信
    Xhs(2),     // 小红书
    Douyin(3)   // 抖音
}

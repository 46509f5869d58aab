package com.torlavel.social.model

/**
 * Each constant carries a fixed Int in value; reordering constants does not change these numbers.
 */
enum class UpdateStatusPlatform(val value: Int) {
    FULLSCREEN_PROFILE(2), // 全屏 + 档案布局
    MOMENT_DETAIL(3) // 动态卡 + 详情页
}

package com.torlavel.social.viewmodel.auth

/**
 * 登录后的导航路由
 */
enum class NavigateNextRouter {
    /**
     * Target screens a login result can lead to.
     */
    DISCOVER,      // 导航到发现页
    ACTIVE_TARA,   // 导航到激活页
    ON_BOARDING,   // 导航到引导页
}

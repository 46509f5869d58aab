/*
 * Tells which page a moment card sits on; MomentItemContent allows text expansion only for
 * DISCOVER.
 */
package com.torlavel.social.ui.components.moment

/** 区分当前动态卡片所在页面 */
enum class MomentPlatform {
    DISCOVER,
    MINE_PROFILE,
    USER_PROFILE
}

/*
 * Shared handle: the slider installs triggerFlyOut; callers may set onAllAnimationsComplete.
 */
package com.torlavel.social.ui.screens.taranet.widget

class SwipeCardCallbacks {
    // 用于触发卡片飞出
    internal var triggerFlyOut: ((Int) -> Unit)? = null
    // 所有动画播放完后触发
    var onAllAnimationsComplete: (() -> Unit)? = null
}

package com.torlavel.social.ui.screens.taranet.widget

/**
 * 类用于从外部触发滑动卡片动画
 */
@Suppress("ktlint:standard:function-naming")
class SwipeCardCallbacks {
    /**
     * Null by default, so callers must check before invoking it.
     */
    internal var triggerFlyOut: ((SwipeDirection) -> Boolean)? = null

    /**
     * 当所有动画完成时调用的回调
     */
    var onAllAnimationsComplete: (() -> Unit)? = null
}

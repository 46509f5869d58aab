/*
 * Forwards a moment id and its new expanded flag unchanged to the callback.
 */
package com.torlavel.social.ui.components.moment

/**
 * 文本展开状态变化处理器。
 */
class MomentTextExpandedHandler(private val onTextExpandedChange: (String, Boolean) -> Unit) {
    operator fun invoke(momentId: String, expanded: Boolean) {
        onTextExpandedChange(momentId, expanded)
    }
}

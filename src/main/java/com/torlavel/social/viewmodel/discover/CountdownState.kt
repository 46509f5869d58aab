/*
 * Immutable countdown snapshot: the config collector rewrites only showChatItem through copy.
 */
package com.torlavel.social.viewmodel.discover

data class CountdownState(
    val totalDuration: Long = 0,
    val remainingSeconds: Long = 0,
    val isFinished: Boolean = false,
    val colorList: List<String>? = null,
    val showChatItem: Boolean = false,
    val nextRefreshTime: Long = 0,
)

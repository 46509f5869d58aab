/*
 * The defaults describe an idle state: nothing loading, no errors, an empty cursor and hasMore
 * false.
 */
package com.torlavel.social.viewmodel.system

data class SystemNotificationUiState(
    val isInitialLoading: Boolean = false,
    val isInitialError: Boolean = false,
    val isAppending: Boolean = false,
    val isAppendError: Boolean = false,
    val cursor: String = "",
    val hasMore: Boolean = false,
)

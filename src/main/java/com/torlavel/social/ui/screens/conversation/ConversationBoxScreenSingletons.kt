/*
 * Holds two fixed lazy-list item lambdas; each ignores its item scope and draws one helper
 * composable.
 */
package com.torlavel.social.ui.screens.conversation

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

internal val historyDividerItem: @Composable LazyItemScope.() -> Unit = {
    HelpingHistoryDivider()
}

internal val endNoticeItem: @Composable LazyItemScope.() -> Unit = {
    HelpingEndNotice()
}

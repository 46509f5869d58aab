/*
 * Holds one shared lazy-list item lambda that renders OsStatusFooter.
 */
package com.torlavel.social.ui.screens.chat.osdetail.widget

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

internal val statusFooterItem: @Composable LazyItemScope.() -> Unit = { OsStatusFooter() }

/*
 * Makes a lazy grid item span the full line, so it fills a whole row whatever the column count.
 */
package com.torlavel.social.ui.screens.skill

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope

private object MaxLineSpanProvider : (LazyGridItemSpanScope) -> GridItemSpan {
    override fun invoke(scope: LazyGridItemSpanScope) = GridItemSpan(scope.maxLineSpan)
}

/*
 * Fills a lazy list with a leading write item, then one item per entry in options.
 */
package com.torlavel.social.ui.screens

import androidx.compose.foundation.lazy.LazyListScope
import app.social.model.MomentState

internal class QuickStateSelectorLazyRow(
    private val options: List<MomentState>,
    private val onWriteStateClick: () -> Unit,
    private val dirty: Int,
    private val onStateSelected: (MomentState) -> Unit
) : (LazyListScope) -> Unit {
    override fun invoke(receiver: LazyListScope) {
        val scope = receiver
        scope.item { QuickStateWriteItem(onWriteStateClick, dirty) }
        // Keys, content types and item content all derive from the same options list, and dirty
        // reaches both kinds of item.
        scope.items(options.size, key = QuickStateOptionKey(options), contentType = QuickStateOptionContentType(options), itemContent = QuickStateOptionItem(options, onStateSelected, dirty))
    }
}

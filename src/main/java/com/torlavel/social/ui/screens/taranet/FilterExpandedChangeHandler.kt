/*
 * Updates the filter area's expanded flag, but only while the shared interaction gate allows it.
 */
package com.torlavel.social.ui.screens.taranet

import androidx.compose.runtime.MutableState

/** 筛选展开处理器：仅在允许非派发交互时更新筛选区展开状态。 */
internal class FilterExpandedChangeHandler(
    private val filterExpanded: MutableState<Boolean>,
    private val canPerformNonDispatchInteraction: () -> Boolean
    ) : (Boolean) -> Unit {
    override fun invoke(value: Boolean) {
        // When the gate returns false, the requested value is dropped rather than queued, so the
        // flag keeps its current value.
        if (canPerformNonDispatchInteraction()) filterExpanded.value = value
    }
}

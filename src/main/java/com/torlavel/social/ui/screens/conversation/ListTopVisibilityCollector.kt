package com.torlavel.social.ui.screens.conversation

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.flow.FlowCollector

class ListTopVisibilityCollector(
    private val atTop: MutableState<Boolean>
) : FlowCollector<Pair<Int, Int>> {
    /**
     * Expects the (firstVisibleItemIndex, firstVisibleItemScrollOffset) pair from
     * ListScrollPositionSupplier.
     */
    override suspend fun emit(value: Pair<Int, Int>) {
        val first = value.first
        val second = value.second
        // Near the top: first item scrolled at most 120px, or one of the first three items visible.
        atTop.value = (first == 0 && second <= 120) || first <= 2
    }
}

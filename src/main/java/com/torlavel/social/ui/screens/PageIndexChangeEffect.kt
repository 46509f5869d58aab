/*
 * Maps a pager index onto the real card count and reports the result to the view model.
 */
package com.torlavel.social.ui.screens

import androidx.compose.runtime.State

import com.torlavel.social.viewmodel.discover.DiscoverViewModel

private suspend fun pageIndexChangeEffect(
    index: Int,
    realCount: State<Int>,
    viewModel: DiscoverViewModel
) {
    // Guards the modulo below against division by zero.
    if (realCount.value <= 0) {
        return
    }
    // For example, index 7 with 5 cards gives 2.
    val realIndex = index % realCount.value
    viewModel.onPageIndexChange(realIndex)
}

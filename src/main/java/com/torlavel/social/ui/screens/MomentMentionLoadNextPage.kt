/*
 * Calls onLoadNextPage once, directly, without suspending or launching a coroutine.
 */
package com.torlavel.social.ui.screens

import kotlinx.coroutines.CoroutineScope

internal suspend fun CoroutineScope.loadNextPage(
    onLoadNextPage: () -> Unit
) {
    onLoadNextPage()
}

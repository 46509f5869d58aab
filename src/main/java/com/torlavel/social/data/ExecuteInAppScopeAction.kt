/*
 * Wraps a suspending action and runs it directly in the caller's coroutine.
 */
package com.torlavel.social.data

import kotlinx.coroutines.CoroutineScope

class ExecuteInAppScopeAction(
    private val action: suspend () -> Unit
) {

    suspend operator fun invoke(scope: CoroutineScope) {
        action()
    }
}

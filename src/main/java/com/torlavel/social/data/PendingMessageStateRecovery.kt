/*
 * Runs a recovery step, rethrowing cancellation so coroutine cancellation still propagates and
 * passing any other Exception to onFailure.
 */
package com.torlavel.social.data

import java.util.concurrent.CancellationException

suspend fun recoverPendingIm3MessageState(
    recover: suspend () -> Unit,
    onFailure: (Exception) -> Unit,
) {
    try {
        recover()
    } catch (error: CancellationException) {
        throw error
    } catch (error: Exception) {
        onFailure(error)
    }
}

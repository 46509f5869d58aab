/*
 * Runs suspend calls so that failures reach a callback, while cancellation is rethrown untouched
 * so the coroutine still stops.
 */
@file:JvmName("SocialLoginResultObserverKt")

package com.torlavel.social

import java.util.concurrent.CancellationException

suspend fun loadCleanupOwnerOrFail(
    readOwner: suspend () -> String,
    onFailure: (Throwable) -> Unit,
): String =
    try {
        readOwner()
    } catch (cancellation: CancellationException) {
        throw cancellation
    } catch (failure: Throwable) {
        onFailure(failure)
        // Rethrown after reporting because no owner string exists to return.
        throw failure
    }

suspend fun runAccountCleanupSafely(
    body: suspend () -> Unit,
    onFailure: (Throwable) -> Unit,
): Boolean =
    try {
        body()
        true
    } catch (cancellation: CancellationException) {
        throw cancellation
    } catch (failure: Throwable) {
        onFailure(failure)
        // The failure is reported and becomes false, so the caller can continue.
        false
    }

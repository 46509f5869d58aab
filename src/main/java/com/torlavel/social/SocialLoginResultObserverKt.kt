@file:JvmName("SocialLoginResultObserverKt")

package com.torlavel.social

import java.util.concurrent.CancellationException

suspend fun loadCleanupOwnerOrFail(
    readCleanupOwner: suspend () -> String,
    onReadFailure: (Throwable) -> Unit,
): String =
    try {
        // Cancellation is rethrown untouched, so it still stops the coroutine and is never
        // reported as a failure.
        readCleanupOwner()
    } catch (cancellation: CancellationException) {
        throw cancellation
    } catch (failure: Throwable) {
        onReadFailure(failure)
        // The failure is reported and then rethrown, so the caller never gets a value.
        throw failure
    }

suspend fun runAccountCleanupSafely(
    cleanup: suspend () -> Unit,
    onCleanupFailure: (Throwable) -> Unit,
): Boolean =
    try {
        cleanup()
        true
    } catch (cancellation: CancellationException) {
        throw cancellation
    } catch (failure: Throwable) {
        onCleanupFailure(failure)
        // Unlike the owner read, a cleanup failure is absorbed and returns false.
        false
    }

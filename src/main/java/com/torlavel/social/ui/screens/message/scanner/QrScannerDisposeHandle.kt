/*
 * Completes the shared deferred on dispose; getAndSet(null) ensures it completes at most once, and
 * later calls do nothing.
 */
package com.torlavel.social.ui.screens.message.scanner

import androidx.compose.runtime.DisposableEffectResult
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.CompletableDeferred

private class QrScannerDisposeHandle(
    val disposeHandle: AtomicReference<CompletableDeferred<Unit>?>,
) : DisposableEffectResult {
    override fun dispose() {
        disposeHandle.getAndSet(null)?.complete(Unit)
    }
}

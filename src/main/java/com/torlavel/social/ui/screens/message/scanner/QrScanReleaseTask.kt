/*
 * Releases or hands off a recognition once its handle is set: cancelled or stale work is undone,
 * while current work goes to the cancel callback.
 */
package com.torlavel.social.ui.screens.message.scanner

import android.net.Uri
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.jvm.internal.Ref

internal class QrScanReleaseTask(
    private val elementRef: Ref.ObjectRef<QrRecognitionHandle<*>>,
    private val cancelled: AtomicBoolean,
    private val coordinator: QrInputCoordinator<Uri>,
    private val generation: Long,
    private val onCancel: (QrRecognitionHandle<*>, RuntimeException) -> Unit,
    private val exception: RuntimeException,
    private val resultGate: QrScanResultGate
) : Runnable {
    override fun run() {
        // No handle has been stored yet, so there is nothing to release.
        val element = elementRef.element ?: return
        // A camera generation different from the one captured at creation counts as stale.
        if (cancelled.get() || coordinator.cameraGeneration != generation) {
            // The gate is cancelled before the coordinator lease is ended.
            resultGate.cancelAnalysis(element.gateLease)
            coordinator.endRecognition(element.coordinatorLease as QrRecognitionLease)
        } else {
            @Suppress("UNCHECKED_CAST")
            onCancel(element, exception)
        }
    }
}

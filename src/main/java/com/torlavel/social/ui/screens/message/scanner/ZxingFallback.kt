/*
 * Runs a fallback gallery decode after an earlier attempt failed. It queues a GalleryDecodeTask on
 * the background executor, passing it the gallery recognition, the main executor, the completion
 * callback, the result gate and the earlier error as fallbackError.
 */
package com.torlavel.social.ui.screens.message.scanner

import android.content.Context
import android.net.Uri
import java.util.concurrent.Executor
import java.util.concurrent.ExecutorService
import java.util.concurrent.RejectedExecutionException

internal class ZxingFallback(
    private val executor: ExecutorService,
    private val context: Context,
    private val gallery: QrBoundGalleryRecognition<Uri>,
    private val mainExecutor: Executor,
    private val completeGalleryOutcome: (QrTokenState?, Throwable?) -> Unit,
    private val resultGate: QrScanResultGate
) : (Throwable?) -> Unit {
    override fun invoke(e: Throwable?) {
        try {
            // ExecutorService.execute throws RejectedExecutionException once the executor is shut
            // down. In that case completeGalleryOutcome is not called and the result gate is not
            // touched here.
            executor.execute(
                GalleryDecodeTask(
                    appContext = context,
                    gallery = gallery,
                    mainExecutor = mainExecutor,
                    completeGalleryOutcome = completeGalleryOutcome,
                    fallbackError = e,
                    resultGate = resultGate
                )
            )
        } catch (ignored: RejectedExecutionException) {
            // The executor no longer accepts work; the fallback is skipped.
        }
    }
}

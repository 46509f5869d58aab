/*
 * Helpers for moving an opened image stream into an output while reporting a single failure.
 * copyAndCloseSource copies the data and closes both streams, using closeAndSuppress to merge
 * close errors into the first failure. closeAfterPayloadFailure releases the source after a failed
 * write, and requireAdmission stops on a failed admission check.
 */
package com.torlavel.social.image

import com.torlavel.social.model.platform.ImageSaveAdmissionStage
import java.io.Closeable
import java.io.OutputStream
import java.util.concurrent.CancellationException
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive

// Closes [closeable] and merges a close failure into [error]; a cancellation always stays the primary failure.
internal fun closeAndSuppress(
    closeable: Closeable,
    error: Throwable?,
): Throwable? {
    return try {
        closeable.close()
        error
    } catch (closeFailure: Throwable) {
        // For example, a write IOException followed by a close IOException returns the write error
        // with the close error suppressed. The identity check avoids adding an exception as
        // suppressed to itself, which Throwable rejects.
        when {
            error == null || error === closeFailure -> closeFailure
            error is CancellationException -> {
                error.addSuppressed(closeFailure)
                error
            }
            closeFailure is CancellationException -> {
                closeFailure.addSuppressed(error)
                closeFailure
            }
            else -> {
                error.addSuppressed(closeFailure)
                error
            }
        }
    }
}

/**
 * Copies in 8192-byte chunks and checks for coroutine cancellation before each read and each
 * write. It then closes the output before the source stream and rethrows the merged failure, if
 * any.
 */
internal suspend fun RemoteImageStream.copyAndCloseSource(
    openOutput: () -> OutputStream,
) {
    var output: OutputStream? = null
    var failure: Throwable? = null

    try {
        output = openOutput()
        val input = inputStream
        val buffer = ByteArray(8192)
        while (true) {
            currentCoroutineContext().ensureActive()
            val count = input.read(buffer)
            if (count < 0) {
                break
            }
            currentCoroutineContext().ensureActive()
            output.write(buffer, 0, count)
        }
        output.flush()
    } catch (sourceFailure: Throwable) {
        failure = sourceFailure
    }

    // output stays null when openOutput itself threw; in that case only the source is closed.
    if (output != null) {
        failure = closeAndSuppress(output, failure)
    }
    failure = closeAndSuppress(this, failure)

    failure?.let { throw it }
}

internal suspend fun ImageSourceModel.Admission.requireAdmission(
    stage: ImageSaveAdmissionStage,
) {
    // An admission that is not granted ends the caller with AdmissionRejectedException.
    if (!isAdmitted()) {
        throw AdmissionRejectedException
    }
}

// Closes the source after a failed write; only a cancellation during close is reported.
internal fun RemoteImageStream.closeAfterPayloadFailure(cause: CancellationException?) {
    try {
        close()
    } catch (closeCancellation: CancellationException) {
        // Without an earlier cause, the close cancellation is thrown. Otherwise it is attached to
        // that cause, unless it is the same object.
        if (cause == null) {
            throw closeCancellation
        }
        if (closeCancellation !== cause) {
            cause.addSuppressed(closeCancellation)
        }
    } catch (_: Exception) {
        // Other close failures are ignored.
    }
}

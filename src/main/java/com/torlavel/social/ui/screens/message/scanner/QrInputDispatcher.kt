/*
 * Routes a picker result into the coordinator and maps the outcome to a feedback state. Taking the
 * attempt with getAndSet(null) applies each attempt at most once, so a second callback, or no
 * attempt at all, yields NoFeedback.
 */
package com.torlavel.social.ui.screens.message.scanner

import java.util.concurrent.atomic.AtomicReference

internal fun <T : Any> dispatch(
    activeAttempt: AtomicReference<QrPickerAttempt?>,
    inputCoordinator: QrInputCoordinator<T>,
    callback: QrSelection<T>,
): QrScanFeedbackState {
    val attempt = activeAttempt.getAndSet(null) ?: return QrScanFeedbackState.NoFeedback
    // Empty ends the attempt, Dismissed asks for rejection feedback and Selected queues the input.
    // A false or null result from the coordinator, such as a stale attempt or feedback already
    // showing, gives NoFeedback.
    return when (callback) {
        QrSelection.Empty ->
            if (inputCoordinator.completePickerAttempt(attempt)) {
                QrScanFeedbackState.ClearFeedback
            } else {
                QrScanFeedbackState.NoFeedback
            }

        QrSelection.Dismissed -> {
            val feedback = inputCoordinator.rejectGalleryQr(attempt)
            if (feedback != null) {
                QrScanFeedbackState.ShowRejectedFeedback(feedback)
            } else {
                QrScanFeedbackState.NoFeedback
            }
        }

        is QrSelection.Selected<T> ->
            if (inputCoordinator.enqueuePickedInput(attempt, callback.input)) {
                QrScanFeedbackState.ShowAcceptedFeedback
            } else {
                QrScanFeedbackState.NoFeedback
            }
    }
}

package com.torlavel.social.ui.screens.message.scanner

/**
 * Scanner feedback states: none, accepted, rejected with a lease, or cleared.
 */
internal sealed interface QrScanFeedbackState {
    object NoFeedback : QrScanFeedbackState

    object ShowAcceptedFeedback : QrScanFeedbackState

    data class ShowRejectedFeedback(
        val feedback: QrFeedbackLease
    ) : QrScanFeedbackState

    object ClearFeedback : QrScanFeedbackState
}

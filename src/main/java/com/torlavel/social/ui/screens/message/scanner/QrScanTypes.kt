/*
 * Holds the scanner's shared types and the gate that lets only one decoded text at a time become a
 * token. A caller acquires a gate lease before decoding, offers the raw text through tryConsume,
 * and then frees the gate with releaseConsumed, cancelAnalysis, markInvalid or reset. Camera work
 * pairs that gate lease with a coordinator lease through acquireCameraRecognition, so a frame is
 * decoded only when both are free.
 */
package com.torlavel.social.ui.screens.message.scanner

import android.net.Uri
import app.profile.QrTokenParser

/** The qr_token value read from a Tara QR code link, as the server resolves it. */
typealias UserQrToken = String

/** A token that [QrTokenParser] accepted. */
typealias ValidatedQrToken = String

/** The camera session of the scanner screen. */
internal typealias QrScanCoordinator = QrInputCoordinator<Uri>

/** Where the input of one recognition came from. */
enum class QrInputSource {
    Camera,
    Gallery,
}

/** Phases of the scanner's input: camera, picker, gallery queue, recognition, feedback, exit. */
enum class QrInputPhase {
    Inactive,
    CameraActive,
    PickerExternal,
    GalleryQueued,
    Recognizing,
    Resolving,
    Feedback,
    ExitCommitted,
    Disposed,
}

/** Phases of resolving a scanned token into a user. */
enum class QrScanPhase {
    Idle,
    RequestingPermission,
    Scanning,
    Resolving,
    Invalid,
    Error,
    Navigated,
}

/** One-off effects of the scan view model, in the order the screen handles them. */
sealed interface QrScanEffect {
    object Dismissed : QrScanEffect
    data class NavigateUser(val userId: String) : QrScanEffect
    data class ShowMessage(val message: String) : QrScanEffect
}

/** One recognition slot of a scanner session; only the current lease may report a result. */
data class QrRecognitionLease(
    val sessionId: Long,
    val leaseId: Long,
    val source: QrInputSource,
)

/**
 * Lets one recognition at a time turn a decoded text into a token: a lease is taken before the
 * frame or picture is decoded, and the first text read under it is consumed. A consumed or
 * invalid lease keeps the gate closed until it is released.
 */
class QrScanResultGate {
    /**
     * Grows on every acquire, so each lease handed out carries a number that no earlier lease had.
     */
    private var acquisitionCounter = 0L
    private var activeLease: QrScanGateLease? = null
    /**
     * Set once tryConsume accepts text under the active lease; the lease stays current, but
     * isLeaseActive then reports false.
     */
    private var consumed = false

    @Synchronized
    fun acquire(): QrScanGateLease? {
        // Only one lease exists at a time: while one is held, consumed or not, acquire returns
        // null until clear runs.
        if (activeLease != null) return null
        acquisitionCounter += 1L
        consumed = false
        return QrScanGateLease(acquisitionCounter).also { activeLease = it }
    }

    @Synchronized
    fun isLeaseActive(lease: QrScanGateLease): Boolean = lease == activeLease && !consumed

    /**
     * Null when the lease is no longer current; otherwise the lease is consumed and the text is a
     * Tara token or not.
     */
    @Synchronized
    fun tryConsume(lease: QrScanGateLease, rawValue: String): QrTokenState? {
        // A second tryConsume on the same lease returns null, because the first call set consumed.
        if (!isLeaseActive(lease)) return null
        consumed = true
        return QrTokenParser.parseQrToken(rawValue)
            ?.let { QrTokenState.TaraToken(it) }
            ?: QrTokenState.NoToken
    }

    @Synchronized
    fun releaseConsumed(lease: QrScanGateLease) {
        // Only a lease that is both current and consumed is released here; an unconsumed lease has
        // to go through cancelAnalysis instead.
        if (lease == activeLease && consumed) clear()
    }

    @Synchronized
    fun cancelAnalysis(lease: QrScanGateLease) {
        if (lease == activeLease) clear()
    }

    @Synchronized
    fun markInvalid(lease: QrScanGateLease) {
        if (lease == activeLease) clear()
    }

    @Synchronized
    fun reset() = clear()

    private fun clear() {
        activeLease = null
        consumed = false
    }
}

/**
 * Takes the gate and a camera recognition together; null when either is busy, and then neither
 * is held.
 */
internal fun acquireCameraRecognition(
    resultGate: QrScanResultGate,
    cameraSession: QrScanCoordinator,
): QrRecognitionHandle<QrRecognitionLease>? {
    val gateLease = resultGate.acquire() ?: return null
    val lease = cameraSession.tryAcquireCameraRecognition()
    // When the coordinator refuses, the gate lease just taken is cancelled, so the gate does not
    // stay closed with no recognition running.
    if (lease == null) {
        resultGate.cancelAnalysis(gateLease)
        return null
    }
    return QrRecognitionHandle(gateLease = gateLease, coordinatorLease = lease)
}

/** Whether pausing for the background left work that must still finish. */
data class QrBackgroundPause(val retainWork: Boolean)

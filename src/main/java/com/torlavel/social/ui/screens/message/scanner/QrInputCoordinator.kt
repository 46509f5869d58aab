/*
 * Tracks the input state of one QR scanning screen as a single lock-guarded state machine,
 * covering the camera, an external picker, queued gallery input, recognition, feedback and exit.
 * Each public operation runs through updateState, which changes fields under lock, bumps revision
 * when something changed and publishes an immutable snapshot to a StateFlow. Work is handed out as
 * tokens: picker attempts, recognition leases and feedback leases, each stamped with sessionId.
 * Later calls succeed only when the token equals the stored one and belongs to the current
 * session, so a reset makes all earlier tokens stale. recomputePhase derives the phase from
 * whichever work is pending.
 */
package com.torlavel.social.ui.screens.message.scanner

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * T is the picked gallery input, carried from enqueuePickedInput to tryAcquireGalleryRecognition.
 */
internal class QrInputCoordinator<T : Any> {
    /**
     * Guards every state field, and all mutations and snapshot building take it; publishing uses
     * snapshotLock instead, so the StateFlow is never written while this lock is held.
     */
    internal val lock = Any()
    private val snapshotLock = Any()

    /**
     * Incremented once per changed mutation; publishSnapshot compares it to drop older snapshots.
     */
    internal var revision = 0L
    /**
     * Incremented by activateRoute and by each reset, and stamped into every token, so tokens from
     * an earlier session fail the matching checks.
     */
    private var sessionId = 0L
    private var cameraGenerationCounter = 0L
    private var inputPhase = QrInputPhase.Inactive
    internal var active = false
    internal var resumed = false
    /**
     * Set when a picker attempt starts and cleared on completion only while resumed; a result that
     * arrives while paused leaves it set until tryResumeCamera clears it.
     */
    private var pickerPending = false
    private var pickerAttempt: QrPickerAttempt? = null
    private var pendingInput: T? = null
    private var recognitionLease: QrRecognitionLease? = null
    internal var pendingFeedback: QrFeedbackLease? = null
    private var feedbackSequence = 0L
    private var cameraTickSequence = 0L
    private var cameraTickCount = 0L

    // Built after the phase is set so the first snapshot sees a valid state.
    private val stateFlow = MutableStateFlow(buildSnapshot())
    val snapshot: StateFlow<QrInputSnapshot> = stateFlow.asStateFlow()

    /**
     * Changes on activateRoute and on every session reset, so comparing it with a value read
     * earlier shows whether the camera was restarted since.
     */
    val cameraGeneration: Long
        get() = synchronized(lock) { cameraGenerationCounter }

    val canUseActions: Boolean
        get() = synchronized(lock) { computeCanUseActions() }

    val phase: QrInputPhase
        get() = synchronized(lock) { inputPhase }

    /**
     * Starts a fresh session unconditionally, even from ExitCommitted or Disposed, drops all
     * pending work and always publishes a snapshot.
     */
    fun activateRoute() {
        updateState {
            sessionId += 1L
            active = true
            resumed = true
            pickerPending = false
            pickerAttempt = null
            pendingInput = null
            recognitionLease = null
            pendingFeedback = null
            cameraGenerationCounter += 1L
            inputPhase = QrInputPhase.CameraActive
            Mutation(value = sessionId, changed = true)
        }
    }

    /**
     * Returns false when the route is already inactive or terminal; otherwise resets into
     * ExitCommitted, without the usable-actions check that commitExit makes.
     */
    fun tryExitRoute(): Boolean =
        updateState {
            if (!active || inputPhase == QrInputPhase.ExitCommitted || inputPhase == QrInputPhase.Disposed) {
                Mutation(value = false, changed = false)
            } else {
                resetSession(QrInputPhase.ExitCommitted)
                active = false
                resumed = false
                Mutation(value = true, changed = true)
            }
        }

    /**
     * Ends a picker attempt with no input; a stale or already consumed attempt returns false and
     * changes nothing.
     */
    fun completePickerAttempt(attempt: QrPickerAttempt): Boolean =
        updateState {
            val isCurrent = isCurrentPickerAttempt(attempt)
            if (!isCurrent) {
                return@updateState Mutation(value = false, changed = false)
            }
            pickerAttempt = null
            pendingInput = null
            if (resumed) pickerPending = false
            recomputePhase()
            Mutation(value = true, changed = true)
        }

    /**
     * Stores the input so recomputePhase moves to GalleryQueued; nothing is recognised here, the
     * input is drained later by tryAcquireGalleryRecognition.
     */
    fun enqueuePickedInput(
        attempt: QrPickerAttempt,
        input: T,
    ): Boolean =
        updateState {
            if (!isCurrentPickerAttempt(attempt)) {
                return@updateState Mutation(value = false, changed = false)
            }
            pickerAttempt = null
            pendingInput = input
            if (resumed) pickerPending = false
            recomputePhase()
            Mutation(value = true, changed = true)
        }

    /**
     * Marks the route resumed. While the picker is still open it returns false and keeps
     * pickerPending; otherwise it clears pickerPending and recomputes. For example, an attempt
     * completed empty while paused leaves Inactive with pickerPending set, and resuming then takes
     * the else branch and yields CameraActive.
     */
    fun tryResumeCamera(): Boolean =
        updateState {
            val currentPhase = inputPhase
            if (!active || currentPhase == QrInputPhase.ExitCommitted || currentPhase == QrInputPhase.Disposed) {
                return@updateState Mutation(value = false, changed = false)
            }

            val wasResumed = resumed
            resumed = true
            if (pickerPending && currentPhase == QrInputPhase.PickerExternal) {
                // Counts as a change only when resumed flipped, since the phase is left as it was.
                Mutation(value = false, changed = !wasResumed)
            } else {
                pickerPending = false
                recomputePhase()
                Mutation(value = true, changed = !wasResumed || inputPhase != currentPhase)
            }
        }

    /**
     * Consumes the lease in every case. If picker or gallery work arrived meanwhile, the phase
     * falls back through recomputePhase and false is returned; otherwise Resolving is set
     * directly, because recomputePhase has no Resolving case.
     */
    fun tryStartRecognition(lease: QrRecognitionLease): Boolean =
        updateState {
            return@updateState if (!isCurrentRecognition(lease)) {
                Mutation(value = false, changed = false)
            } else {
                recognitionLease = null
                if (pickerPending || pickerAttempt != null || pendingInput != null) {
                    recomputePhase()
                    Mutation(value = false, changed = true)
                } else {
                    inputPhase = QrInputPhase.Resolving
                    Mutation(value = true, changed = true)
                }
            }
        }

    /**
     * Drops the current lease without a result and returns to whatever phase the remaining work
     * implies.
     */
    fun endRecognition(lease: QrRecognitionLease) {
        updateState {
            if (!isCurrentRecognition(lease)) return@updateState Mutation(value = Unit, changed = false)
            recognitionLease = null
            recomputePhase()
            Mutation(value = Unit, changed = true)
        }
    }

    /**
     * Follows the same path as tryStartRecognition but ends in Feedback; returns null when the
     * lease is stale or when picker or gallery work takes priority.
     */
    fun openFeedback(lease: QrRecognitionLease): QrFeedbackLease? =
        updateState {
            if (!isCurrentRecognition(lease)) {
                return@updateState Mutation(value = null, changed = false)
            }

            recognitionLease = null
            if (pickerPending || pickerAttempt != null || pendingInput != null) {
                recomputePhase()
                return@updateState Mutation(value = null, changed = true)
            }

            val feedback = beginFeedback()
            Mutation(value = feedback, changed = true)
        }

    /**
     * If feedback is already showing, returns null and leaves the attempt stored; otherwise it
     * ends the attempt and opens feedback in its place.
     */
    fun rejectGalleryQr(attempt: QrPickerAttempt): QrFeedbackLease? =
        updateState {
            if (!isCurrentPickerAttempt(attempt)) return@updateState Mutation(value = null, changed = false)
            pendingFeedback?.let {
                return@updateState Mutation(value = null, changed = false)
            }
            pickerAttempt = null
            pendingInput = null
            if (resumed) pickerPending = false
            val feedback = beginFeedback()
            Mutation(value = feedback, changed = true)
        }

    /**
     * Only the stored lease from the current session is accepted, so feedback from before a reset
     * cannot clear newer feedback.
     */
    fun completeFeedback(feedback: QrFeedbackLease): Boolean =
        updateState {
            if (feedback != pendingFeedback || feedback.sessionId != sessionId) {
                return@updateState Mutation(value = false, changed = false)
            }

            pendingFeedback = null
            recomputePhase()
            Mutation(value = true, changed = true)
        }

    /**
     * True only when active, resumed and in a working phase; PickerExternal is counted as not
     * active.
     */
    fun isRouteActive(): Boolean =
        synchronized(lock) {
            active &&
                resumed &&
                inputPhase != QrInputPhase.Inactive &&
                inputPhase != QrInputPhase.PickerExternal &&
                inputPhase != QrInputPhase.ExitCommitted &&
                inputPhase != QrInputPhase.Disposed
        }

    /**
     * Because the function is inline, the mutation lambda may return early. Returning changed =
     * false skips the revision bump and the publish. The snapshot is built under lock, so it
     * matches its revision, and is published only after the lock is released.
     */
    private inline fun <R> updateState(mutation: () -> Mutation<R>): R {
        val update: R
        val snapshot: QrInputSnapshot
        synchronized(lock) {
            val mutationResult = mutation()
            update = mutationResult.value
            if (!mutationResult.changed) return update

            revision += 1L
            snapshot = buildSnapshot()
        }

        publishSnapshot(snapshot)

        return update
    }

    /**
     * Two threads can publish out of order after leaving lock. If revision 6 is already in the
     * flow, a late revision 5 fails 5 > 6 and is discarded, so the flow never goes backwards.
     */
    internal fun publishSnapshot(snapshot: QrInputSnapshot) {
        synchronized(snapshotLock) {
            if (snapshot.revision > stateFlow.value.revision) {
                stateFlow.value = snapshot
            }
        }
    }

    /**
     * Shared by camera and gallery leases and never reset, so lease ids stay unique across
     * sessions.
     */
    private var leaseCounter = 0L
    private var pickerAttemptCounter = 0L

    /** Starts an external picker when the live camera is idle; null while anything is pending. */
    fun tryBeginPickerAttempt(): QrPickerAttempt? =
        updateState {
            if (!canEnterPicker()) return@updateState Mutation(value = null, changed = false)
            pickerAttemptCounter += 1L
            val attempt = QrPickerAttempt(sessionId = sessionId, attemptId = pickerAttemptCounter)
            pickerAttempt = attempt
            pickerPending = true
            // No feedback, lease or input can exist at this point, so recomputePhase yields
            // PickerExternal.
            recomputePhase()
            Mutation(value = attempt, changed = true)
        }

    /** A camera frame may be recognised only while the live camera has no other work. */
    fun tryAcquireCameraRecognition(): QrRecognitionLease? =
        updateState {
            // Requiring CameraActive means a second lease is refused while a camera lease is out.
            // computeCanUseActions still returns true in Recognizing, so it alone would allow one.
            if (!computeCanUseActions() || inputPhase != QrInputPhase.CameraActive) {
                return@updateState Mutation(value = null, changed = false)
            }
            leaseCounter += 1L
            val lease = QrRecognitionLease(sessionId = sessionId, leaseId = leaseCounter, source = QrInputSource.Camera)
            recognitionLease = lease
            recomputePhase()
            Mutation(value = lease, changed = true)
        }

    /** Takes the queued gallery input for recognition. */
    fun tryAcquireGalleryRecognition(): QrGalleryRecognition<T>? =
        updateState {
            val input = pendingInput
            if (input == null || !isGalleryQueued()) return@updateState Mutation(value = null, changed = false)
            leaseCounter += 1L
            val lease = QrRecognitionLease(sessionId = sessionId, leaseId = leaseCounter, source = QrInputSource.Gallery)
            // The input moves into the result and the lease, so the phase becomes Recognizing and
            // a repeated call returns null.
            pendingInput = null
            recognitionLease = lease
            recomputePhase()
            Mutation(value = QrGalleryRecognition(lease = lease, input = input), changed = true)
        }

    /**
     * Claims the exit for a navigation: possible while the camera actions are usable, or once a
     * recognised code is being resolved into the user to open.
     */
    fun commitExit(): Boolean =
        updateState {
            // Resolving is allowed separately because computeCanUseActions is false there; the
            // reset then makes all outstanding tokens stale.
            if (!computeCanUseActions() && inputPhase != QrInputPhase.Resolving) {
                Mutation(value = false, changed = false)
            } else {
                resetToPhase(QrInputPhase.ExitCommitted)
                active = false
                resumed = false
                Mutation(value = true, changed = true)
            }
        }

    /** Ends the session for good when the screen leaves composition. */
    fun exit() {
        updateState {
            // Repeated calls after Disposed publish nothing; ExitCommitted still moves on to
            // Disposed.
            if (inputPhase == QrInputPhase.Disposed) return@updateState Mutation(value = Unit, changed = false)
            resetToPhase(QrInputPhase.Disposed)
            active = false
            resumed = false
            Mutation(value = Unit, changed = true)
        }
    }

    /**
     * The app went to the background: a camera recognition is dropped and the camera pauses.
     * Picker, gallery, feedback or resolving work that is still pending is retained.
     */
    fun tryPauseForBackground(): QrBackgroundPause =
        updateState {
            // Returns retainWork = false with no change when the route is already paused or
            // inactive.
            if (!active || !resumed) return@updateState Mutation(value = QrBackgroundPause(retainWork = false), changed = false)
            resumed = false
            // Only a camera lease is dropped; a gallery lease survives and counts as retained
            // work.
            if (recognitionLease?.source == QrInputSource.Camera) recognitionLease = null
            val retainWork = pickerPending || pickerAttempt != null || pendingInput != null ||
                pendingFeedback != null || recognitionLease != null || inputPhase == QrInputPhase.Resolving
            // Resolving is kept as it is, because recomputePhase would replace it; with no other
            // work and resumed now false, it would become Inactive.
            if (inputPhase != QrInputPhase.Resolving) recomputePhase()
            Mutation(value = QrBackgroundPause(retainWork = retainWork), changed = true)
        }

    internal fun resetToPhase(nextPhase: QrInputPhase) = resetSession(nextPhase)

    // Starts a new session with all pending work dropped and the camera restarted.
    private fun resetSession(nextPhase: QrInputPhase) {
        sessionId += 1L
        pickerAttempt = null
        pendingInput = null
        recognitionLease = null
        pendingFeedback = null
        pickerPending = false
        cameraGenerationCounter += 1L
        inputPhase = nextPhase
    }

    private fun isCurrentRecognition(lease: QrRecognitionLease): Boolean =
        lease == recognitionLease && lease.sessionId == sessionId

    /**
     * The order sets priority. Terminal phases persist; then come feedback, recognition, queued
     * gallery input and the open picker. Inactive applies only when nothing is pending and the
     * route is paused, so pending work keeps its phase while backgrounded. Resolving is never
     * produced here.
     */
    private fun recomputePhase() {
        val calculatedPhase =
            when {
                inputPhase == QrInputPhase.ExitCommitted -> QrInputPhase.ExitCommitted
                inputPhase == QrInputPhase.Disposed -> QrInputPhase.Disposed
                !active -> QrInputPhase.Inactive

                pendingFeedback != null -> QrInputPhase.Feedback

                recognitionLease != null -> QrInputPhase.Recognizing

                pendingInput != null -> QrInputPhase.GalleryQueued

                pickerAttempt != null -> QrInputPhase.PickerExternal

                !resumed -> QrInputPhase.Inactive

                else -> QrInputPhase.CameraActive
            }
        inputPhase = calculatedPhase
    }

    /**
     * Sets the phase directly instead of through recomputePhase, and replaces any stored feedback
     * lease with one that has a new id.
     */
    internal fun beginFeedback(): QrFeedbackLease {
        feedbackSequence += 1L
        val feedback =
            QrFeedbackLease(
                sessionId = sessionId,
                feedbackId = feedbackSequence,
            )
        pendingFeedback = feedback
        inputPhase = QrInputPhase.Feedback
        return feedback
    }

    private fun isCurrentPickerAttempt(attempt: QrPickerAttempt): Boolean = attempt == pickerAttempt && attempt.sessionId == sessionId

    /**
     * canBindCamera is filled from canEnterPicker, so it is true only in an idle CameraActive
     * state.
     */
    internal fun buildSnapshot(): QrInputSnapshot =
        QrInputSnapshot(
            revision = revision,
            sessionId = sessionId,
            phase = inputPhase,
            canUseActions = computeCanUseActions(),
            canDrainGallery = isGalleryQueued(),
            canBindCamera = canEnterPicker(),
            routeActive = active,
            routeResumed = resumed,
        )

    private fun canEnterPicker(): Boolean =
        active &&
            resumed &&
            inputPhase == QrInputPhase.CameraActive &&
            pickerAttempt == null &&
            pendingInput == null &&
            recognitionLease == null &&
            pendingFeedback == null

    /**
     * Any pending picker, gallery or feedback work disables actions. In Recognizing they stay
     * usable only for a camera lease, so a gallery recognition blocks them.
     */
    internal fun computeCanUseActions(): Boolean {
        if (!active ||
            !resumed ||
            pickerPending ||
            pickerAttempt != null ||
            pendingInput != null ||
            pendingFeedback != null
        ) {
            return false
        }

        return when (inputPhase) {
            QrInputPhase.CameraActive -> recognitionLease == null
            QrInputPhase.Recognizing -> recognitionLease?.source == QrInputSource.Camera
            else -> false
        }
    }

    /**
     * Requires resumed, so queued input waits while the route is paused.
     */
    private fun isGalleryQueued(): Boolean =
        active &&
            resumed &&
            inputPhase == QrInputPhase.GalleryQueued &&
            pendingInput != null &&
            pickerAttempt == null &&
            recognitionLease == null &&
            pendingFeedback == null

    /**
     * value is returned to the caller; changed decides whether revision is bumped and a snapshot
     * published.
     */
    internal data class Mutation<R>(
        val value: R,
        val changed: Boolean,
    )
}

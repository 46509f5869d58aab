package com.torlavel.social.ui.screens.message.scanner

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Holds the scanner's input state behind one lock and publishes each change as a revision-numbered
 * snapshot; every state change goes through updateState.
 */
internal class QrInputCoordinator<T : Any> {
    private val lock = Any()
    /**
     * Separate from lock so the flow write happens outside the state lock; it only orders snapshot
     * publication.
     */
    private val snapshotLock = Any()

    /**
     * Bumped once per changed mutation so the flow only ever moves forward to newer snapshots.
     */
    private var revision = 0L
    /**
     * Leases and picker attempts carry the session they were issued in; bumping this makes every
     * older one stale at once.
     */
    private var sessionId = 0L
    private var cameraGenerationCounter = 0L
    private var inputPhase = QrInputPhase.Inactive
    private var active = false
    private var resumed = false
    /**
     * Set while an external picker is in flight; only cleared when resumed, so a picker result
     * arriving while paused leaves the camera gated until tryResumeCamera.
     */
    private var pickerPending = false
    private var pickerAttempt: QrPickerAttempt? = null
    private var pendingInput: T? = null
    private var recognitionLease: QrRecognitionLease? = null
    private var pendingFeedback: QrFeedbackLease? = null
    private var feedbackSequence = 0L
    private var cameraTickSequence = 0L
    private var cameraTickCount = 0L

    // Built after the phase is set so the first snapshot sees a valid state.
    private val stateFlow = MutableStateFlow(buildSnapshot())
    val snapshot: StateFlow<QrInputSnapshot> = stateFlow.asStateFlow()

    val cameraGeneration: Long
        get() = synchronized(lock) { cameraGenerationCounter }

    val canUseActions: Boolean
        get() = synchronized(lock) { computeCanUseActions() }

    val phase: QrInputPhase
        get() = synchronized(lock) { inputPhase }

    /**
     * Always starts a fresh session, dropping any lease or picked input from an earlier visit,
     * even if the route was already active.
     */
    fun activateRoute() {
        updateState {
            sessionId += 1L
            active = true
            resumed = true
            pickerAttempt = null
            pendingInput = null
            recognitionLease = null
            pendingFeedback = null
            cameraGenerationCounter += 1L
            inputPhase = QrInputPhase.CameraActive
            Mutation(value = sessionId, changed = true)
        }
    }

    fun tryExitRoute(): Boolean =
        updateState {
            // Returns false for repeat exits so only the first caller acts on leaving the route.
            if (!active || inputPhase == QrInputPhase.ExitCommitted || inputPhase == QrInputPhase.Disposed) {
                Mutation(value = false, changed = false)
            } else {
                resetSession(QrInputPhase.ExitCommitted)
                active = false
                resumed = false
                Mutation(value = true, changed = true)
            }
        }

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

    fun tryResumeCamera(): Boolean =
        updateState {
            val currentPhase = inputPhase
            if (!active || currentPhase == QrInputPhase.ExitCommitted || currentPhase == QrInputPhase.Disposed) {
                return@updateState Mutation(value = false, changed = false)
            }

            val wasResumed = resumed
            resumed = true
            // While a picker is still open, resuming only records the resume and keeps the camera
            // off; the second branch clears pickerPending and restores the phase.
            if (pickerPending && currentPhase == QrInputPhase.PickerExternal) {
                Mutation(value = false, changed = !wasResumed)
            } else {
                pickerPending = false
                recomputePhase()
                Mutation(value = true, changed = !wasResumed || inputPhase != currentPhase)
            }
        }

    fun tryStartRecognition(lease: QrRecognitionLease): Boolean =
        updateState {
            return@updateState if (!isCurrentRecognition(lease)) {
                Mutation(value = false, changed = false)
            } else {
                recognitionLease = null
                // Recognition that lost the race to picker input is cancelled: the lease is
                // consumed but the phase falls back to the picker or queued state.
                if (pickerPending || pickerAttempt != null || pendingInput != null) {
                    recomputePhase()
                    Mutation(value = false, changed = true)
                } else {
                    inputPhase = QrInputPhase.Resolving
                    Mutation(value = true, changed = true)
                }
            }
        }

    fun endRecognition(lease: QrRecognitionLease) {
        updateState {
            if (!isCurrentRecognition(lease)) return@updateState Mutation(value = Unit, changed = false)
            recognitionLease = null
            recomputePhase()
            Mutation(value = Unit, changed = true)
        }
    }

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

    fun rejectGalleryQr(attempt: QrPickerAttempt): QrFeedbackLease? =
        updateState {
            if (!isCurrentPickerAttempt(attempt)) return@updateState Mutation(value = null, changed = false)
            // Only one feedback lease may be pending; a second rejection while one shows is
            // dropped and the attempt stays current.
            pendingFeedback?.let {
                return@updateState Mutation(value = null, changed = false)
            }
            pickerAttempt = null
            pendingInput = null
            if (resumed) pickerPending = false
            val feedback = beginFeedback()
            Mutation(value = feedback, changed = true)
        }

    fun completeFeedback(feedback: QrFeedbackLease): Boolean =
        updateState {
            // Both checks are needed: a lease from an earlier session can equal nothing current,
            // but the session check also guards equal generation values.
            if (feedback != pendingFeedback || feedback.sessionId != sessionId) {
                return@updateState Mutation(value = false, changed = false)
            }

            pendingFeedback = null
            recomputePhase()
            Mutation(value = true, changed = true)
        }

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
     * Mutations with changed = false return early without a revision bump or emission.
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

        synchronized(snapshotLock) {
            // Two threads can leave lock in one order and reach here in the other; comparing
            // revisions keeps an older snapshot from overwriting a newer one.
            if (snapshot.revision > stateFlow.value.revision) {
                stateFlow.value = snapshot
            }
        }

        return update
    }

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
     * Order is priority: terminal phases stick, then feedback, recognition, queued gallery input,
     * an open picker, and only then the paused or live camera.
     */
    private fun recomputePhase() {
        val calculatedPhase =
            when {
                // Once ExitCommitted or Disposed, no later event can bring the phase back; only
                // activateRoute leaves it.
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

    private fun beginFeedback(): QrFeedbackLease {
        feedbackSequence += 1L
        val feedback =
            QrFeedbackLease(
                sessionId = sessionId,
                generation = feedbackSequence,
            )
        pendingFeedback = feedback
        inputPhase = QrInputPhase.Feedback
        return feedback
    }

    private fun isCurrentPickerAttempt(attempt: QrPickerAttempt): Boolean = attempt == pickerAttempt && attempt.sessionId == sessionId

    private fun buildSnapshot(): QrInputSnapshot =
        QrInputSnapshot(
            revision = revision,
            sessionId = sessionId,
            phase = inputPhase,
            canUseCameraActions = computeCanUseActions(),
            isGalleryQueued = isGalleryQueued(),
            canEnterPicker = canEnterPicker(),
            routeActive = active,
            resumed = resumed,
        )

    private fun canEnterPicker(): Boolean =
        active &&
            resumed &&
            inputPhase == QrInputPhase.CameraActive &&
            pickerAttempt == null &&
            pendingInput == null &&
            recognitionLease == null &&
            pendingFeedback == null

    private fun computeCanUseActions(): Boolean {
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
            // Camera actions stay usable during recognition only when the camera started it, not
            // gallery input.
            QrInputPhase.Recognizing -> recognitionLease?.source == QrInputSource.Camera
            else -> false
        }
    }

    private fun isGalleryQueued(): Boolean =
        active &&
            resumed &&
            inputPhase == QrInputPhase.GalleryQueued &&
            pendingInput != null &&
            pickerAttempt == null &&
            recognitionLease == null &&
            pendingFeedback == null

    private data class Mutation<R>(
        val value: R,
        val changed: Boolean,
    )
}

/*
 * Runs the QR scan screen as a state machine over QrScanPhase (Idle, RequestingPermission,
 * Scanning, Resolving, Navigated, Error and Invalid) and exposes the phase as uiState and one-off
 * actions as effects. UI callbacks enter through the public methods under the instance lock, and
 * each is ignored unless the route is active and the current phase allows it. An accepted token
 * starts a coroutine that resolves it with the gateway, checks the profile against the contact
 * permission and then publishes Navigated with Dismissed and NavigateUser effects. Every step
 * after a suspension rechecks isResolving with its own job, so a cancelled or replaced request
 * never changes state.
 */
package com.torlavel.social.ui.screens.message.scanner

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.torlavel.social.manager.StatisticManager
import com.torlavel.social.model.foundation.UserQrCodeState
import kotlinx.coroutines.job
import java.util.concurrent.CancellationException
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import app.profile.ContactPermission
import app.profile.ResolvedUserQrCode
import app.profile.UserQrCodeResolver

/**
 * onScanResult and onScanExit are injected hooks, which lets the secondary constructor supply the
 * StatisticManager callbacks.
 */
class QrScanViewModel(
    private val userQrGateway: UserQrCodeResolver,
    private val userProfileEntryStore: ContactPermission,
    private val onScanResult: () -> Unit,
    private val onScanExit: () -> Unit,
) : ViewModel() {
    constructor(
        userQrGateway: UserQrCodeResolver,
        userProfileEntryStore: ContactPermission,
    ) : this(
        userQrGateway = userQrGateway,
        userProfileEntryStore = userProfileEntryStore,
        onScanResult = StatisticManager::onUserQrScanResult,
        onScanExit = StatisticManager::onUserQrScanExit,
    )

    private companion object {
        const val GENERIC_FAILURE_MESSAGE = "识别二维码失败"
    }

    /**
     * Holds at most one in-flight resolution, and each accepted token replaces it.
     */
    private var resolveJob: Job? = null
    /**
     * While false, every event handler returns without acting and isResolving fails, so stale
     * coroutines stop.
     */
    private var routeActive = false

    private val mutableUiState = MutableStateFlow(QrScanUiState())
    val uiState: StateFlow<QrScanUiState> = mutableUiState.asStateFlow()

    /**
     * trySend on a buffered channel does not suspend, so effects can be sent while the lock is
     * held.
     */
    private val effectChannel = Channel<QrScanEffect>(Channel.BUFFERED)
    val effects: Flow<QrScanEffect> = effectChannel.receiveAsFlow()

    @Synchronized
    fun onRouteActive() {
        // A repeated activation returns early so it does not reset a scan in progress.
        if (routeActive) return
        routeActive = true
        cancelResolution()
        mutableUiState.value = QrScanUiState(QrScanPhase.Idle)
    }

    @Synchronized
    fun onRouteInactive() {
        routeActive = false
        cancelResolution()
        // Effects queued for the departed screen are discarded so they are not delivered when the
        // route becomes active again.
        drainQueuedEffects()
        mutableUiState.value = QrScanUiState(QrScanPhase.Idle)
    }

    fun onPermissionRequestStarted() {
        synchronized(this) {
            if (!routeActive) return
            if (mutableUiState.value.phase != QrScanPhase.Idle) return
            mutableUiState.value = QrScanUiState(QrScanPhase.RequestingPermission)
        }
    }

    @Synchronized
    fun onScanningStarted() {
        if (!routeActive) return
        val phase = mutableUiState.value.phase
        // Scanning may start straight from Idle or after a permission request.
        if (phase !in setOf(QrScanPhase.Idle, QrScanPhase.RequestingPermission)) return
        mutableUiState.value = QrScanUiState(QrScanPhase.Scanning)
    }

    @Synchronized
    fun onToken(token: UserQrToken) {
        if (!routeActive) return
        // A token arriving during Resolving is accepted: the old job is cancelled and the new
        // token is resolved instead.
        if (mutableUiState.value.phase !in setOf(QrScanPhase.Scanning, QrScanPhase.Resolving)) {
            return
        }
        cancelResolution()
        mutableUiState.value = QrScanUiState(QrScanPhase.Resolving)
        // Fires once for each accepted token, including tokens that replace an earlier request.
        onScanResult()
        resolveJob = viewModelScope.launch { resolve(token) }
    }

    @Synchronized
    fun onScanFailure() {
        if (!routeActive) return
        if (mutableUiState.value.phase != QrScanPhase.Scanning) return
        cancelResolution()
        showFeedback(QrScanPhase.Error, GENERIC_FAILURE_MESSAGE)
    }

    @Synchronized
    fun onFeedbackFinished() {
        if (!routeActive) return
        // Once the feedback message is done, the screen returns to Scanning for another attempt.
        if (mutableUiState.value.phase !in setOf(QrScanPhase.Invalid, QrScanPhase.Error)) return
        cancelResolution()
        mutableUiState.value = QrScanUiState(QrScanPhase.Scanning)
    }

    private fun cancelResolution() {
        resolveJob?.cancel()
        resolveJob = null
    }

    private fun drainQueuedEffects() {
        // The loop ends as soon as tryReceive reports an empty channel.
        while (effectChannel.tryReceive().isSuccess) {
            // Discard effects that are still queued.
        }
    }

    public override fun onCleared() {
        super.onCleared()
        onScanExit()
    }

    private suspend fun resolve(token: UserQrToken) {
        // A replaced or cancelled request has an inactive job, so passing this job to isResolving
        // tells whether this request is still current.
        val requestJob = coroutineContext.job
        val result = try {
            userQrGateway.resolve(token)
        } catch (exception: CancellationException) {
            // Cancellation is rethrown so a cancelled request ends quietly instead of showing the
            // error message.
            throw exception
        } catch (throwable: Throwable) {
            handleFailure(requestJob, throwable)
            return
        }
        // A failed Result is handled the same way as an exception thrown by the gateway.
        result.exceptionOrNull()?.let { throwable ->
            if (throwable is CancellationException) throw throwable
            handleFailure(requestJob, throwable)
            return
        }

        val resolved = result.getOrThrow()
        // The state is checked again after the suspending call, because the route or the token may
        // have changed meanwhile.
        if (!isResolving(requestJob)) return

        try {
            // A valid code with a profile must pass the entry store before navigating.
            resolved.userProfile
                ?.takeIf { resolved.state == UserQrCodeState.Valid }
                ?.let { profile ->
                    if (!userProfileEntryStore.canContact(profile)) {
                        // A denied contact drops the request silently and returns to Idle without
                        // a message.
                        abandonCurrentRequest(requestJob)
                        return
                    }
                    if (!isResolving(requestJob)) return
                }
        } catch (exception: CancellationException) {
            throw exception
        } catch (throwable: Throwable) {
            handleFailure(requestJob, throwable)
            return
        }

        // A null result means either feedback was already shown or the request is no longer
        // current.
        val userId = handleResolved(requestJob, resolved) ?: return
        validateAndNavigate(requestJob, userId)
    }

    @Synchronized
    private fun handleResolved(requestJob: Job, resolved: ResolvedUserQrCode): String? {
        if (!isResolving(requestJob)) return null
        return when (resolved.state) {
            UserQrCodeState.Valid -> {
                // A Valid code whose profile is missing or has a blank userID is treated as a
                // failure.
                val userId = resolved.userProfile?.userID?.takeIf { it.isNotBlank() }
                if (userId == null) {
                    showFeedback(QrScanPhase.Error, GENERIC_FAILURE_MESSAGE)
                    null
                } else {
                    userId
                }
            }
            UserQrCodeState.Unavailable -> {
                showFeedback(QrScanPhase.Error, GENERIC_FAILURE_MESSAGE)
                null
            }
        }
    }

    private suspend fun validateAndNavigate(requestJob: Job, userId: String) {
        synchronized(this) {
            if (!isResolving(requestJob)) return
            mutableUiState.value = QrScanUiState(QrScanPhase.Navigated)
            // Dismissed is queued before NavigateUser, so collectors receive the two effects in
            // that order.
            effectChannel.trySend(QrScanEffect.Dismissed)
            effectChannel.trySend(QrScanEffect.NavigateUser(userId))
        }
    }

    /**
     * Callers hold the lock, since this writes the shared phase.
     */
    private fun showFeedback(phase: QrScanPhase, message: String) {
        mutableUiState.value = QrScanUiState(phase)
        effectChannel.trySend(QrScanEffect.ShowMessage(message))
    }

    private suspend fun handleFailure(requestJob: Job, throwable: Throwable) {
        if (throwable is CancellationException) throw throwable
        synchronized(this) {
            if (isResolving(requestJob)) {
                showFeedback(QrScanPhase.Error, GENERIC_FAILURE_MESSAGE)
            }
        }
    }

    @Synchronized
    private fun abandonCurrentRequest(requestJob: Job) {
        if (!isResolving(requestJob)) return
        cancelResolution()
        mutableUiState.value = QrScanUiState(QrScanPhase.Idle)
    }

    /**
     * For example, leaving the route, a newer token cancelling this job, or the phase moving to
     * Error each make this false.
     */
    private fun isResolving(requestJob: Job): Boolean =
        routeActive &&
            requestJob.isActive &&
            mutableUiState.value.phase == QrScanPhase.Resolving
}

/*
 * Drives the login screen through its steps. The UI sends LoginEvent values to onEvent; the
 * handlers update the single LoginUiState flow and launch network calls in viewModelScope. A
 * successful SMS login or invite code check both call routeAfterLogin. That call either switches
 * to the referral step or publishes the admission outcome and emits a NavigateToNext effect.
 * countdownJob is shared by sendSms, verifySms and onBack.
 */
package com.torlavel.social.viewmodel.auth

import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.TextFieldValue
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.navigation.toRoute
import com.android.basiclib.auth.UserManager
import com.android.basiclib.listener.LoginResultDispatcher
import com.torlavel.social.data.SocialRepository
import com.torlavel.social.manager.AppEventBus
import com.torlavel.social.net.SocketResult
import com.torlavel.social.startup.StartupAdmissionBlockReason
import com.torlavel.social.startup.StartupAdmissionCoordinator
import com.torlavel.social.startup.StartupDestination
import com.torlavel.social.startup.awaitStartupAdmissionConfig
import com.torlavel.social.startup.resolveStartupRoute
import com.torlavel.social.ui.navigation.LoginRoute
import com.torlavel.social.viewmodel.interaction.InteractionUiHelper
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.last
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import logging.AppLogger

/**
 * Phone + SMS login, then the invite (referral) code when the community is not yet open to the
 * account. Where the app goes next is decided by the startup admission of the fresh account.
 */
@HiltViewModel
class LoginViewModel @Inject constructor(
    private val repository: SocialRepository,
    private val appEventBus: AppEventBus,
    private val savedStateHandle: SavedStateHandle,
    private val startupAdmissionCoordinator: StartupAdmissionCoordinator,
) : ViewModel() {

    /**
     * If the saved state cannot be read as a LoginRoute, route is null and the defaults apply: the
     * phone step and an empty invite code.
     */
    private val route = runCatching { savedStateHandle.toRoute<LoginRoute>() }.getOrNull()

    private val _uiState = MutableStateFlow(
        LoginUiState(
            currentStep = if (route?.startAtReferral == true && UserManager.isLogin()) LoginStep.REFERRAL_CODE else LoginStep.PHONE_INPUT,
            referralCode = route?.inviteCode.orEmpty().let { code ->
                val normalized = NormalizeReferralCodeValue(code)
                // The cursor is placed after the last character of the normalized code.
                TextFieldValue(normalized, TextRange(normalized.length))
            },
        )
    )
    val uiState: StateFlow<LoginUiState> = _uiState.asStateFlow()

    /**
     * There is no replay, so an effect emitted with no collector is dropped. Up to four effects
     * can wait for a slow collector without suspending the emitter.
     */
    private val _sideEffect = MutableSharedFlow<LoginEffect>(extraBufferCapacity = 4)
    val sideEffect: Flow<LoginEffect> = _sideEffect.asSharedFlow()

    /**
     * Holds the single running countdown. A new countdown, a successful login and going back all
     * cancel it.
     */
    private var countdownJob: Job? = null

    fun onEvent(event: LoginEvent) {
        when (event) {
            is LoginEvent.OnAutoReferralCodeReceived -> {
                val normalized = NormalizeReferralCodeValue(event.code)
                _uiState.update { it.copy(referralCode = TextFieldValue(normalized, TextRange(normalized.length))) }
            }
            is LoginEvent.OnPhoneChanged -> {
                // Only digits are kept, up to 11; for example, a pasted "138-0013 8000 9" becomes
                // "13800138000". The event's selection is kept and only its text is replaced.
                val digits = event.phone.text.filter(Char::isDigit).take(PHONE_LENGTH)
                _uiState.update { it.copy(phoneNumber = event.phone.copy(text = digits)) }
            }
            is LoginEvent.OnSmsCodeChanged -> {
                // The same filtering for the SMS code, capped at six digits.
                val digits = event.code.text.filter(Char::isDigit).take(SMS_CODE_LENGTH)
                _uiState.update { it.copy(smsCode = event.code.copy(text = digits)) }
            }
            is LoginEvent.OnReferralCodeChanged -> {
                val normalized = NormalizeReferralCodeValue(event.code.text)
                _uiState.update { it.copy(referralCode = event.code.copy(text = normalized)) }
            }
            // Resend goes through the same guards, so it does nothing while the countdown is above
            // zero.
            LoginEvent.SendSmsClicked, LoginEvent.ResendSmsClicked -> sendSms()
            LoginEvent.VerifySmsClicked -> verifySms()
            LoginEvent.VerifyReferralClicked -> verifyReferral()
            LoginEvent.BackPressed -> onBack()
        }
    }

    private fun sendSms() {
        val state = _uiState.value
        // isSendingSms is set before the launch, so a second tap is ignored while the request
        // runs. The phone number is taken from this snapshot.
        if (!state.canSendSms || state.isSendingSms || state.countdownSeconds > 0) return
        _uiState.update { it.copy(isSendingSms = true) }
        viewModelScope.launch {
            repository.sendSmsCode(state.phoneNumber.text)
                .onSuccess {
                    // On success the screen moves to the SMS step with an empty code field, and
                    // the countdown then starts.
                    _uiState.update { it.copy(isSendingSms = false, currentStep = LoginStep.SMS_VERIFY, smsCode = TextFieldValue("")) }
                    startCountdown()
                }
                .onFailure { error ->
                    AppLogger.log(TAG, "sendSmsCode failed type=${error.javaClass.simpleName}")
                    // A failed send keeps the current step; the log line is its only report.
                    _uiState.update { it.copy(isSendingSms = false) }
                }
        }
    }

    private fun startCountdown() {
        // The old countdown is cancelled first, so two loops never both write countdownSeconds.
        countdownJob?.cancel()
        countdownJob = viewModelScope.launch {
            // Writes 60, 59, down to 0, waiting a second after each value except 0. That is 61
            // updates over about 60 seconds, after which sending is allowed again.
            for (seconds in SMS_COUNTDOWN_SECONDS downTo 0) {
                _uiState.update { it.copy(countdownSeconds = seconds) }
                if (seconds > 0) delay(1_000)
            }
        }
    }

    private fun verifySms() {
        val state = _uiState.value
        if (!state.canVerifySms || state.isVerifyingSms) return
        _uiState.update { it.copy(isVerifyingSms = true) }
        viewModelScope.launch {
            repository.smsCodeLogin(state.phoneNumber.text, state.smsCode.text)
                .onSuccess { data ->
                    UserManager.saveLoginData(data, false)
                    // Login data is saved and dispatched before routing, so routeAfterLogin
                    // resolves admission for the account that just signed in.
                    LoginResultDispatcher.dispatchLogin(data)
                    countdownJob?.cancel()
                    routeAfterLogin()
                    // The busy flag is cleared only after routing returns, which waits for the
                    // config fetch. Until then a second verify tap is ignored.
                    _uiState.update { it.copy(isVerifyingSms = false) }
                }
                .onFailure { error ->
                    AppLogger.log(TAG, "smsCodeLogin failed type=${error.javaClass.simpleName}")
                    InteractionUiHelper.showToast(this, "验证码错误")
                    // A wrong code shows a toast and clears the code field, and the screen stays
                    // on the SMS step.
                    _uiState.update { it.copy(isVerifyingSms = false, smsCode = TextFieldValue("")) }
                }
        }
    }

    private fun verifyReferral() {
        val state = _uiState.value
        if (!state.canVerifyReferral || state.isVerifyingReferral) return
        _uiState.update { it.copy(isVerifyingReferral = true) }
        viewModelScope.launch {
            // Only the final result of the invite flow counts. A SuccessResult routes onward; any
            // other result is only logged and the referral step stays.
            when (val result = repository.verifyInviteCode(state.referralCode.text).last()) {
                is SocketResult.SuccessResult<*> -> routeAfterLogin()
                else -> AppLogger.log(TAG, "verifyInviteCode failed result=$result")
            }
            // Runs after either branch, so the busy flag is cleared whether or not the code was
            // accepted.
            _uiState.update { it.copy(isVerifyingReferral = false) }
        }
    }

    /**
     * Admission of the signed-in account: a closed community asks for the invite code, anything
     * else is published as the startup outcome and leads on to Discover or onboarding. The config is
     * fetched anew: the stored one is empty or stale right after a login.
     */
    private suspend fun routeAfterLogin() {
        val config = awaitStartupAdmissionConfig(repository::refreshAppConfig)
        val destination = resolveStartupRoute(config, com.torlavel.social.utils.OnboardingNextStep::getOnboardingRouter)
        // Only the COMMUNITY_UNAVAILABLE block turns back to the invite step. Every other
        // destination, including other blocked reasons, is published below.
        if (destination is StartupDestination.Blocked &&
            destination.reason == StartupAdmissionBlockReason.COMMUNITY_UNAVAILABLE
        ) {
            _uiState.update {
                // applyReferralUrl is empty when the config is missing or has no application URL.
                it.copy(currentStep = LoginStep.REFERRAL_CODE, applyReferralUrl = config?.communityApplicationUrl.orEmpty())
            }
            return
        }
        // The outcome is published before the navigation effect is emitted.
        startupAdmissionCoordinator.publishInteractiveOutcome(destination)
        // Any start route other than the two names, including an unknown one, leads to
        // ACTIVE_TARA.
        val router = when (destination.startRoute) {
            "DiscoverRoute" -> NavigateNextRouter.DISCOVER
            "OnboardingGraph" -> NavigateNextRouter.ON_BOARDING
            else -> NavigateNextRouter.ACTIVE_TARA
        }
        _sideEffect.emit(LoginEffect.NavigateToNext(router, destination.onboardingStartRoute))
    }

    private fun onBack() {
        // Back from the SMS step returns to phone input in place, and zeroing countdownSeconds
        // lets a new code be sent at once. From the phone or referral step, back dismisses the
        // screen.
        when (_uiState.value.currentStep) {
            LoginStep.SMS_VERIFY -> {
                countdownJob?.cancel()
                _uiState.update { it.copy(currentStep = LoginStep.PHONE_INPUT, countdownSeconds = 0, smsCode = TextFieldValue("")) }
            }
            // emit suspends, so the Dismiss effect is sent from a launched coroutine.
            LoginStep.PHONE_INPUT, LoginStep.REFERRAL_CODE -> viewModelScope.launch { _sideEffect.emit(LoginEffect.Dismiss) }
        }
    }

    private companion object {
        const val TAG = "LoginViewModel"
        const val PHONE_LENGTH = 11
        const val SMS_CODE_LENGTH = 6
        const val SMS_COUNTDOWN_SECONDS = 60
    }
}

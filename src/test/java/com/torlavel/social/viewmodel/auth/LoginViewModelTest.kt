package com.torlavel.social.viewmodel.auth

import android.os.Looper
import androidx.compose.ui.text.input.TextFieldValue
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import com.android.basiclib.auth.UserManager
import com.android.basiclib.listener.LoginResultDispatcher
import com.syrara.tara.App
import androidx.startup.AppInitializer
import com.syrara.tara.AppComponent
import com.syrara.tara.initializer.ARouterInitializer
import com.syrara.tara.stub.server.TaraStubServer
import com.torlavel.social.startup.StartupDestination
import java.time.Duration
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** LoginViewModel as Hilt builds it, against the server stand-in: the SMS steps and the invite-code step. */
@RunWith(RobolectricTestRunner::class)
class LoginViewModelTest {

    companion object {
        lateinit var server: TaraStubServer

        /** Runs before the first test's App, whose start already builds the clients. */
        @JvmStatic
        @BeforeClass
        fun pointTheAppAtTheStandIn() {
            server = TaraStubServer.start().pointAppHere()
        }
    }

    /** Robolectric creates no manifest provider: androidx.startup's ARouter step runs here, as on a device. */
    @Before
    fun initArouter() {
        AppInitializer.getInstance(RuntimeEnvironment.getApplication()).initializeComponent(ARouterInitializer::class.java)
    }

    private val component get() = (RuntimeEnvironment.getApplication() as App).generatedComponent() as AppComponent
    private val social get() = AppComponent.getSocialRepositoryProvider(component).get()
    private val admission get() = AppComponent.getStartupAdmissionCoordinatorProvider(component).get()

    private fun loginViewModel(handle: SavedStateHandle = SavedStateHandle()) =
        LoginViewModel(social, AppComponent.getAppEventBusProvider(component).get(), handle, admission)

    private fun LoginViewModel.effects() =
        mutableListOf<LoginEffect>().also { list -> viewModelScope.launch { sideEffect.collect { list += it } } }

    @Test
    fun aWrongCodeKeepsTheSmsStepAndTheRightOneSignsANewUserInToOnboarding() {
        val vm = loginViewModel()
        val effects = vm.effects()
        val phone = "13700010001"
        vm.onEvent(LoginEvent.OnPhoneChanged(TextFieldValue("137 0001-0001 9")))
        assertEquals(phone, vm.uiState.value.phoneNumber.text)   // digits only, at most 11
        vm.onEvent(LoginEvent.SendSmsClicked)
        awaitUntil { vm.uiState.value.currentStep == LoginStep.SMS_VERIFY }
        assertTrue(vm.uiState.value.countdownSeconds > 0)

        val code = server.lastSmsCode(phone)!!
        vm.onEvent(LoginEvent.OnSmsCodeChanged(TextFieldValue(if (code == "111111") "222222" else "111111")))
        vm.onEvent(LoginEvent.VerifySmsClicked)
        awaitUntil { !vm.uiState.value.isVerifyingSms }
        assertEquals(LoginStep.SMS_VERIFY, vm.uiState.value.currentStep)
        assertEquals("", vm.uiState.value.smsCode.text)
        assertTrue(effects.isEmpty())

        vm.onEvent(LoginEvent.OnSmsCodeChanged(TextFieldValue(code)))
        vm.onEvent(LoginEvent.VerifySmsClicked)
        awaitUntil { effects.isNotEmpty() }
        assertEquals(listOf(LoginEffect.NavigateToNext(NavigateNextRouter.ON_BOARDING)), effects)
        assertEquals(StartupDestination.Granted("OnboardingGraph"), admission.outcome.value)
        // The token the view model stored is the new account's.
        assertEquals("137****0001", awaitOnIo { social.syncCurrentUserProfile() }.getOrThrow().userProfile.phoneNumber)
    }

    @Test
    fun theInviteStepRejectsAnUnknownCodeAndGoesOnWithAMembersTaraNumber() {
        val referral = SavedStateHandle(mapOf("inviteCode" to "zz-9 😀9", "startAtReferral" to true))
        signIn("13700010002")
        val inviterTaraNum = awaitOnIo { social.syncCurrentUserProfile() }.getOrThrow().userProfile.taraNum
        signIn("13700010003")

        val vm = loginViewModel(referral)
        val effects = vm.effects()
        assertEquals(LoginStep.REFERRAL_CODE, vm.uiState.value.currentStep)
        assertEquals("zz99", vm.uiState.value.referralCode.text)   // letters, digits and CJK only
        vm.onEvent(LoginEvent.VerifyReferralClicked)
        awaitUntil { !vm.uiState.value.isVerifyingReferral }
        assertEquals(LoginStep.REFERRAL_CODE, vm.uiState.value.currentStep)
        assertTrue(effects.isEmpty())

        vm.onEvent(LoginEvent.OnReferralCodeChanged(TextFieldValue(inviterTaraNum)))
        vm.onEvent(LoginEvent.VerifyReferralClicked)
        awaitUntil { effects.isNotEmpty() }
        assertEquals(listOf(LoginEffect.NavigateToNext(NavigateNextRouter.ON_BOARDING)), effects)

        // Signed out, the same route starts at the phone step.
        LoginResultDispatcher.dispatchLogin(null)
        assertEquals(LoginStep.PHONE_INPUT, loginViewModel(referral).uiState.value.currentStep)
    }

    private fun signIn(phone: String) {
        val social = social   // built on the main thread, as Hilt does
        awaitOnIo { social.sendSmsCode(phone) }.getOrThrow()
        val login = awaitOnIo { social.smsCodeLogin(phone, server.lastSmsCode(phone)!!) }.getOrThrow()
        awaitOnIo { UserManager.saveLoginData(login, false) }
        LoginResultDispatcher.dispatchLogin(login)
    }

    /** Keeps the main looper running, as on a device, until [done] holds. */
    private fun awaitUntil(done: () -> Boolean) {
        var waited = 0L
        while (!done()) {
            check(waited < 30_000) { "not done in 30 s" }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
            Thread.sleep(10)
            waited += 20
        }
    }

    private fun <T> awaitOnIo(block: suspend () -> T): T {
        val job = GlobalScope.async(Dispatchers.IO) { block() }
        awaitUntil { job.isCompleted }
        return runBlocking { job.await() }
    }
}

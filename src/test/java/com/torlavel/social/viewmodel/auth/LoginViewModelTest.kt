/*
 * Builds LoginViewModel directly from the component's providers that StandIn exposes. The
 * SavedStateHandle passed in decides the step the flow starts at. The effects extension records
 * every side effect emitted after it is called, in order. The invite test logs in one phone to
 * learn its taraNum, then logs in a second phone and tries the referral step with an unknown code
 * and then with that number.
 */
package com.torlavel.social.viewmodel.auth

import androidx.compose.ui.text.input.TextFieldValue
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import com.android.basiclib.listener.LoginResultDispatcher
import androidx.startup.AppInitializer
import com.syrara.tara.AppComponent
import com.syrara.tara.initializer.ARouterInitializer
import com.torlavel.social.StandIn
import com.torlavel.social.StandIn.awaitOnIo
import com.torlavel.social.startup.StartupDestination
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** LoginViewModel as Hilt builds it, against the server stand-in: the phone field and the invite-code step. */
@RunWith(RobolectricTestRunner::class)
class LoginViewModelTest {

    companion object {
        /** Runs before the first test's App, whose start already builds the clients. */
        @JvmStatic
        @BeforeClass
        fun pointTheAppAtTheStandIn() {
            StandIn.server
        }
    }

    /** Robolectric creates no manifest provider: androidx.startup's ARouter step runs here, as on a device. */
    @Before
    fun initArouter() {
        // initializeComponent runs ARouterInitializer and the initializers it depends on once per
        // process; later calls return the cached result.
        AppInitializer.getInstance(RuntimeEnvironment.getApplication()).initializeComponent(ARouterInitializer::class.java)
    }

    /**
     * These are getters, not fields, so each read asks StandIn again instead of capturing a
     * component when the test class is built.
     */
    private val component get() = StandIn.component
    private val social get() = StandIn.social
    private val admission get() = AppComponent.getStartupAdmissionCoordinatorProvider(component).get()

    private fun loginViewModel(handle: SavedStateHandle = SavedStateHandle()) =
        LoginViewModel(social, AppComponent.getAppEventBusProvider(component).get(), handle, admission)

    private fun LoginViewModel.effects() =
        mutableListOf<LoginEffect>().also { list -> viewModelScope.launch { sideEffect.collect { list += it } } }

    @Test
    fun thePhoneFieldKeepsDigitsOnlyAndAtMostEleven() {
        val vm = loginViewModel()
        // The input "137 0001-0001 9" holds twelve digits. Dropping the spaces and the dash gives
        // 137000100019, and keeping at most eleven digits gives 13700010001.
        vm.onEvent(LoginEvent.OnPhoneChanged(TextFieldValue("137 0001-0001 9")))
        assertEquals("13700010001", vm.uiState.value.phoneNumber.text)
    }

    @Test
    fun theInviteStepRejectsAnUnknownCodeAndGoesOnWithAMembersTaraNumber() {
        // The invite code mixes a dash, spaces and an emoji in with its letters and digits.
        // startAtReferral asks for the referral step first.
        val referral = SavedStateHandle(mapOf("inviteCode" to "zz-9 😀9", "startAtReferral" to true))
        StandIn.login("13700010002")
        // The profile synced is that of 13700010002, the phone just logged in, so its taraNum is a
        // member's number and serves as the valid code.
        val inviterTaraNum = awaitOnIo { social.syncCurrentUserProfile() }.getOrThrow().userProfile.taraNum
        StandIn.login("13700010003")

        val vm = loginViewModel(referral)
        val effects = vm.effects()
        assertEquals(LoginStep.REFERRAL_CODE, vm.uiState.value.currentStep)
        assertEquals("zz99", vm.uiState.value.referralCode.text)   // letters, digits and CJK only
        vm.onEvent(LoginEvent.VerifyReferralClicked)
        awaitUntil { !vm.uiState.value.isVerifyingReferral }
        assertEquals(LoginStep.REFERRAL_CODE, vm.uiState.value.currentStep)
        // An unknown code leaves the step where it was and emits no effect.
        assertTrue(effects.isEmpty())

        vm.onEvent(LoginEvent.OnReferralCodeChanged(TextFieldValue(inviterTaraNum)))
        vm.onEvent(LoginEvent.VerifyReferralClicked)
        awaitUntil { effects.isNotEmpty() }
        assertEquals(listOf(LoginEffect.NavigateToNext(NavigateNextRouter.ON_BOARDING)), effects)

        // Signed out, the same route starts at the phone step.
        LoginResultDispatcher.dispatchLogin(null)
        assertEquals(LoginStep.PHONE_INPUT, loginViewModel(referral).uiState.value.currentStep)
    }

    /** Keeps the main looper running, as on a device, until [done] holds. */
    private fun awaitUntil(done: () -> Boolean) = StandIn.waitUntil("the view model", 30_000, done)
}

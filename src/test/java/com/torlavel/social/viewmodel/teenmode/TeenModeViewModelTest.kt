package com.torlavel.social.viewmodel.teenmode

import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.startup.AppInitializer
import com.android.basiclib.auth.UserManager
import com.android.basiclib.listener.LoginResultDispatcher
import com.android.basiclib.utils.taraDataStore
import com.syrara.tara.App
import com.syrara.tara.AppComponent
import com.syrara.tara.initializer.ARouterInitializer
import com.syrara.tara.stub.server.TaraStubServer
import com.torlavel.app_api.entity.GetAppFrameworkConfigResp
import com.torlavel.social.StandIn.awaitOnIo
import com.torlavel.social.StandIn.waitUntil
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Entering and leaving teen mode (the flag MainApp's blocker reads), against the server stand-in. */
@RunWith(RobolectricTestRunner::class)
class TeenModeViewModelTest {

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

    /** The flag SocialMainViewModel.isTeenModeEnabled reads to show TeenModeBlockerScreen. */
    private fun blocked() = runBlocking {
        RuntimeEnvironment.getApplication().taraDataStore.data.first()[booleanPreferencesKey("teen_mode_enabled")] ?: false
    }

    private fun TeenModeViewModel.type(pwd: String) = pwd.forEach { onNumberInput(it.toString()) }

    @Test
    fun enablingTakesTheSamePasswordTwiceAndOnlyThatPasswordLiftsTheBlocker() {
        signIn("13700050001")
        val vm = TeenModeViewModel(social)
        vm.startEnableFlow()
        vm.onNextToSetPwd()
        vm.type("1234")
        waitUntil("the state") { vm.uiState.value.currentStep == TeenModeStep.CONFIRM_PWD }
        vm.type("1235")
        vm.onConfirmEnableClicked()
        assertEquals(TeenModeStep.CONFIRM_PWD, vm.uiState.value.currentStep)   // a mismatch sends nothing
        assertFalse(vm.uiState.value.isProcessing)

        repeat(4) { vm.onDeleteInput() }
        vm.type("1234")
        vm.onConfirmEnableClicked()
        waitUntil("the state") { !vm.uiState.value.isProcessing }
        assertEquals(TeenModeStep.NONE, vm.uiState.value.currentStep)
        waitUntil("the state") { blocked() }

        vm.startDisableFlow()
        vm.type("9999")
        waitUntil("the state") { !vm.uiState.value.isProcessing }
        assertEquals(TeenModeStep.DISABLE_PWD, vm.uiState.value.currentStep)
        assertTrue(blocked())

        repeat(4) { vm.onDeleteInput() }
        vm.type("1234")
        waitUntil("the state") { !vm.uiState.value.isProcessing }
        assertEquals(TeenModeStep.NONE, vm.uiState.value.currentStep)
        waitUntil("the state") { !blocked() }
    }

    /** Signs in as LoginViewModel does, then takes the framework config (with the RSA key) as the startup commits it. */
    private fun signIn(phone: String) {
        val social = social   // built on the main thread, as Hilt does
        awaitOnIo { social.sendSmsCode(phone) }.getOrThrow()
        val login = awaitOnIo { social.smsCodeLogin(phone, server.lastSmsCode(phone)!!) }.getOrThrow()
        awaitOnIo { UserManager.saveLoginData(login, false) }
        LoginResultDispatcher.dispatchLogin(login)
        var config: GetAppFrameworkConfigResp? = null
        var fetched = false
        AppComponent.getAppConfigProvider(component).get().refreshConfig { config = it; fetched = true }
        waitUntil("the state") { fetched }
        social.updateAppConfig(config!!)
    }
}

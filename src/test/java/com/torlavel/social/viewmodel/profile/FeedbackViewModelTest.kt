package com.torlavel.social.viewmodel.profile

import androidx.compose.ui.text.input.TextFieldValue
import androidx.lifecycle.viewModelScope
import androidx.startup.AppInitializer
import com.android.basiclib.auth.UserManager
import com.android.basiclib.listener.LoginResultDispatcher
import com.syrara.tara.App
import com.syrara.tara.AppComponent
import com.syrara.tara.initializer.ARouterInitializer
import com.syrara.tara.stub.server.TaraStubServer
import com.torlavel.social.StandIn.awaitOnIo
import com.torlavel.social.StandIn.waitUntil
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The feedback form of the settings, against the server stand-in. */
@RunWith(RobolectricTestRunner::class)
class FeedbackViewModelTest {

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

    private val social
        get() = AppComponent.getSocialRepositoryProvider(
            (RuntimeEnvironment.getApplication() as App).generatedComponent() as AppComponent
        ).get()

    @Test
    fun submittedFeedbackReachesTheServerTrimmedAndThenSignalsSuccess() {
        val userId = signIn("13700030001")
        val vm = FeedbackViewModel(social)
        var succeeded = false
        vm.viewModelScope.launch { vm.submitSuccessEvent.collect { succeeded = true } }
        vm.changeFeedbackType(FeedbackType.OFFER_SUGGESTION)
        vm.onContentChanged(TextFieldValue("  请加一个夜间模式  "))
        vm.onContactChanged(TextFieldValue(" wx:tara01 "))
        vm.submit()
        waitUntil("the state") { succeeded }

        assertFalse(vm.uiState.value.isLoading)
        val sent = server.routes.received.last { it["kind"].asString == "feedback" }
        assertEquals(userId, sent["user_id"].asString)
        assertEquals(FeedbackType.OFFER_SUGGESTION.value, sent["feedback_type"].asInt)
        assertEquals("请加一个夜间模式", sent["content"].asString)
        assertEquals("wx:tara01", sent["connect_info"].asString)
    }

    /** Signs in as LoginViewModel does; gives the user id. */
    private fun signIn(phone: String): String {
        val social = social   // built on the main thread, as Hilt does
        awaitOnIo { social.sendSmsCode(phone) }.getOrThrow()
        val login = awaitOnIo { social.smsCodeLogin(phone, server.lastSmsCode(phone)!!) }.getOrThrow()
        awaitOnIo { UserManager.saveLoginData(login, false) }
        LoginResultDispatcher.dispatchLogin(login)
        return login.userInfo.userId
    }
}

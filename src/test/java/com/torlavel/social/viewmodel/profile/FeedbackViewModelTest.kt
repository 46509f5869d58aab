package com.torlavel.social.viewmodel.profile

import android.os.Looper
import androidx.compose.ui.text.input.TextFieldValue
import androidx.lifecycle.viewModelScope
import com.android.basiclib.auth.UserManager
import com.android.basiclib.listener.LoginResultDispatcher
import com.syrara.tara.App
import androidx.startup.AppInitializer
import com.syrara.tara.AppComponent
import com.syrara.tara.initializer.ARouterInitializer
import com.syrara.tara.stub.server.TaraStubServer
import java.time.Duration
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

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
        awaitUntil { succeeded }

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

    /** Keeps the main looper running, as on a device, until [done] holds. */
    private fun awaitUntil(done: () -> Boolean) {
        var waited = 0L
        while (!done()) {
            check(waited < 20_000) { "not done in 20 s" }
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

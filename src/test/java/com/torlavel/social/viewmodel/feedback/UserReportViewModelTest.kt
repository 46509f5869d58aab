package com.torlavel.social.viewmodel.feedback

import androidx.compose.ui.text.input.TextFieldValue
import androidx.lifecycle.SavedStateHandle
import androidx.startup.AppInitializer
import com.android.basiclib.auth.UserManager
import com.android.basiclib.listener.LoginResultDispatcher
import com.syrara.tara.App
import com.syrara.tara.AppComponent
import com.syrara.tara.initializer.ARouterInitializer
import com.syrara.tara.stub.server.TaraStubServer
import com.torlavel.social.StandIn.awaitOnIo
import com.torlavel.social.StandIn.waitUntil
import com.torlavel.social.model.feedback.ReportScene
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Report a user: the reasons page, then the description page, against the server stand-in. */
@RunWith(RobolectricTestRunner::class)
class UserReportViewModelTest {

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
    fun theServersReasonsAreOfferedAndTheChosenOneIsSubmittedForThatUser() {
        val reported = signIn("13700040001")
        signIn("13700040002")
        val scene = ReportScene.DISCOVERY.value

        val options = UserReportOptionViewModel(social, SavedStateHandle(mapOf("reportScene" to scene, "entryId" to reported)))
        waitUntil("the state") { !options.uiState.value.isLoading }
        val reasons = options.uiState.value.reportOptions.orEmpty()
        assertEquals(listOf("Harassment", "Spam", "Inappropriate content", "Other"), reasons.map { it.reportDesc })

        val spam = reasons[1].reportType
        val submit = UserReportSubmitViewModel(
            social, SavedStateHandle(mapOf("reportScene" to scene, "reportType" to spam, "entryId" to reported)),
        )
        submit.onEvent(ReportDescEvent.TextChanged(TextFieldValue("发广告链接")))
        submit.onEvent(ReportDescEvent.Submit)
        waitUntil("the state") { !submit.uiState.value.isSubmitting }

        assertTrue(submit.uiState.value.isSubmitSuccess)
        val sent = server.routes.received.last { it["kind"].asString == "report" }
        assertEquals(reported, sent["entry_id"].asString)
        assertEquals(spam, sent["report_type"].asInt)
        assertEquals(scene, sent["report_scene"].asInt)
        assertEquals("发广告链接", sent["report_desc"].asString)
    }

    @Test
    fun aRefusedReportIsNotMarkedSent() {
        LoginResultDispatcher.dispatchLogin(null)   // signed out: the server refuses the report
        val submit = UserReportSubmitViewModel(
            social, SavedStateHandle(mapOf("reportScene" to ReportScene.CHAT.value, "reportType" to 1, "entryId" to "u1")),
        )
        submit.onEvent(ReportDescEvent.Submit)
        waitUntil("the state") { !submit.uiState.value.isSubmitting }
        assertFalse(submit.uiState.value.isSubmitSuccess)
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

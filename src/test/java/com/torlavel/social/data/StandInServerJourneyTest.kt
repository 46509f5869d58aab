package com.torlavel.social.data

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.startup.AppInitializer
import com.android.basiclib.auth.UserManager
import com.android.basiclib.listener.LoginResultDispatcher
import com.syrara.tara.App
import com.syrara.tara.AppComponent
import com.syrara.tara.initializer.ARouterInitializer
import com.syrara.tara.stub.server.TaraStubServer
import com.torlavel.social.model.conversation.AgentType
import com.torlavel.social.model.conversation.ConversationOpenSpec
import com.torlavel.social.model.conversation.SessionKind
import com.torlavel.social.startup.StartupDestination
import java.time.Duration
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.first
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities

/**
 * The app's own repositories, as App's component joins them, against the server stand-in: SMS
 * login, then a message to the Tara agent, which the conversation home reads back.
 */
@RunWith(RobolectricTestRunner::class)
class StandInServerJourneyTest {

    companion object {
        lateinit var server: TaraStubServer

        // Before the runner creates App, whose start already builds the clients.
        @BeforeClass
        @JvmStatic
        fun startServer() {
            server = TaraStubServer.start().pointAppHere()
        }
    }

    @Test
    fun loginThenSendAMessageThatTheHomeShows() {
        // What the manifest's start-up provider runs on a device (the IM SDK's initializer needs its
        // native library, which the JVM doesn't have).
        AppInitializer.getInstance(RuntimeEnvironment.getApplication()).initializeComponent(ARouterInitializer::class.java)
        // A device with a working internet connection, and the app in the foreground.
        val connectivity = RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, ShadowNetworkCapabilities.newInstance().apply {
            shadowOf(this).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            shadowOf(this).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        })
        Robolectric.buildActivity(ComponentActivity::class.java).setup()
        val component = (RuntimeEnvironment.getApplication() as App).generatedComponent() as AppComponent
        val social = AppComponent.getSocialRepositoryProvider(component).get()
        val conversations = AppComponent.getConversationRepositoryProvider(component).get()
        val sender = AppComponent.getConversationMessageSenderProvider(component).get()
        val phone = "13800000001"

        assertTrue(awaitOnIo { social.sendSmsCode(phone) }.isSuccess)
        val login = awaitOnIo { social.smsCodeLogin(phone, server.lastSmsCode(phone)!!) }.getOrThrow()
        // What LoginViewModel does with a successful login.
        awaitOnIo { UserManager.saveLoginData(login, false) }
        LoginResultDispatcher.dispatchLogin(login)
        AppComponent.getStartupAdmissionCoordinatorProvider(component).get()
            .publishInteractiveOutcome(StartupDestination.Granted("DiscoverRoute"))
        awaitOnIo { social.syncCurrentUserProfile() }.getOrThrow()

        val tara = awaitOnIo {
            conversations.enterByOpenSpec(ConversationOpenSpec(SessionKind.AgentDirect, agentType = AgentType.Social), 20)
        }.getOrThrow()
        val sessionId = tara.listItem.chatState!!.sessionId
        awaitOnIo { sender.sendText(sessionId, "你好 Tara") }.getOrThrow()

        awaitOnIo { conversations.refreshHome() }.getOrThrow()
        val row = awaitOnIo {
            conversations.observeHomeItems().first { rows -> rows.any { it.chatState?.sessionId == sessionId } }
        }.first { it.chatState?.sessionId == sessionId }
        assertEquals("你好 Tara", row.display.previewText)
    }

    /** Runs [block] off the main thread while the main looper keeps running, as on a device. */
    private fun <T> awaitOnIo(block: suspend () -> T): T {
        val job = GlobalScope.async(Dispatchers.IO) { block() }
        var waited = 0L
        while (!job.isCompleted) {
            check(waited < 20_000) { "no answer in 20 s" }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
            Thread.sleep(10)
            waited += 20
        }
        return kotlinx.coroutines.runBlocking { job.await() }
    }
}

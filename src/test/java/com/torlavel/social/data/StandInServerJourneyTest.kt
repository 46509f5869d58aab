package com.torlavel.social.data

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import androidx.activity.ComponentActivity
import com.syrara.tara.AppComponent
import com.torlavel.social.StandIn
import com.torlavel.social.StandIn.awaitOnIo
import com.torlavel.social.model.conversation.AgentType
import com.torlavel.social.model.conversation.ConversationOpenSpec
import com.torlavel.social.model.conversation.SessionKind
import com.torlavel.social.startup.StartupDestination
import kotlinx.coroutines.flow.first
import org.junit.Assert.assertEquals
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
        // Before the runner creates App, whose start already builds the clients.
        @BeforeClass
        @JvmStatic
        fun startServer() {
            StandIn.server
        }
    }

    @Test
    fun loginThenSendAMessageThatTheHomeShows() {
        // A device with a working internet connection, and the app in the foreground.
        val connectivity = RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, ShadowNetworkCapabilities.newInstance().apply {
            shadowOf(this).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            shadowOf(this).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        })
        Robolectric.buildActivity(ComponentActivity::class.java).setup()
        val component = StandIn.component
        val conversations = AppComponent.getConversationRepositoryProvider(component).get()
        val sender = AppComponent.getConversationMessageSenderProvider(component).get()

        StandIn.login()
        // What LoginViewModel does once the signed-in account is admitted.
        AppComponent.getStartupAdmissionCoordinatorProvider(component).get()
            .publishInteractiveOutcome(StartupDestination.Granted("DiscoverRoute"))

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
}

/*
 * Reacts to each startup outcome: a Granted destination triggers an immediate STARTUP_ADMISSION
 * reconnect, while any other value, including null, makes the client disconnect for startup
 * admission.
 */
package com.torlavel.social.net

import com.torlavel.social.startup.StartupDestination
import kotlinx.coroutines.flow.FlowCollector
import logging.AppLogger
import android.util.Log

internal class StartupOutcomeCollector(
    private val client: WebSocketClient,
) : FlowCollector<StartupDestination?> {

    override suspend fun emit(value: StartupDestination?) {


        // A null outcome is logged as "Pending".
        AppLogger.log(client.TAG, "Startup outcome changed: status=${value?.javaClass?.simpleName ?: "Pending"}", null, Log.INFO)
        if (value is StartupDestination.Granted) client.requestReconnect(
            immediate = true,
            trigger = WebSocketClient.ReconnectTrigger.STARTUP_ADMISSION,
        ) else client.disconnectForStartupAdmission(value)

    }
}

/*
 * Turns MainApp's plain parameters into the state holders that MainNavHostContent takes. Each
 * value is wrapped with rememberUpdatedState, so each State object keeps its identity across
 * recompositions while always holding the latest argument. The login agreement entry mode is
 * exposed as a MutableState adapter that reads one such state and writes through the callback.
 */
package com.torlavel.social.ui.navigation

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.navigation.NavHostController
import app.social.model.AgentConfig
import com.torlavel.social.MainUiState
import com.torlavel.social.SocialMainViewModel
import com.torlavel.social.data.TaraObservationCometState
import com.torlavel.social.manager.CurrentOsState
import com.torlavel.social.ui.MainNavHostContent
import com.torlavel.social.ui.components.dialog.LoginAgreementEntryMode
import kotlinx.coroutines.CoroutineScope

/**
 * The main NavHost that MainApp shows: every route of the app's graph is registered by
 * MainNavGraphBuilder. The values MainApp holds are handed to the destinations as states, so a
 * destination reads the current value when it composes.
 */
@Composable
internal fun AppNavHost(
    navController: NavHostController,
    startDestination: Any,
    onboardingStartRoute: String?,
    loginAgreementEntryMode: LoginAgreementEntryMode?,
    onLoginAgreementEntryModeChange: (LoginAgreementEntryMode) -> Unit,
    socialMainViewModel: SocialMainViewModel,
    mainUiState: MainUiState,
    currentOsState: CurrentOsState?,
    currentAgentConfig: AgentConfig?,
    taraObservationUnreadCount: Int,
    taraObservationCometState: TaraObservationCometState,
    navigationScope: CoroutineScope,
    innerPadding: PaddingValues,
) {
    // Code that holds these State objects reads the newest value every time it reads, even if it
    // captured the object earlier.
    val startDestinationState = rememberUpdatedState(startDestination)
    val mainUiStateState = rememberUpdatedState(mainUiState)
    val currentOsStateState = rememberUpdatedState(currentOsState)
    val currentAgentConfigState = rememberUpdatedState(currentAgentConfig)
    val unreadCountState = rememberUpdatedState(taraObservationUnreadCount)
    val cometState = rememberUpdatedState(taraObservationCometState)
    val entryModeState = rememberUpdatedState(loginAgreementEntryMode)
    val entryModeChange = rememberUpdatedState(onLoginAgreementEntryModeChange)
    // Remembered without keys, so the adapter stays the same object for this composition; it still
    // sees new modes and callbacks because it reads the two updated States.
    val loginAgreementEntryModeState = remember { LoginAgreementEntryModeState(entryModeState, entryModeChange) }
    // MainNavHostContent returns something that is invoked here with the inner padding.
    MainNavHostContent(
        navController,
        startDestinationState,
        onboardingStartRoute,
        loginAgreementEntryModeState,
        socialMainViewModel,
        mainUiStateState,
        currentOsStateState,
        currentAgentConfigState,
        unreadCountState,
        cometState,
        navigationScope,
    )(innerPadding)
}

/**
 * Reads the entry mode MainApp holds (a cold start until one is set) and writes changes back
 * through MainApp's callback.
 */
private class LoginAgreementEntryModeState(
    private val mode: State<LoginAgreementEntryMode?>,
    private val onChange: State<(LoginAgreementEntryMode) -> Unit>,
) : MutableState<LoginAgreementEntryMode> {
    /**
     * A null mode reads as COLD_START. A write does not store anything locally: it calls MainApp's
     * latest callback, so a read reflects the write only after MainApp passes the new mode back
     * down.
     */
    override var value: LoginAgreementEntryMode
        get() = mode.value ?: LoginAgreementEntryMode.COLD_START
        set(value) = onChange.value(value)

    override fun component1(): LoginAgreementEntryMode = value

    /**
     * Destructuring yields the value and a setter that writes through the same callback.
     */
    override fun component2(): (LoginAgreementEntryMode) -> Unit = { value = it }
}

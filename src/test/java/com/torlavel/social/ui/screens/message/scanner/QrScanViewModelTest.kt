/*
 * Tests QrScanViewModel without UI, through StandIn's login and view model helpers. The first test
 * takes the code the own-user QR repository shows for one account and logs in as another account.
 * It feeds the parsed token in and expects Dismissed then NavigateUser for the first account,
 * ending in the Navigated phase. The second test feeds an unknown token and expects ShowMessage
 * and the Error phase, then Scanning again after onFeedbackFinished. Each test calls onRouteActive
 * and onScanningStarted before onToken.
 */
package com.torlavel.social.ui.screens.message.scanner

import app.profile.QrTokenParser
import com.android.basiclib.listener.LoginResultDispatcher
import com.syrara.tara.AppComponent
import com.torlavel.social.StandIn
import com.torlavel.social.model.identity.OwnUserQrRefreshOutcome
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.last
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.flow.toList
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** QR codes: the code my identity card shows resolves to me for another user; a code of no user fails, then scanning goes on. */
@RunWith(RobolectricTestRunner::class)
class QrScanViewModelTest {

    companion object {
        // Before the runner creates the first App, whose start already builds the clients.
        @JvmStatic
        @BeforeClass
        fun startStandIn() {
            // Reading the property is enough to create the server before the first App.
            StandIn.server
        }
    }

    @Test
    fun myShownCodeScannedByAnotherUserOpensMyProfile() {
        // On a device IMInitializer registers the app's login observer, which clears the previous
        // account's data when another user logs in on the same phone.
        LoginResultDispatcher.addListener(StandIn.component.socialLoginResultObserver)
        val me = StandIn.login()
        val ownQr = AppComponent.getProvideOwnUserQrRepositoryProvider(StandIn.component).get()
        // last waits for the states flow to complete and keeps its final state, which must report
        // SUCCESS and carry the url scanned below.
        val shown = StandIn.awaitOnIo { ownQr.statesFor(me).last() }
        assertEquals(OwnUserQrRefreshOutcome.SUCCESS, shown.refreshOutcome)

        StandIn.login() // another user scans it
        val scan = StandIn.viewModel<QrScanViewModel>()
        scan.onRouteActive()
        scan.onScanningStarted()
        // Both !! fail the test if the shown state has no url or the parser finds no token in it.
        scan.onToken(QrTokenParser.parseQrToken(shown.url!!)!!) // as the scanner reads the code's text
        // take(2) ends the collection after two effects, which must come in this order.
        val effects = StandIn.awaitOnIo { scan.effects.take(2).toList() }
        assertEquals(listOf(QrScanEffect.Dismissed, QrScanEffect.NavigateUser(me)), effects)
        assertEquals(QrScanPhase.Navigated, scan.uiState.value.phase)
    }

    @Test
    fun aCodeOfNoUserShowsTheFailureThenScanningGoesOn() {
        StandIn.login()
        val scan = StandIn.viewModel<QrScanViewModel>()
        scan.onRouteActive()
        scan.onScanningStarted()
        // qr-nobody is a token that belongs to no user.
        scan.onToken("qr-nobody")
        assertEquals(QrScanEffect.ShowMessage("识别二维码失败"), StandIn.awaitOnIo { scan.effects.first() })
        assertEquals(QrScanPhase.Error, scan.uiState.value.phase)
        scan.onFeedbackFinished()
        assertEquals(QrScanPhase.Scanning, scan.uiState.value.phase)
    }
}

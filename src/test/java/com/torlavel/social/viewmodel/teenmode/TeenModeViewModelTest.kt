/*
 * Checks that teen mode's confirm step refuses a password that differs from the one just set. The
 * test sets 1234 and types 1235 to confirm. The view model must then stay on CONFIRM_PWD, not be
 * processing, and leave the stored teen_mode_enabled flag false. blocked reads that flag from the
 * app's DataStore, and StandIn.server is touched in a @BeforeClass hook so it exists before the
 * application starts.
 */
package com.torlavel.social.viewmodel.teenmode

import androidx.datastore.preferences.core.booleanPreferencesKey
import com.android.basiclib.utils.taraDataStore
import com.torlavel.social.StandIn
import com.torlavel.social.StandIn.waitUntil
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The confirm step of teen mode takes only the password set before it. */
@RunWith(RobolectricTestRunner::class)
class TeenModeViewModelTest {

    companion object {
        /** Runs before the first test's App, whose start already builds the clients. */
        @JvmStatic
        @BeforeClass
        fun pointTheAppAtTheStandIn() {
            // Only reading the property matters; its value is dropped.
            StandIn.server
        }
    }

    /** The flag SocialMainViewModel.isTeenModeEnabled reads to show TeenModeBlockerScreen. */
    private fun blocked() = runBlocking {
        RuntimeEnvironment.getApplication().taraDataStore.data.first()[booleanPreferencesKey("teen_mode_enabled")] ?: false
    }

    /**
     * Each character goes in as its own onNumberInput call, so "1234" makes four calls.
     */
    private fun TeenModeViewModel.type(pwd: String) = pwd.forEach { onNumberInput(it.toString()) }

    @Test
    fun aDifferentConfirmationKeepsTheConfirmStepAndSendsNothing() {
        StandIn.login()
        val vm = TeenModeViewModel(StandIn.social)
        vm.startEnableFlow()
        vm.onNextToSetPwd()
        vm.type("1234")
        waitUntil("the confirm step") { vm.uiState.value.currentStep == TeenModeStep.CONFIRM_PWD }
        vm.type("1235")
        vm.onConfirmEnableClicked()
        // Checked straight after the click, with no wait: a mismatch must leave the step, the
        // processing flag and the stored flag unchanged.
        assertEquals(TeenModeStep.CONFIRM_PWD, vm.uiState.value.currentStep)
        assertFalse(vm.uiState.value.isProcessing)
        assertFalse(blocked())
    }
}

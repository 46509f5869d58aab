/*
 * Callback that clears the shared settings-moment selection, leaving no moment ID held.
 */
package com.torlavel.social.ui.screens.taranet

import androidx.compose.runtime.MutableState

internal class ClearSettingsMomentAction(
    private val settingsMomentId: MutableState<String?>
) : () -> Unit {
    override fun invoke() {
        settingsMomentId.value = null
    }
}

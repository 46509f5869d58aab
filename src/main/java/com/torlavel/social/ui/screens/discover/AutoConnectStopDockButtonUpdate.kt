/*
 * Holds the backdrop state and click callback, and when invoked in composition renders
 * AutoConnectStopDockButton with them.
 */
package com.torlavel.social.ui.screens.discover

import androidx.compose.runtime.Composable
import com.torlavel.social.ui.components.autoconnect.AutoConnectStability

private class AutoConnectStopDockButtonUpdate(
    private val liquidGlassBackdropState: AutoConnectStability,
    private val onClick: () -> Unit
) {
    /**
     * Must be called from a composable context, since the call emits UI.
     */
    @Composable
    operator fun invoke() {
        AutoConnectStopDockButton(
            liquidGlassBackdropState = liquidGlassBackdropState,
            onClick = onClick
        )
    }
}

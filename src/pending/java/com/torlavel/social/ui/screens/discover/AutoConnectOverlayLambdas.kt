/*
 * Lays out four boxes, each wrapped by AutoConnectSlotModifier, that split the container around a
 * bottom dock bar. Their sizes come from the measured max height, the navigation-bar inset and
 * fixed size constants.
 */
package com.torlavel.social.ui.screens.discover

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal object AutoConnectOverlayLambdas {
    val lambda1: @Composable BoxWithConstraintsScope.() -> Unit = {
        val dockBottomPadding = WindowInsets.navigationBars.asPaddingValues().calculateBottomPadding() + BottomOverlayOffset
        val playgroundHeight = (maxHeight - dockBottomPadding - DockBarHeight).coerceAtLeast(0.dp)
        // Slots: the area above the dock bar, the dock bar's two bottom corners and the strip below the dock bar
        Box(AutoConnectSlotModifier(Modifier.align(Alignment.TopCenter).fillMaxWidth().height(playgroundHeight)))
        Box(AutoConnectSlotModifier(Modifier.align(Alignment.BottomStart).padding(bottom = dockBottomPadding).width(ChatPreviewBarInset).height(DockBarHeight)))
        Box(AutoConnectSlotModifier(Modifier.align(Alignment.BottomEnd).padding(bottom = dockBottomPadding).width(ChatPreviewBarPadding).height(DockBarHeight)))
        Box(AutoConnectSlotModifier(Modifier.align(Alignment.BottomCenter).fillMaxWidth().height(dockBottomPadding)))
    }
}

/*
 * Renders a full-screen page that embeds a fragment class obtained at runtime from ServiceLocator,
 * and overlays a back control that returns through the NavController. The Box draws its children
 * in declaration order, so the control sits above the fragment. When no service or fragment class
 * is available, only the back control is drawn.
 */
package com.torlavel.social.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import com.torlavel.social.ui.semantics.pageSemantics
import com.torlavel.social.utils.ComposableFragment
import com.torlavel.social.utils.navigateBack
import com.torlavel.social.viewmodel.lucky.LuckyViewModel
import lucky.router.ServiceLocator

@Composable
fun LegacyLuckyScreen(
    navController: NavController,
    model: LuckyViewModel = hiltViewModel()
) {
    // The background comes before the system-bar and IME insets, so white fills the whole screen
    // while children are placed inside the inset area.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .pageSemantics("page:daily-fortune")
            .background(Color.White)
            .systemBarsPadding()
            .imePadding(),
        contentAlignment = Alignment.TopStart
    ) {
        // Hosts the legacy fragment supplied by the lucky service, if one is available.
        ServiceLocator.luckyService?.getLuckyFragmentClass()?.let {
            // The fragment fills the inset-reduced Box rather than the full screen.
            ComposableFragment(
                modifier = Modifier.fillMaxSize(),
                fragmentClass = it
            )
        }

        // The control is a 28dp target placed 18dp from the start and 24dp from the top.
        IconButton(
            onClick = { navController.navigateBack() },
            modifier = Modifier
                .systemBarsPadding()
                .padding(start = 18.dp, top = 24.dp)
                .size(28.dp)
        ) {
        }
    }
}

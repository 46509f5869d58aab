/*
 * Hosts the identity card page, driven by IdentityCardViewModel state. Entering calls
 * onPageInstanceEnter once per view model. Until content exists, a loader shows and the save
 * button stays disabled. With content, IdentityCardCompositor draws the card using a motion epoch
 * the view model supplies for each owner, plus the QR refresh and retry state. Back, whether from
 * the system or the title bar, goes only to onBack.
 */
package com.torlavel.social.ui.screens.profile.card

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import com.torlavel.social.R
import com.torlavel.social.ui.components.CommonLoading
import com.torlavel.social.ui.components.CommonTitleBar
import com.torlavel.social.ui.components.TaraLargeButton
import com.torlavel.social.viewmodel.profile.IdentityCardViewModel

/**
 * The Tara identity card of the signed-in user, with its QR code, and a button that saves the
 * card as an image.
 */
@Composable
fun IdentityCardScreen(
    navController: NavController,
    onBack: () -> Unit,
    viewModel: IdentityCardViewModel = hiltViewModel(),
) {
    val uiState by viewModel.uiState.collectAsState()
    // Keyed on the view model, so the entry call runs once per instance, not on each
    // recomposition.
    LaunchedEffect(viewModel) {
        viewModel.onPageInstanceEnter()
    }
    // Always enabled, so system back on this page always goes to the caller's onBack.
    BackHandler(onBack = onBack)

    // Save is enabled only when content is loaded and no save is running, and it shows loading
    // while saving, so taps during a save do not start another.
    Scaffold(
        topBar = {
            CommonTitleBar(
                navController = navController,
                title = "",
                onBackClick = onBack,
            )
        },
        bottomBar = {
            TaraLargeButton(
                modifier = Modifier
                    .fillMaxWidth()
                    .navigationBarsPadding()
                    .padding(start = 16.dp, end = 16.dp, bottom = 12.dp),
                text = stringResource(R.string.common_save),
                enabled = uiState.content != null && !uiState.saving,
                isLoading = uiState.saving,
                onClick = { viewModel.save() },
            )
        },
        containerColor = Color.Black,
    ) { innerPadding ->
        Box(
            modifier = Modifier.fillMaxSize().padding(innerPadding),
            contentAlignment = Alignment.Center,
        ) {
            val content = uiState.content
            // A null content means the card has not loaded yet; the card, its motion epoch and the
            // QR controls all wait for it.
            if (content == null) {
                CommonLoading()
            } else {
                // Keyed on ownerUserId. New content for the same owner keeps the start time, so
                // the motion does not restart, while a different owner gets a fresh epoch from the
                // view model.
                val pageStartNanos = remember(content.ownerUserId) { viewModel.motionEpochNanos(content.ownerUserId) }
                Column(horizontalAlignment = Alignment.CenterHorizontally) {
                    // Motion is never reduced here and the page counts as interactive.
                    // qrRefreshing and qrCanRetry come straight from state, and a retry goes back
                    // to the view model.
                    IdentityCardCompositor(
                        content = content,
                        reduceMotion = false,
                        pageInteractive = true,
                        pageStartNanos = pageStartNanos,
                        qrRefreshing = uiState.refreshing,
                        qrCanRetry = uiState.canRetry,
                        onQrRetry = { viewModel.retryQr() },
                        onCardClick = null,
                        modifier = Modifier.padding(horizontal = 24.dp),
                    )
                }
            }
        }
    }
}

/*
 * Hosts an H5 web page in a full-screen container with a title bar, a loading overlay, an error
 * view with retry, and an optional share panel. H5ContainerScreen collects the view model's state
 * flows and passes them, plus callbacks, to H5ContainerChrome. The chrome lays out the bar and
 * content area and decides what system back does. The web view comes in as a composable slot built
 * from H5WebViewHost, so the chrome depends only on page state and callbacks. Close requests and
 * top-share events from the view model flow back out through onClose and onTopShareRequested.
 */
package com.torlavel.social.ui.screens.h5

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import androidx.compose.runtime.collectAsState

import com.torlavel.social.R
import com.torlavel.social.foundation.h5.H5Destination
import com.torlavel.social.foundation.h5.PortTimeout
import com.torlavel.social.ui.components.CommonLoading
import com.torlavel.social.ui.components.CommonTitleBar
import com.torlavel.social.ui.components.TaraErrorWidget
import com.torlavel.social.ui.navigation.UpdateStatusGraph
import com.torlavel.social.ui.screens.conversation.ConversationSharePanelHost

/**
 * Tag for the content area, so tests can find it apart from the overlay inside it.
 */
internal const val H5_CONTENT_TEST_TAG = "h5-content"
internal const val H5_LOADING_TEST_TAG = "h5-loading-overlay"

internal val H5_BACKGROUND_COLOR = Color(0xFF111111)

@Composable
internal fun H5ContainerScreen(
    navController: NavController,
    ownerEntryId: String,
    nativeNavigationPublisher: PortTimeout,
    onClose: () -> Unit,
    onTopShareRequested: (H5Destination) -> Unit = {},
    viewModel: H5ContainerViewModel = hiltViewModel(),
) {
    val pageState by viewModel.pageState.collectAsState()
    val closeRequested by viewModel.closeRequested.collectAsState()
    val sharePanelVisible by viewModel.sharePanelVisible.collectAsState()
    val bridgeAvailability by viewModel.bridgeAvailability.collectAsState()
    val webViewController = viewModel.webViewController

    // The effect restarts each time closeRequested changes, but onClose runs only when the new
    // value is true, so a reset to false does nothing.
    LaunchedEffect(closeRequested) {
        if (closeRequested) onClose()
    }
    // Keyed on the view model, so the collection runs for as long as this screen is composed and
    // restarts only if a different view model instance is supplied.
    LaunchedEffect(viewModel) {
        viewModel.topShareRequests.collect { destination -> onTopShareRequested(destination) }
    }

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(H5_BACKGROUND_COLOR),
        contentAlignment = Alignment.TopStart,
    ) {
        // The chrome is drawn first, so the share panel below it sits on top in this Box.
        H5ContainerChrome(
            navController = navController,
            pageState = pageState,
            sharePanelVisible = sharePanelVisible,
            canGoBack = webViewController::canGoBack,
            onCloseSharePanel = { viewModel.clearForDismiss() },
            onWebHistoryBack = webViewController::goBack,
            onClose = onClose,
            onShare = { viewModel.requestTopShare() },
            onRetry = { _ -> viewModel.retry() },
            webContent = { currentPageState ->
                H5WebViewHost(
                    state = currentPageState,
                    viewModel = viewModel,
                    controller = webViewController,
                    ownerEntryId = ownerEntryId,
                    nativeNavigationPublisher = nativeNavigationPublisher,
                )
            },
        )
        // While the panel is shown, system back in the chrome closes it through clearForDismiss
        // before any web history step.
        if (sharePanelVisible) {
            ConversationSharePanelHost(
                viewModel = viewModel,
                onPanelFinished = { viewModel.clearForDismiss() },
                onGoPublish = { navController.navigate(UpdateStatusGraph) },
            )
        }
    }
}

@Composable
internal fun H5ContainerChrome(
    navController: NavController,
    pageState: H5PageState?,
    sharePanelVisible: Boolean,
    canGoBack: () -> Boolean,
    onCloseSharePanel: () -> Unit,
    onWebHistoryBack: () -> Unit,
    onClose: () -> Unit,
    onShare: () -> Unit,
    onRetry: (String) -> Unit,
    webContent: @Composable (H5PageState) -> Unit = {},
) {
    // The share panel closes first, then web history is walked back, then the container closes.
    fun handleSystemBack() {
        // Read first so the when below uses one consistent answer; for example, with the panel
        // visible and web history present, the result is CloseSharePanel.
        val webCanGoBack = canGoBack()
        val action = when {
            sharePanelVisible -> H5SystemBackAction.CloseSharePanel
            webCanGoBack -> H5SystemBackAction.WebHistory
            else -> H5SystemBackAction.CloseContainer
        }
        when (action) {
            H5SystemBackAction.CloseSharePanel -> onCloseSharePanel()
            H5SystemBackAction.WebHistory -> onWebHistoryBack()
            H5SystemBackAction.CloseContainer -> onClose()
            else -> Unit
        }
    }
    // Always enabled, so system back never falls through to the navigation stack; the container
    // leaves only through onClose.
    BackHandler(enabled = true, onBack = ::handleSystemBack)
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(H5_BACKGROUND_COLOR)
            .statusBarsPadding()
            .navigationBarsPadding(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        CommonTitleBar(
            navController = navController,
            title = pageState?.title.orEmpty(),
            onBackClick = onClose,
            containerColor = H5_BACKGROUND_COLOR,
            actionIcon = R.drawable.ic_conversation_share,
            navigationContentDescription = "关闭网页",
            actionContentDescription = "分享网页",
            onActionClick = onShare,
            titleMaxLines = 1,
            titleOverflow = TextOverflow.Ellipsis,
        )
        HorizontalDivider(
            modifier = Modifier.height(1.dp),
            color = Color.White.copy(alpha = 0.08f),
        )
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .weight(1f)
                .clipToBounds()
                .testTag(H5_CONTENT_TEST_TAG),
            contentAlignment = Alignment.TopStart,
        ) {
            // The web content stays composed during Loading as well as Ready, so the page can load
            // under the overlay. Only Error, or no state yet, removes it.
            if (pageState !is H5PageState.Error && pageState != null) {
                webContent(pageState)
            }
            when (pageState) {
                null,
                is H5PageState.Loading,
                -> {
                    // Drawn after the web content inside the same Box, so this opaque overlay
                    // covers the page until the state leaves Loading.
                    Box(
                        modifier = Modifier
                            .fillMaxSize()
                            .background(H5_BACKGROUND_COLOR)
                            .testTag(H5_LOADING_TEST_TAG),
                        contentAlignment = Alignment.Center,
                    ) {
                        CommonLoading(modifier = Modifier.size(84.dp, 40.dp))
                    }
                }
                is H5PageState.Error -> {
                    Box(
                        modifier = Modifier
                            .fillMaxSize()
                            .background(H5_BACKGROUND_COLOR),
                        contentAlignment = Alignment.TopStart,
                    ) {
                        // The retry URL is read from the Error state that selected this branch.
                        TaraErrorWidget(onReplyClick = { onRetry(pageState.retryUrl) })
                    }
                }
                is H5PageState.Ready -> Unit
                else -> Unit
            }
        }
    }
}

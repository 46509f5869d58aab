/*
 * Builds the Messages tab from the MessageViewModel's state flows and from the swipe row that
 * SocialMainViewModel holds open. Each flow is collected as Compose State and handed down to the
 * list content. A disposable effect ties any pending conversation open to a navigation listener
 * and a lifecycle listener. A tab-click token scrolls the list back to the top, and the start of
 * any scroll closes an open swipe row. The header hosts the actions menu, whose expanded flag it
 * shares with an overlay drawn over the whole screen.
 */
package com.torlavel.social.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.navigation.NavHostController
import com.torlavel.social.SocialMainViewModel
import com.torlavel.social.theme.LocalImeCompatibilityVerdict
import com.torlavel.social.ui.navigation.AddTaraRoute
import com.torlavel.social.ui.navigation.QrScannerRoute
import com.torlavel.social.ui.screens.message.MessageDemoActionsOverlay
import com.torlavel.social.ui.screens.message.MessageDemoTopActions
import com.torlavel.social.viewmodel.conversation.ConversationSwipePresentationSnapshot
import com.torlavel.social.viewmodel.message.MessageViewModel

/**
 * The Messages tab: the conversation home list with the search and add/scan actions on top.
 * A tap on the tab while it is shown scrolls back to the first row.
 */
@Composable
fun MessageScreen(
    navController: NavHostController,
    socialMainViewModel: SocialMainViewModel,
    messageTabClickToken: Int,
    unreadJumpToken: Int,
    viewModel: MessageViewModel = hiltViewModel(),
) {
    // These are collected as State and passed down as State objects, so the list content reads the
    // current value itself when it needs it.
    val conversationHomeState = viewModel.conversationHomeState.collectAsState()
    val imStatus = viewModel.imStatus.collectAsState()
    val taraConfig = viewModel.currentAgentConfig.collectAsState()
    val osStatusName = viewModel.currentOsStatusName.collectAsState()
    // A null status name becomes an empty string. Through derivedStateOf, readers are notified
    // only when the mapped string changes.
    val currentOsStatusName = remember { derivedStateOf { osStatusName.value.orEmpty() } }
    val taraObservationUnreadCount = viewModel.taraObservationUnreadCount.collectAsState()
    val openedSwipeRowId = socialMainViewModel.openedConversationSwipeRowId.collectAsState()
    // Derived from the opened row id that SocialMainViewModel holds, so the open swipe row is
    // state shared beyond this screen. A new snapshot is made only when that id changes.
    val swipePresentation: State<ConversationSwipePresentationSnapshot> = remember {
        derivedStateOf { ConversationSwipePresentationSnapshot(expandedRowId = openedSwipeRowId.value) }
    }
    // rememberUpdatedState keeps the newest IME verdict readable from callbacks that were created
    // earlier, without creating them again.
    val latestImeCompatibilityVerdict = rememberUpdatedState(LocalImeCompatibilityVerdict.current)
    // One holder is shared by the search action, the list content and both listeners, so each of
    // them sees the same pending conversation open and can drop it.
    val pendingConversationNavigation = remember { InvalidationJobHolder() }
    val hideReflowWitness = remember { RowObservationTracker() }
    val messageActionsExpanded = remember { mutableStateOf(false) }
    val navigationScope = rememberCoroutineScope()
    val listState = rememberLazyListState()
    val lifecycleOwner = LocalLifecycleOwner.current

    // A pending conversation open is dropped when the user leaves the tab, the app goes to the
    // background or the screen leaves composition.
    DisposableEffect(navController, lifecycleOwner, viewModel) {
        // Both listeners get the same holder and view model. The effect's keys mean that a new nav
        // controller, lifecycle owner or view model creates a fresh pair of listeners.
        val destinationListener = MessageDestinationListener(pendingConversationNavigation, viewModel)
        val lifecycleObserver = MessageLifecycleObserver(pendingConversationNavigation, viewModel)
        navController.addOnDestinationChangedListener(destinationListener)
        lifecycleOwner.lifecycle.addObserver(lifecycleObserver)
        // The block must return a DisposableEffectResult. This one is given the controller, the
        // owner and both listeners it registered, so it has what it needs when the effect is
        // disposed.
        MessageScreenDisposable(
            navController = navController,
            destinationListener = destinationListener,
            lifecycleOwner = lifecycleOwner,
            lifecycleObserver = lifecycleObserver,
            pendingConversationNavigation = pendingConversationNavigation,
            viewModel = viewModel,
        )
    }

    // Token 0 is the initial value, so only a real tap on the shown tab scrolls back to the top.
    val handledTabClickToken = rememberSaveable { mutableStateOf(messageTabClickToken) }
    // The handled token is saved across recreation and starts out equal to the first token seen,
    // so a restored screen with an unchanged token does not scroll. For example, if token 3 was
    // handled and is still 3, nothing happens; a new 4 scrolls once.
    LaunchedEffect(messageTabClickToken) {
        if (messageTabClickToken != 0 && messageTabClickToken != handledTabClickToken.value) {
            handledTabClickToken.value = messageTabClickToken
            // The view model is told before the scroll starts. animateScrollToItem suspends until
            // the animation ends, and a newer token cancels it by restarting this effect.
            viewModel.onMessageTabClickedByUser()
            listState.animateScrollToItem(0)
        }
    }

    // snapshotFlow emits only when isScrollInProgress changes value. Only the change to true, the
    // start of a scroll, closes the open swipe row; the end of a scroll is ignored.
    LaunchedEffect(listState) {
        androidx.compose.runtime.snapshotFlow { listState.isScrollInProgress }
            .collect { scrolling -> if (scrolling) socialMainViewModel.closeConversationSwipeForScroll() }
    }

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.Black),
    ) {
        Column(modifier = Modifier.fillMaxSize()) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .statusBarsPadding()
                    .height(56.dp)
                    .padding(horizontal = 20.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(
                    text = "消息",
                    modifier = Modifier.semantics(properties = MessageTitleSemantics),
                    color = Color.White,
                    fontSize = 22.sp,
                    fontWeight = FontWeight.Bold,
                )
                // The weighted spacer takes all the free width, which pushes the top actions to
                // the end of the row.
                Spacer(modifier = Modifier.weight(1f))
                // The expanded flag lives in messageActionsExpanded and is shared with the overlay
                // below, so the header button and the overlay always show the same menu state. The
                // search action also gets the pending holder and the expanded flag.
                MessageDemoTopActions(
                    expanded = messageActionsExpanded.value,
                    onExpandedChange = MessageActionsExpandedSetter(messageActionsExpanded),
                    onSearch = SearchNavigationAction(
                        pendingConversationNavigation = pendingConversationNavigation,
                        viewModel = viewModel,
                        navController = navController,
                        messageActionsExpanded = messageActionsExpanded,
                    ),
                )
            }
            // MessageListContent is built again on every recomposition. Its row keys read
            // conversationHomeState.value here in composition, so any change to the home rows
            // recomposes this screen and hands the list fresh keys.
            LazyColumn(
                modifier = Modifier.fillMaxSize(),
                state = listState,
                content = MessageListContent(
                    conversationHomeState = conversationHomeState,
                    hideReflowWitness = hideReflowWitness,
                    viewModel = viewModel,
                    imStatus = imStatus,
                    taraConfig = taraConfig,
                    currentOsStatusName = currentOsStatusName,
                    taraObservationUnreadCount = taraObservationUnreadCount,
                    swipePresentation = swipePresentation,
                    socialMainViewModel = socialMainViewModel,
                    pendingConversationNavigation = pendingConversationNavigation,
                    navController = navController,
                    conversationHomeRowIds = conversationHomeState.value.rows.map(ConversationRowKeyFactory::identityKey),
                    navigationScope = navigationScope,
                    latestImeCompatibilityVerdict = latestImeCompatibilityVerdict,
                ),
            )
        }
        // It is drawn after the Column inside the Box, so it sits above the header and the list.
        // Both add and scan set the expanded flag to false before they navigate.
        MessageDemoActionsOverlay(
            expanded = messageActionsExpanded.value,
            onDismiss = { messageActionsExpanded.value = false },
            onAddTara = {
                messageActionsExpanded.value = false
                navController.navigate(AddTaraRoute)
            },
            onScan = {
                messageActionsExpanded.value = false
                navController.navigate(QrScannerRoute())
            },
        )
    }
}

/*
 * Builds the Compose screens for message search: a primary page with a query field, a sectioned
 * preview of contact and conversation matches and a Tara number lookup entry, a per-type "more"
 * page, and a per-session list of matched messages. Each screen reads its page from
 * ConversationSearchViewModel's state flow, maps the page phase to one of four bodies through
 * toPageBody, and reports scroll position and end-of-list back to that view model so lists can
 * restore their place and ask for further pages. Navigation clicks go through
 * rememberImeSettledActionDispatcher, which hides the keyboard first and runs the action once the
 * input method is reported hidden. Opening a conversation group goes through openMessageGroup,
 * which either jumps straight to a single hit through navigateToHit or opens the details page for
 * that session.
 */
package com.torlavel.social.ui.screens.message.search

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.isImeVisible
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.input.nestedscroll.NestedScrollSource
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.platform.LocalTextToolbar
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import coil.compose.AsyncImage
import com.torlavel.social.R
import com.torlavel.social.SocialMainViewModel
import com.torlavel.social.debug.AnalyticsSchema
import com.torlavel.social.debug.AiTestImeVisibilityWitness
import com.torlavel.social.model.conversation.SessionKind
import com.torlavel.social.model.message.MessageSearchContactResult
import com.torlavel.social.model.message.MessageSearchHit
import com.torlavel.social.model.message.MessageSearchResult
import com.torlavel.social.model.message.MessageSearchSecondaryType
import com.torlavel.social.model.message.MessageSection
import com.torlavel.social.model.message.MessageSearchMessageGroup
import com.torlavel.social.ui.components.SearchCancelButton
import com.torlavel.social.ui.components.TaraErrorWidget
import com.torlavel.social.ui.navigation.ConversationDetailDestination
import com.torlavel.social.ui.navigation.ConversationDetailRoute
import com.torlavel.social.ui.navigation.ConversationDetailSource
import com.torlavel.social.ui.navigation.LegacyConversationReadonlyRoute
import com.torlavel.social.ui.navigation.LegacyReadonlyDestination
import com.torlavel.social.ui.navigation.MessageSearchMessageDetailsRoute
import com.torlavel.social.ui.navigation.MessageSearchMoreRoute
import com.torlavel.social.ui.semantics.v330TestTagsAsResourceId
import com.torlavel.social.utils.AppFonts
import com.torlavel.social.utils.throttledClickable
import com.torlavel.social.viewmodel.message.ConversationSearchPageState
import com.torlavel.social.viewmodel.message.ConversationSearchViewModel
import com.torlavel.social.viewmodel.message.SearchPageKey
import com.torlavel.social.viewmodel.message.SearchPagePhase
import com.torlavel.social.viewmodel.search.SearchTaraViewModel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.distinctUntilChanged

/**
 * Returns a modifier that attaches a nested scroll connection above a scrollable child such as a
 * LazyColumn. The connection observes pre-scroll deltas without consuming any of them, so the list
 * still scrolls normally. It is remembered per focus manager and keyboard controller, so it is
 * rebuilt only when those composition locals change.
 */
@Composable
fun Modifier.dismissKeyboardOnUserScroll(): Modifier {
    val focusManager = LocalFocusManager.current
    val keyboardController = LocalSoftwareKeyboardController.current
    val connection = remember(focusManager, keyboardController) {
        object : NestedScrollConnection {
            override fun onPreScroll(available: Offset, source: NestedScrollSource): Offset {
                // 用户手势滚动列表时收起键盘
                if (source == NestedScrollSource.Drag) {
                    // Only finger drags count; fling and other non-drag sources pass through
                    // without touching focus or the keyboard.
                    focusManager.clearFocus()
                    keyboardController?.hide()
                }
                // Returning zero leaves the whole delta available to the list.
                return Offset.Zero
            }
        }
    }
    return nestedScroll(connection)
}

/**
 * Hosts the primary search page and wires two view models together: every input change goes to
 * both, the search results come from ConversationSearchViewModel, and the lookup loading and
 * failure overlays come from SearchTaraViewModel. Back presses, cancel and result clicks all close
 * the keyboard before anything else happens.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
internal fun MessageSearchScreen(
    navController: NavController,
    socialMainViewModel: SocialMainViewModel,
    viewModel: ConversationSearchViewModel,
    taraViewModel: SearchTaraViewModel
) {
    // The full graph state is collected, but this screen reads only the primary page and the focus
    // request flag from it.
    val graphState by viewModel.state.collectAsState()
    val primary = graphState.primary
    val taraUiState by taraViewModel.uiState.collectAsState()
    // The collector below is launched once per taraViewModel, so it reads the query through this
    // holder; it always yields the latest trimmed input rather than the value captured when the
    // effect started.
    val currentTaraQuery = rememberUpdatedState(primary.rawInput.trim())
    val focusRequester = remember { FocusRequester() }
    val focusManager = LocalFocusManager.current
    val keyboardController = LocalSoftwareKeyboardController.current
    val textToolbar = LocalTextToolbar.current
    // Read during composition, so the screen recomposes whenever the keyboard appears or
    // disappears and the back handler sees the current value.
    val isImeVisible = WindowInsets.isImeVisible
    AiTestImeVisibilityWitness()
    // The list state is tied to the page's generation; see rememberSearchListState.
    val listState = rememberSearchListState(primary)

    // Scroll positions of the primary list are reported under PrimaryPageKey.
    TrackSearchScroll(listState, SearchPageKey.PrimaryPageKey, viewModel)

    // Shared by the failure-mode back handler and the failure overlay's dismiss action.
    val dismissTaraFailure: () -> Unit = {
        taraViewModel.invalidateExternalRequest()
    }

    // force = true clears focus even when the focused node would otherwise keep it; the text
    // toolbar is hidden too so a copy or paste menu does not linger after the keyboard closes.
    val dismissPrimarySearchInput: () -> Unit = {
        focusManager.clearFocus(force = true)
        keyboardController?.hide()
        textToolbar.hide()
    }

    // Every navigation click on this page is funneled through this dispatcher so the route changes
    // only after the keyboard has gone.
    val dispatchAfterPrimaryImeSettled = rememberImeSettledActionDispatcher(
        dismissKeyboard = dismissPrimarySearchInput
    )

    // Group clicks on this page always record their state under PrimaryPageKey when they fall
    // through to the details route.
    val openPrimaryMessageGroup: (MessageSearchMessageGroup) -> Unit = { group ->
        dispatchAfterPrimaryImeSettled {
            openMessageGroup(navController, viewModel, SearchPageKey.PrimaryPageKey, group)
        }
    }

    // The two back handlers have opposite enabled flags, so only one is active at a time: while
    // the lookup failure overlay shows, back only dismisses it; otherwise back follows the
    // keyboard rule below.
    BackHandler(enabled = !taraUiState.noResult) {
        // 先收起输入法；输入法未显示时才退出搜索页
        dismissPrimarySearchInput()
        // isImeVisible is the value from this composition, taken before the dismissal above. With
        // the keyboard open, the first press only hides it; a second press, now with the keyboard
        // hidden, pops the page.
        if (!isImeVisible) {
            navController.popBackStack()
        }
    }
    BackHandler(enabled = taraUiState.noResult) {
        // Tara 号查找失败时，返回键只关闭失败提示
        dismissTaraFailure()
    }

    // Keyed on the flag, so the effect runs again each time the view model raises or lowers it.
    // The 100 ms delay gives the text field time to attach its focus requester; requestFocus
    // throws if the requester is not yet attached, which runCatching swallows.
    LaunchedEffect(graphState.shouldRequestPrimaryFocus) {
        if (graphState.shouldRequestPrimaryFocus) {
            delay(100L)
            runCatching { focusRequester.requestFocus() }
            // Reported as consumed even when the focus request failed, so the flag is lowered and
            // the request is not repeated.
            viewModel.onPrimaryFocusConsumed()
        }
    }

    // Keyed only on taraViewModel, so the collection is not restarted when the query changes; the
    // current query reaches the collector through currentTaraQuery.
    LaunchedEffect(taraViewModel) {
        taraViewModel.resolvedUserTrigger.collect(ResolvedUserCollector(taraViewModel, navController, currentTaraQuery))
    }

    // The Box stacks the page column underneath the loading and failure overlays, which are
    // composed after it and so draw on top.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(messageDemoBackground)
            .v330TestTagsAsResourceId()
            .testTag("v330_message_search_primary_page")
    ) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .statusBarsPadding()
                .navigationBarsPadding()
                .padding(top = 16.dp)
        ) {
            Row(
                modifier = Modifier.padding(horizontal = 16.dp),
                horizontalArrangement = Arrangement.spacedBy(20.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Each edit is forwarded to both view models in turn. The keyboard's search action
                // only dismisses the input; nothing in this handler starts a query on it.
                MessageSearchField(
                    value = primary.rawInput,
                    onValueChange = { query ->
                        viewModel.onPrimaryInputChanged(query)
                        taraViewModel.onExternalInputChanged(query)
                    },
                    modifier = Modifier.weight(1f),
                    focusRequester = focusRequester,
                    onSearch = dismissPrimarySearchInput
                )
                // Cancel also waits for the keyboard to close before popping the page.
                SearchCancelButton(
                    modifier = Modifier.testTag("v330_message_search_cancel"),
                    onClick = {
                        dispatchAfterPrimaryImeSettled { navController.popBackStack() }
                    }
                )
            }
            // In internal builds this spacer is tagged once the primary phase is Loaded or
            // BusinessEmpty, giving UI tests a marker that a request finished; in all other cases
            // it gets a plain Modifier.
            Spacer(
                Modifier
                    .fillMaxWidth()
                    .height(20.dp)
                    .then(
                        if (AnalyticsSchema.isInternalBuild() &&
                            primary.phase in setOf(SearchPagePhase.Loaded, SearchPagePhase.BusinessEmpty)
                        ) {
                            Modifier.testTag("v330_message_search_request_succeeded")
                        } else {
                            Modifier
                        }
                    )
            )
            // Contact and more clicks wait for the keyboard to close, but the Tara lookup does
            // not: it dismisses the input and starts the lookup at once with the untrimmed raw
            // input.
            MessageSearchPrimaryStateContent(
                page = primary,
                listState = listState,
                onRetry = { viewModel.retry(SearchPageKey.PrimaryPageKey) },
                onContactClick = { contact ->
                    dispatchAfterPrimaryImeSettled {
                        socialMainViewModel.openContact(contact, navController)
                    }
                },
                onMessageGroupClick = { group -> openPrimaryMessageGroup(group) },
                onMoreClick = { type ->
                    dispatchAfterPrimaryImeSettled {
                        // openSecondary runs before navigate, so the view model has been told
                        // about the secondary page before MessageSearchMoreScreen looks up
                        // secondaryPages[type]; if the entry is still absent, that screen falls
                        // back to a default ConversationSearchPageState.
                        viewModel.openSecondary(type)
                        navController.navigate(MessageSearchMoreRoute(type))
                    }
                },
                onTaraLookup = {
                    dismissPrimarySearchInput()
                    taraViewModel.searchTara(primary.rawInput)
                }
            )
        }
        // The loading and failure overlays are independent checks, so both would draw if both
        // flags were set.
        if (taraUiState.loading) {
            MessageSearchTaraLoadingOverlay()
        }
        if (taraUiState.noResult) {
            // When the view model gives no failure message, a fixed default text is shown.
            MessageSearchTaraFailureOverlay(
                message = taraUiState.failureMessage ?: "该Tara号不存在",
                onDismiss = dismissTaraFailure
            )
        }
    }
}

/**
 * Chooses the primary body from the page phase through toPageBody. Error and Empty still offer the
 * Tara lookup entry whenever the trimmed input is non-empty, so a keyword with no local match can
 * still be looked up; input of only spaces trims to empty and hides the entry. Unlike the
 * secondary pages, Empty shows no "nothing found" text here.
 */
@Composable
fun MessageSearchPrimaryStateContent(
    page: ConversationSearchPageState,
    listState: LazyListState,
    onRetry: () -> Unit,
    onContactClick: (MessageSearchContactResult) -> Unit,
    onMessageGroupClick: (MessageSearchMessageGroup) -> Unit,
    onMoreClick: (MessageSearchSecondaryType) -> Unit,
    onTaraLookup: () -> Unit
) {
    // Trimmed once and used both to decide whether the lookup entry appears and as the keyword it
    // displays.
    val rawInput = page.rawInput.trim()
    when (toPageBody(page.phase)) {
        MessageSearchPageBody.Loading -> MessageSearchLoadingIndicator()
        MessageSearchPageBody.Error -> Column {
            if (rawInput.isNotEmpty()) {
                MessageSearchTaraEntry(keyword = rawInput, onClick = onTaraLookup)
            }
            TaraErrorWidget(onReplyClick = onRetry)
        }
        MessageSearchPageBody.Empty -> {
            if (rawInput.isNotEmpty()) {
                MessageSearchTaraEntry(keyword = rawInput, onClick = onTaraLookup)
            }
        }
        // Content covers every phase other than FirstLoading, Error and BusinessEmpty;
        // PreviewRefreshing adds a bottom spinner and ErrorWithPreview an inline retry while the
        // earlier results stay visible.
        MessageSearchPageBody.Content -> MessageSearchResultList(
            state = listState,
            result = page.result,
            rawInput = rawInput,
            showLoading = page.phase == SearchPagePhase.PreviewRefreshing,
            showInlineRetry = page.phase == SearchPagePhase.ErrorWithPreview,
            onRetry = onRetry,
            onContactClick = onContactClick,
            onMessageGroupClick = onMessageGroupClick,
            onMoreClick = onMoreClick,
            onTaraLookup = onTaraLookup
        )
    }
}

/**
 * Lays out the primary results as a lazy list in this order: the result's sections in their given
 * order, each followed by a divider, then an inline retry, the Tara lookup entry and a loading
 * spinner when their conditions hold. Item keys are fixed strings, so result.sections must hold at
 * most one section of each kind, because a LazyColumn rejects duplicate keys.
 */
@Composable
fun MessageSearchResultList(
    state: LazyListState,
    result: MessageSearchResult,
    rawInput: String,
    showLoading: Boolean,
    showInlineRetry: Boolean,
    onRetry: () -> Unit,
    onContactClick: (MessageSearchContactResult) -> Unit,
    onMessageGroupClick: (MessageSearchMessageGroup) -> Unit,
    onMoreClick: (MessageSearchSecondaryType) -> Unit,
    onTaraLookup: () -> Unit
) {
    LazyColumn(
        modifier = Modifier.fillMaxSize().dismissKeyboardOnUserScroll(),
        state = state,
        contentPadding = PaddingValues(bottom = 24.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        // Section kinds other than contacts and conversations produce no items.
        result.sections.forEach { section ->
            when (section) {
                is MessageSection.ContactsSection -> {
                    // The whole section, header, rows and more link, is a single lazy item, so all
                    // its rows compose together rather than one lazy item per row.
                    item(key = "contacts-section") {
                        Column {
                            SectionHeader(section.title)
                            section.items.forEach { contact ->
                                ContactResultRow(contact = contact, onClick = { onContactClick(contact) })
                            }
                            // The more row passes the secondary type that matches this section,
                            // which the caller turns into openSecondary plus navigation.
                            if (section.hasMore) {
                                MoreRow(
                                    text = "更多联系人",
                                    onClick = { onMoreClick(MessageSearchSecondaryType.Contacts) }
                                )
                            }
                        }
                    }
                    // Each section is followed by its own divider, so the last section also gets
                    // one.
                    item(key = "contacts-divider") { SectionDivider() }
                }
                is MessageSection.ConversationsSection -> {
                    item(key = "conversations-section") {
                        Column {
                            SectionHeader(section.title)
                            section.items.forEach { group ->
                                MessageGroupRow(group = group, onClick = { onMessageGroupClick(group) })
                            }
                            // Same pattern as the contacts section, opening the Conversations
                            // secondary page.
                            if (section.hasMore) {
                                MoreRow(
                                    text = "更多聊天记录",
                                    onClick = { onMoreClick(MessageSearchSecondaryType.Conversations) }
                                )
                            }
                        }
                    }
                    item(key = "conversations-divider") { SectionDivider() }
                }
                else -> Unit
            }
        }
        // Shown only for ErrorWithPreview, after the results and before the lookup entry.
        if (showInlineRetry) {
            item(key = "inline-retry") { MessageSearchInlineRetry(onClick = onRetry) }
        }
        // 查询非空时才展示 Tara 号查找入口
        if (rawInput.isNotEmpty()) {
            item(key = "tara-lookup") {
                MessageSearchTaraEntry(keyword = rawInput, onClick = onTaraLookup)
            }
        }
        // Shown only for PreviewRefreshing, as the last item of the list.
        if (showLoading) {
            item(key = "fresh-loading") { MessageSearchLoadingIndicator() }
        }
    }
}

/**
 * Draws a section title in the shared body color and font, indented to line up with the result
 * rows.
 */
@Composable
fun SectionHeader(text: String) {
    Text(
        text = text,
        modifier = Modifier.padding(horizontal = 20.dp),
        color = messageSearchBody,
        fontSize = 15.sp,
        fontFamily = AppFonts.puhuiFont
    )
}

/**
 * Draws a full-width 8 dp band at 3% white that separates sections in the result list.
 */
@Composable
fun SectionDivider() {
    Spacer(
        Modifier
            .fillMaxWidth()
            .height(8.dp)
            .background(Color.White.copy(alpha = 0.03f))
    )
}

/**
 * Decides where a tapped conversation group leads. A group with exactly one match and a preview
 * hit opens that message directly, e.g. count 1 with a preview navigates to the hit. Any other
 * case, such as count 3, or count 1 with no preview, tells the view model to load hits for the
 * session under the calling page's key and then opens the details route for that session.
 */
internal fun openMessageGroup(
    navController: NavController,
    viewModel: ConversationSearchViewModel,
    pageKey: SearchPageKey,
    group: MessageSearchMessageGroup
) {
    val previewHit = group.previewHit
    if (group.matchedMessageCount == 1 && previewHit != null) {
        navigateToHit(navController, group, previewHit)
    } else {
        viewModel.openMessageHits(pageKey, group.sessionId)
        navController.navigate(MessageSearchMessageDetailsRoute(group.sessionId))
    }
}

/** 等输入法收起后再执行传入的动作。 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun rememberImeSettledActionDispatcher(
    dismissKeyboard: () -> Unit
): (() -> Unit) -> Unit {
    // Holds at most one queued action; a second request before the first has run replaces it.
    val pendingAction = remember { mutableStateOf<(() -> Unit)?>(null) }
    // Read during composition so that visibility changes rekey the effect below.
    val imeVisible = WindowInsets.isImeVisible

    // Dismisses the keyboard first and then stores the action; the store changes
    // pendingAction.value, which is a key of the effect below and so restarts it.
    val requestDispatch = remember(dismissKeyboard, pendingAction) {
        { action: () -> Unit ->
            dismissKeyboard()
            pendingAction.value = action
        }
    }

    // Reruns whenever the pending action or the keyboard visibility changes. If the keyboard is
    // already hidden the action runs on the pass that follows the store; if it is still visible,
    // nothing happens until the inset update reports it hidden, and the rerun then invokes the
    // action.
    LaunchedEffect(pendingAction.value, imeVisible) {
        if (!imeVisible) {
            pendingAction.value?.invoke()
            // Cleared right after invoking so each action runs once; the cleared value restarts
            // the effect, which then finds nothing to run.
            pendingAction.value = null
        }
    }

    return requestDispatch
}

/**
 * Opens the conversation at a specific message. A blank or whitespace session id returns without
 * navigating. The message id is trimmed and dropped if blank, and a null, zero or negative
 * sequence is dropped, e.g. " m1 " becomes "m1" and seq 0 becomes null. The session kind picks the
 * destination: OneSidedTaraGroup opens the read-only legacy route keyed by legacyOpenId,
 * MutualTaraGroup opens conversation detail, and AgentDirect opens conversation detail with
 * isMainTaraAgentChat set; any other kind does nothing.
 */
fun navigateToHit(
    controller: NavController,
    group: MessageSearchMessageGroup,
    hit: MessageSearchHit
) {
    val sessionId = group.sessionId.trim().takeIf { it.isNotBlank() } ?: return
    val targetMessageId = hit.msgId.trim().takeIf { it.isNotBlank() }
    val targetSeq = hit.seq?.takeIf { it > 0L }
    when (group.sessionKind) {
        SessionKind.OneSidedTaraGroup -> controller.navigate(
            LegacyReadonlyDestination(
                LegacyConversationReadonlyRoute(
                    legacyOpenId = sessionId,
                    searchTargetMessageId = targetMessageId,
                    searchTargetSeq = targetSeq,
                    source = ConversationDetailSource.ConversationSearch
                )
            ).route
        )
        SessionKind.MutualTaraGroup -> controller.navigate(
            ConversationDetailDestination(
                ConversationDetailRoute(
                    sessionId = sessionId,
                    searchTargetMessageId = targetMessageId,
                    searchTargetSeq = targetSeq,
                    source = ConversationDetailSource.ConversationSearch
                )
            ).route
        )
        SessionKind.AgentDirect -> controller.navigate(
            ConversationDetailDestination(
                ConversationDetailRoute(
                    sessionId = sessionId,
                    isMainTaraAgentChat = true,
                    searchTargetMessageId = targetMessageId,
                    searchTargetSeq = targetSeq,
                    source = ConversationDetailSource.ConversationSearch
                )
            ).route
        )
        else -> Unit
    }
}

/**
 * Draws one conversation group result: avatar, title with a fixed fallback when blank, and a
 * subtitle chosen by match count. A single match with a preview shows the highlighted snippet,
 * more than one match shows a count line, and any other case, such as a single match with no
 * preview, shows only the title.
 */
@Composable
fun MessageGroupRow(group: MessageSearchMessageGroup, onClick: () -> Unit) {
    val previewHit = group.previewHit
    Row(
        modifier = Modifier.fillMaxWidth()
            .testTag("v330_message_search_conversation_result")
            .throttledClickable(onClick = onClick)
            .padding(horizontal = 20.dp, vertical = 10.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        AsyncImage(
            model = group.avatarUrl,
            contentDescription = null,
            modifier = Modifier.size(56.dp).clip(CircleShape).background(Color.White.copy(alpha = 0.08f))
        )
        Spacer(Modifier.width(16.dp))
        Column(modifier = Modifier.weight(1f)) {
            Text(
                text = group.title.takeIf { it.isNotBlank() } ?: "聊天记录",
                color = messageDemoPrimary,
                fontSize = 16.sp,
                fontWeight = FontWeight.Medium,
                fontFamily = AppFonts.puhuiFont,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )
            when {
                group.matchedMessageCount == 1 && previewHit != null -> {
                    Spacer(Modifier.height(4.dp))
                    Text(
                        text = highlightedBody(previewHit.snippet, previewHit.highlightRanges),
                        color = messageSearchBody,
                        fontSize = 14.sp,
                        fontFamily = AppFonts.puhuiFont,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1
                    )
                }
                group.matchedMessageCount > 1 -> {
                    Spacer(Modifier.height(4.dp))
                    // The count is capped for display, e.g. 7 stays "7" while 150 becomes "99+".
                    val count = group.matchedMessageCount.takeIf { it <= 99 }?.toString() ?: "99+"
                    Text(
                        text = buildAnnotatedString {
                            append(count)
                            // The highlight span runs from 0 to the count string's length, so only
                            // the number is colored, e.g. 0 to 3 for "99+".
                            addStyle(
                                SpanStyle(color = messageDemoHighlight),
                                start = 0,
                                end = count.length
                            )
                            append(" 条相关聊天记录")
                        },
                        color = messageSearchBody,
                        fontSize = 14.sp,
                        fontFamily = AppFonts.puhuiFont,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1
                    )
                }
            }
        }
    }
}

/**
 * Shows every matched message inside one session, taken from messageHitsBySession; an unknown
 * session id falls back to a default page state. It tracks scroll and pagination under a
 * MessageHits key so the view model can restore the position and load more hits.
 */
@Composable
internal fun MessageSearchMessageDetailsScreen(navController: NavController, sessionId: String, viewModel: ConversationSearchViewModel) {
    val pageState = viewModel.state.collectAsState().value
    val page = pageState.messageHitsBySession[sessionId] ?: ConversationSearchPageState()
    val pageKey = SearchPageKey.MessageHits(sessionId)
    // The session snapshot feeds both the header count and every hit row; when it is null the
    // header shows 0 and no hit rows are emitted, though the trailing spinner or retry items can
    // still appear.
    val session = page.conversationSnapshot
    val listState = rememberSearchListState(page)
    TrackSearchScroll(listState, pageKey, viewModel)
    TrackSearchPagination(listState, page, pageKey, viewModel)
    Column(
        modifier = Modifier.fillMaxSize().background(messageDemoBackground)
            .statusBarsPadding().navigationBarsPadding().padding(top = 16.dp)
            .v330TestTagsAsResourceId()
            .testTag("v330_message_search_details_page")
    ) {
        MessageSearchDetailsHeader(
            count = session?.matchedMessageCount ?: 0,
            onBack = { navController.popBackStack() }
        )
        Spacer(Modifier.height(12.dp))
        // Unlike the primary page, Empty here shows the "nothing found" text and Error shows only
        // the retry widget.
        when (toPageBody(page.phase)) {
            MessageSearchPageBody.Loading -> MessageSearchLoadingIndicator()
            MessageSearchPageBody.Error -> TaraErrorWidget(onReplyClick = { viewModel.retry(pageKey) })
            MessageSearchPageBody.Empty -> MessageSearchEmptyContent()
            MessageSearchPageBody.Content -> LazyColumn(
                modifier = Modifier.fillMaxSize().dismissKeyboardOnUserScroll(),
                state = listState,
                contentPadding = PaddingValues(bottom = 24.dp)
            ) {
                // Hits are keyed by msgId, so message ids must be unique within the page or the
                // lazy list rejects them.
                session?.let { group ->
                    items(page.messageHits, key = { hit -> hit.msgId }) { hit ->
                        MessageHitRow(group = group, hit = hit, onClick = { navigateToHit(navController, group, hit) })
                    }
                }
                // The append spinner and inline retry follow the hits, so they appear at the
                // bottom where pagination was triggered.
                if (page.phase == SearchPagePhase.Appending) item(key = "append-loading") { MessageSearchLoadingIndicator() }
                if (page.phase == SearchPagePhase.ErrorWithPreview) item(key = "inline-retry") { MessageSearchInlineRetry { viewModel.retry(pageKey) } }
            }
        }
    }
}

/**
 * Draws the details title bar with the back button pinned to the start and the match count
 * centered, capped so e.g. 120 shows as "99+".
 */
@Composable
fun MessageSearchDetailsHeader(count: Int, onBack: () -> Unit) {
    val displayCount = count.takeIf { it <= 99 }?.toString() ?: "99+"
    Box(modifier = Modifier.fillMaxWidth().height(44.dp).padding(horizontal = 16.dp), contentAlignment = Alignment.Center) {
        Box(Modifier.align(Alignment.CenterStart)) { MessageSearchBackButton("返回", onClick = onBack) }
        Text(
            "$displayCount 条相关聊天记录",
            color = messageDemoPrimary,
            fontSize = 18.sp,
            fontWeight = FontWeight.Medium,
            fontFamily = AppFonts.puhuiFont
        )
    }
}

/**
 * Centered "nothing found" text, used by the details and more pages when the phase is
 * BusinessEmpty.
 */
@Composable
fun MessageSearchEmptyContent() {
    Text(
        text = "没有搜到相关的内容",
        modifier = Modifier
            .fillMaxWidth()
            .testTag("v330_message_search_empty")
            .padding(vertical = 8.dp),
        color = messageDemoSecondary,
        fontSize = 16.sp,
        textAlign = TextAlign.Center
    )
}

/**
 * Draws one matched message: the group's avatar, then a title that falls back from sender name to
 * group title to a fixed label, whichever is first non-blank, then the highlighted snippet on one
 * line.
 */
@Composable
fun MessageHitRow(group: MessageSearchMessageGroup, hit: MessageSearchHit, onClick: () -> Unit) {
    Row(
        modifier = Modifier.fillMaxWidth().testTag("v330_message_search_message_hit")
            .throttledClickable(onClick = onClick).padding(horizontal = 20.dp, vertical = 10.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        AsyncImage(model = group.avatarUrl, contentDescription = null, modifier = Modifier.size(56.dp).clip(CircleShape).background(Color.White.copy(alpha = 0.08f)))
        Spacer(Modifier.width(16.dp));
        Column(modifier = Modifier.weight(1f)) {
            Text(
                hit.senderName.takeIf { it.isNotBlank() } ?: group.title.takeIf { it.isNotBlank() } ?: "聊天记录",
                color = messageDemoPrimary,
                fontSize = 16.sp,
                fontWeight = FontWeight.Medium,
                fontFamily = AppFonts.puhuiFont,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )
            Spacer(Modifier.height(4.dp))
            Text(
                highlightedBody(hit.snippet, hit.highlightRanges),
                color = messageSearchBody,
                fontSize = 14.sp,
                fontFamily = AppFonts.puhuiFont,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )
        }
    }
}

/**
 * Shows the full list of one result type, with its own query field, a scroll position and
 * pagination under a SecondaryPageKey, and the same wait-for-keyboard dispatching as the primary
 * page. The when over type has no else branch, so Contacts and Conversations are the only values
 * it accepts.
 */
@Composable
internal fun MessageSearchMoreScreen(navController: NavController, socialMainViewModel: SocialMainViewModel, type: MessageSearchSecondaryType, viewModel: ConversationSearchViewModel) {
    val pageState = viewModel.state.collectAsState().value
    val page = pageState.secondaryPages[type] ?: ConversationSearchPageState()
    val pageKey = SearchPageKey.SecondaryPageKey(type)
    val listState = rememberSearchListState(page)
    val focusManager = LocalFocusManager.current
    val keyboardController = LocalSoftwareKeyboardController.current
    val textToolbar = LocalTextToolbar.current
    val dismissSecondarySearchInput: () -> Unit = {
        focusManager.clearFocus(force = true)
        keyboardController?.hide()
        textToolbar.hide()
    }
    val dispatchAfterSecondaryImeSettled = rememberImeSettledActionDispatcher(
        dismissKeyboard = dismissSecondarySearchInput
    )
    val openSecondaryMessageGroup: (MessageSearchMessageGroup) -> Unit = { group ->
        dispatchAfterSecondaryImeSettled {
            openMessageGroup(navController, viewModel, pageKey, group)
        }
    }
    TrackSearchScroll(listState, pageKey, viewModel)
    TrackSearchPagination(listState, page, pageKey, viewModel)
    Column(
        modifier = Modifier.fillMaxSize().background(messageDemoBackground)
            .statusBarsPadding().navigationBarsPadding()
            .v330TestTagsAsResourceId()
            .testTag("v330_message_search_secondary_page")
    ) {
        Row(
            modifier = Modifier.padding(horizontal = 16.dp, vertical = 16.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            MessageSearchBackButton("返回", onClick = {
                dispatchAfterSecondaryImeSettled { navController.popBackStack() }
            })
            // Edits here go only to the secondary page for this type; no focus requester is
            // passed, so this field is not focused automatically.
            MessageSearchField(
                value = page.rawInput,
                onValueChange = { viewModel.onSecondaryInputChanged(type, it) },
                modifier = Modifier.weight(1f),
                placeholder = when (type) {
                    MessageSearchSecondaryType.Contacts -> "查找联系人"
                    MessageSearchSecondaryType.Conversations -> "查找聊天记录"
                }
            )
        }
        // Both lists are always rendered, contacts first and then groups, whichever type the page
        // is.
        val contacts = page.result.contacts
        val groups = page.result.messageGroups
        when (toPageBody(page.phase)) {
            MessageSearchPageBody.Loading -> MessageSearchLoadingIndicator()
            MessageSearchPageBody.Error -> TaraErrorWidget(onReplyClick = { viewModel.retry(pageKey) })
            MessageSearchPageBody.Empty -> MessageSearchEmptyContent()
            MessageSearchPageBody.Content -> LazyColumn(
                modifier = Modifier.fillMaxSize().dismissKeyboardOnUserScroll(),
                state = listState,
                contentPadding = PaddingValues(bottom = 24.dp)
            ) {
                // Contacts are keyed by userId and groups by sessionId in the same lazy list; keys
                // must be unique across the whole list, so a userId equal to a sessionId would
                // clash.
                items(contacts, key = { contact -> contact.userId }) { contact ->
                    ContactResultRow(contact) {
                        dispatchAfterSecondaryImeSettled { socialMainViewModel.openContact(contact, navController) }
                    }
                }
                items(groups, key = { group -> group.sessionId }) { group -> MessageGroupRow(group) { openSecondaryMessageGroup(group) } }
                // Exactly one of these trailing items can show, since each tests a different
                // phase.
                if (page.phase == SearchPagePhase.PreviewRefreshing) item(key = "fresh-loading") { MessageSearchLoadingIndicator() }
                if (page.phase == SearchPagePhase.Appending) item(key = "append-loading") { MessageSearchLoadingIndicator() }
                if (page.phase == SearchPagePhase.ErrorWithPreview) item(key = "inline-retry") { MessageSearchInlineRetry { viewModel.retry(pageKey) } }
            }
        }
    }
}

/**
 * Draws one contact: avatar and the highlighted title, ellipsized to one line.
 */
@Composable
fun ContactResultRow(contact: MessageSearchContactResult, onClick: () -> Unit) {
    Row(
        modifier = Modifier.fillMaxWidth().testTag("v330_message_search_contact_result")
            .throttledClickable(onClick = onClick).padding(horizontal = 20.dp, vertical = 10.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        AsyncImage(model = contact.avatarUrl, contentDescription = null, modifier = Modifier.size(56.dp).clip(CircleShape).background(Color.White.copy(alpha = 0.08f)));
        Spacer(Modifier.width(16.dp));
        Text(
            highlightedBody(contact.title, contact.highlightRanges),
            modifier = Modifier.weight(1f),
            color = messageDemoPrimary,
            fontSize = 16.sp,
            fontWeight = FontWeight.Medium,
            fontFamily = AppFonts.puhuiFont,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1
        )
    }
}

/**
 * Builds a conversation detail route that carries only the contact's user id as its target.
 */
fun contactDetailRoute(contact: MessageSearchContactResult): ConversationDetailRoute {
    return ConversationDetailRoute(
        targetUserId = contact.userId
    )
}

/** “查找 Tara 号：xxx” 入口。 */
@Composable
fun MessageSearchTaraEntry(keyword: String, onClick: () -> Unit) {
    // Prefix text and keyword are separate Texts, so only the keyword takes the highlight color
    // and is ellipsized when long.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .testTag("v330_message_search_tara_lookup")
            .throttledClickable(onClick = onClick)
            .padding(horizontal = 16.dp, vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Box(
            modifier = Modifier
                .size(48.dp)
                .background(Color.White.copy(alpha = 0.08f), CircleShape),
            contentAlignment = Alignment.Center
        ) {
            // Color.Unspecified keeps the drawable's own colors instead of tinting it.
            Icon(
                painter = painterResource(R.drawable.ic_add_tara),
                contentDescription = null,
                modifier = Modifier.size(24.dp),
                tint = Color.Unspecified
            )
        }
        Spacer(Modifier.width(12.dp))
        Text(
            text = "查找Tara号：",
            color = messageDemoPrimary,
            fontSize = 16.sp,
            maxLines = 1
        )
        Text(
            text = keyword,
            modifier = Modifier.weight(1f),
            color = messageDemoHighlight,
            fontSize = 16.sp,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1
        )
    }
}

/**
 * Full-width tappable retry text shown below results that are still visible after a failed load.
 */
@Composable
fun MessageSearchInlineRetry(onClick: () -> Unit) {
    Text(
        text = "加载失败，点击重试",
        modifier = Modifier
            .fillMaxWidth()
            .testTag("v330_message_search_retry")
            .throttledClickable(onClick = onClick)
            .padding(20.dp),
        color = messageDemoSecondary,
        fontSize = 15.sp,
        fontFamily = AppFonts.puhuiFont,
        textAlign = TextAlign.Center
    )
}

/**
 * The test tag is chosen by comparing text against the exact contacts label; any other text gets
 * the conversations tag.
 */
@Composable
fun MoreRow(text: String, onClick: () -> Unit) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .testTag(
                if (text == "更多联系人") {
                    "v330_message_search_more_contacts"
                } else {
                    "v330_message_search_more_conversations"
                }
            )
            .throttledClickable(onClick = onClick)
    ) {
        // The divider sits inside the clickable column, above the label.
        MoreRowDivider()
        Text(
            text = text,
            modifier = Modifier.padding(start = 20.dp, top = 16.dp, bottom = 6.dp),
            color = messageDemoSecondary,
            fontSize = 15.sp,
            fontFamily = AppFonts.puhuiFont
        )
    }
}

@Composable
fun MoreRowDivider() {
    Spacer(
        Modifier
            .padding(horizontal = 20.dp)
            .fillMaxWidth()
            .height(1.dp)
            .background(Color.White.copy(alpha = 0.05f))
    )
}

/**
 * Streams the list's first visible index and offset to the view model under the given page key.
 * snapshotFlow emits whenever either value changes, distinctUntilChanged drops repeats, and the
 * collection lasts until a key changes or the composable leaves. The stored position is what
 * rememberSearchListState reads back.
 */
@Composable
internal fun TrackSearchScroll(listState: LazyListState, pageKey: SearchPageKey, viewModel: ConversationSearchViewModel) {
    LaunchedEffect(listState, pageKey, viewModel) {
        snapshotFlow { listState.firstVisibleItemIndex to listState.firstVisibleItemScrollOffset }
            .distinctUntilChanged()
            .collect { (index, offset) ->
                viewModel.onScrollChanged(pageKey, index, offset)
            }
    }
}

@Composable
internal fun TrackSearchPagination(
    listState: LazyListState,
    page: ConversationSearchPageState,
    pageKey: SearchPageKey,
    viewModel: ConversationSearchViewModel
) {
    // Keyed on hasMore and phase, so the effect restarts and captures a fresh page whenever either
    // changes; inside collect, page is the one captured at launch. Because repeated true values
    // are dropped, a restart after a page arrives is what lets a list still sitting at the end ask
    // again.
    LaunchedEffect(listState, page.hasMore, page.phase, pageKey, viewModel) {
        snapshotFlow {
            val layoutInfo = listState.layoutInfo
            // -1 stands for "no visible item".
            val lastVisibleIndex = layoutInfo.visibleItemsInfo.lastOrNull()?.index ?: -1
            // E.g. 20 items with the last visible index 19 gives 19 >= 19, true. An empty list
            // gives -1 >= -1, so it also counts as having reached the end.
            lastVisibleIndex >= layoutInfo.totalItemsCount - 1
        }
            .distinctUntilChanged()
            .collect { reachedEnd ->
                if (reachedEnd && page.hasMore) {
                    viewModel.loadNextPage(pageKey)
                }
            }
    }
}

/**
 * Maps a search phase to one of four bodies: FirstLoading to Loading, Error to Error,
 * BusinessEmpty to Empty, and every other phase, such as PreviewRefreshing, Appending or
 * ErrorWithPreview, to Content, where callers add the extra spinner or retry row themselves.
 */
fun toPageBody(phase: SearchPagePhase): MessageSearchPageBody {
    return when (phase) {
        SearchPagePhase.FirstLoading -> MessageSearchPageBody.Loading
        SearchPagePhase.Error -> MessageSearchPageBody.Error
        SearchPagePhase.BusinessEmpty -> MessageSearchPageBody.Empty
        else -> MessageSearchPageBody.Content
    }
}

/**
 * Wraps the list state in key(page.generation): when the generation changes, the old state is
 * dropped and a new one starts from the stored scroll index and offset. Within one generation,
 * later changes to page.scroll do not move the list, because the initial values are used only when
 * the state is first created.
 */
@Composable
fun rememberSearchListState(page: ConversationSearchPageState): LazyListState {
    return key(page.generation) {
        rememberLazyListState(page.scroll.index, page.scroll.offset)
    }
}

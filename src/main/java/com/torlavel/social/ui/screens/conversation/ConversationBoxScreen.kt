/*
 * Shows the conversations inside one helping box: it loads the box through the view model, then
 * shows a loading state, a full-page error, an empty state or a paged list split into current rows
 * and a history section. It also reports page readiness to performance tracking. Every row sits in
 * a swipe container whose hide action is driven by one ConversationRowExpansionController shared
 * by all rows. That controller is collapsed on back press, navigation change, lifecycle stop,
 * scroll start and disposal, and when the expanded row leaves the items. More pages are requested
 * when the last list item becomes visible, or directly when a loaded page produced no rows but
 * more remain.
 */
package com.torlavel.social.ui.screens.conversation

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.gestures.draggable
import androidx.compose.foundation.gestures.rememberDraggableState
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.role
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.navigation.NavController
import coil.compose.AsyncImage
import com.torlavel.social.R
import com.torlavel.social.model.conversation.ConversationListItem
import com.torlavel.social.model.conversation.ConversationSenderType
import com.torlavel.social.model.conversation.ConversationMappers
import com.torlavel.social.performance.PerformancePage
import com.torlavel.social.performance.PerformancePageEffect
import com.torlavel.social.performance.PerformancePageContentObservation
import com.torlavel.social.performance.performanceHiltViewModel
import com.torlavel.social.theme.DialogBackground
import com.torlavel.social.theme.OutLine
import com.torlavel.social.theme.TextDisable
import com.torlavel.social.theme.TextPrimary
import com.torlavel.social.theme.TextSecondary
import com.torlavel.social.ui.components.CommonLoading
import com.torlavel.social.ui.components.CommonTitleBar
import com.torlavel.social.ui.components.ConversationSwipeActionContainer
import com.torlavel.social.ui.components.TaraErrorWidget
import com.torlavel.social.ui.components.TaraMiddleButton
import com.torlavel.social.ui.semantics.pageSemantics
import com.torlavel.social.utils.clickableWithoutDoubleClickNoIndication
import com.torlavel.social.utils.displayTextOrDefault
import com.torlavel.social.utils.DateUtils
import com.torlavel.social.utils.stripRichText
import com.torlavel.social.viewmodel.conversation.ConversationInboxMapper
import com.torlavel.social.viewmodel.conversation.ConversationBoxViewModel
import com.torlavel.social.viewmodel.conversation.ConversationRowExpansionController
import com.torlavel.social.viewmodel.conversation.ConversationSwipePresentationSnapshot
import com.torlavel.social.viewmodel.conversation.ConversationActionState
import com.torlavel.social.model.conversation.ConversationHomeAction
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.launch

/**
 * boxItemId keys the initial load, the swipe controller and the readiness check; a null or blank
 * title falls back to a fixed title string.
 */
@Composable
fun ConversationBoxScreen(
    navController: NavController,
    boxItemId: String,
    title: String?,
    viewModel: ConversationBoxViewModel = performanceHiltViewModel(),
) {
    // collectAsState without an initial value reads the view model's StateFlow, so every field
    // used below comes from one consistent snapshot per recomposition.
    val state by viewModel.state.collectAsState()
    // Performance readiness only counts once the loaded box matches the requested one
    val readiness = if (boxItemId.isNotBlank() && state.boxItemId == boxItemId) {
        // While the matching box loads, the observation is built positionally with only its first
        // flag set; an error maps to a full-page error, and otherwise content counts only when
        // items is non-empty.
        when {
            state.isLoading -> PerformancePageContentObservation(true, false, false, false)
            state.errorMessage != null -> PerformancePageContentObservation.create(hasFullPageError = true)
            else -> PerformancePageContentObservation.create(hasContent = state.items.isNotEmpty())
        }
    } else {
        // A blank id, or a state still holding another box's data, reports every flag false, so
        // data left over from a previous box never marks this page ready.
        PerformancePageContentObservation(false, false, false, false)
    }
    PerformancePageEffect(page = PerformancePage.HELP_CHAT, observation = readiness)

    val coroutineScope = rememberCoroutineScope()
    val listState = rememberLazyListState()
    // The paging collector below is keyed only on listState and never restarts, so it reads
    // hasMore and isLoading through this updated reference to see current values.
    val latestState by rememberUpdatedState(state)
    // Remembered per boxItemId, so switching to another box starts with a fresh controller and
    // drops any expanded or confirming row; the true argument is passed as it stands.
    val swipeState = remember(boxItemId) { ConversationRowExpansionController(true) }
    // This collected value drives recomposition, while the callbacks below read
    // swipeState.snapshot.value directly to act on the freshest value.
    val swipePresentation by swipeState.snapshot.collectAsState()
    val lifecycleOwner = LocalLifecycleOwner.current

    // Back is intercepted only while a row is expanded, so otherwise it pops normally; the inner
    // recheck covers the snapshot changing between composition and the callback.
    BackHandler(enabled = swipePresentation.expandedRowId != null) {
        if (swipeState.snapshot.value.expandedRowId != null) {
            swipeState.collapseRow()
        }
    }

    // Keyed on the controller, lifecycle owner and nav controller, so a change of any of them
    // removes the old listener and observer before new ones are added. NavController calls a newly
    // added listener with the current destination, so registering it also collapses once.
    DisposableEffect(swipeState, lifecycleOwner, navController) {
        val destinationListener = NavController.OnDestinationChangedListener { _, _, _ ->
            swipeState.collapseRow()
        }
        val observer = object : DefaultLifecycleObserver {
            override fun onStop(owner: LifecycleOwner) {
                swipeState.collapseRow()
            }
        }
        navController.addOnDestinationChangedListener(destinationListener)
        lifecycleOwner.lifecycle.addObserver(observer)
        // Removing both registrations avoids leaking callbacks into a disposed screen, and the
        // final collapse leaves no row open when the screen leaves composition.
        onDispose {
            navController.removeOnDestinationChangedListener(destinationListener)
            lifecycleOwner.lifecycle.removeObserver(observer)
            swipeState.collapseRow()
        }
    }

    // distinctUntilChanged keeps only transitions of isScrollInProgress, so a collapse happens
    // once when each scroll starts and nothing happens when it stops.
    LaunchedEffect(listState, swipeState) {
        snapshotFlow { listState.isScrollInProgress }
            .distinctUntilChanged()
            .collect { scrolling ->
                if (scrolling) {
                    swipeState.collapseRow()
                }
            }
    }

    // Collapse the expanded row once it no longer belongs to the loaded items
    LaunchedEffect(state.items, swipeState) {
        // The effect reruns whenever the items list changes. For example, after a hidden row is
        // removed, no item's buildInboxRow roomItemId matches the expanded id any more, so the row
        // is collapsed; items whose buildInboxRow returns null never match.
        val expandedRowId = swipeState.snapshot.value.expandedRowId
        if (expandedRowId != null &&
            state.items.none { item ->
                ConversationInboxMapper.buildInboxRow(item, boxItemId)?.roomItemId == expandedRowId
            }
        ) {
            swipeState.collapseRow()
        }
    }

    // Runs on first composition and again only when boxItemId changes, not on ordinary
    // recomposition.
    LaunchedEffect(boxItemId) {
        viewModel.load(boxItemId)
    }

    LaunchedEffect(listState) {
        // reachedEnd is true when the list is non-empty and the last visible index is at least
        // totalItemsCount minus one. With 12 items, a last visible index of 11 gives true and 10
        // gives false. The divider and end notice count as items too. snapshotFlow emits only
        // changed values, so each arrival at the end triggers one check.
        snapshotFlow {
            val layoutInfo = listState.layoutInfo
            val lastVisibleIndex = layoutInfo.visibleItemsInfo.lastOrNull()?.index ?: -1
            layoutInfo.totalItemsCount > 0 && lastVisibleIndex >= layoutInfo.totalItemsCount - 1
        }.collect { reachedEnd ->
            if (reachedEnd && latestState.hasMore && !latestState.isLoading) {
                // hasMore and isLoading are read through latestState so the check uses current
                // values instead of those captured when the collector started.
                viewModel.loadNextPage()
            }
        }
    }

    // A loaded page with no rows but more to come gives the list nothing to reach the end of, so
    // the next page is requested here.
    LaunchedEffect(state.currentItems, state.historyItems, state.hasMore, state.isLoading, state.isLoadingMore) {
        // Either error stops this, so a failing page does not repeat the request. isLoadingMore is
        // a key, so when a load finishes with no rows and hasMore still true, this effect reruns
        // and requests the following page.
        if (state.currentItems.isEmpty() && state.historyItems.isEmpty() && state.hasMore &&
            !state.isLoading && state.errorMessage == null && state.loadMoreErrorMessage == null
        ) {
            // Launched apart from the effect, so the state changes the load makes don't cancel it.
            coroutineScope.launch { viewModel.loadNextPage() }
        }
    }

    // Used whenever title is null or blank.
    val screenTitle = title?.takeIf { it.isNotBlank() } ?: "Tara 帮你聊"

    Scaffold(
        modifier = Modifier
            .fillMaxSize()
            .pageSemantics("page:im3-helping-list"),
        topBar = {
            CommonTitleBar(
                navController = navController,
                title = screenTitle,
                titleFontSize = 19f,
                actionIcon = R.drawable.ic_title_tara_setting,
                navigationContentDescription = "Tara helping back button",
                onBackClick = { navController.popBackStack() },
            )
        },
        containerColor = Color.Black,
    ) { innerPadding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(Color.Black)
                .padding(innerPadding),
        ) {
            HorizontalDivider(color = OutLine)
            // Order matters: full-page loading first, then a full-page error, then content. A
            // load-more error therefore never hides rows that are already shown.
            if (state.isLoading) {
                Box(
                    modifier = Modifier.fillMaxSize(),
                    contentAlignment = Alignment.Center,
                ) {
                    CommonLoading()
                }
            } else if (state.errorMessage != null) {
                // The retry calls load for the same box from a coroutine in the screen's scope.
                TaraErrorWidget(
                    onReplyClick = {
                        coroutineScope.launch {
                            viewModel.load(boxItemId)
                        }
                    },
                )
            } else {
                val currentItems = state.currentItems
                val historyItems = state.historyItems
                // The empty state needs both sections empty and no more pages. Empty sections with
                // more pending fall through to the list, which stays empty while the effect above
                // fetches.
                if (currentItems.isEmpty() && historyItems.isEmpty() && !state.hasMore) {
                    Box(modifier = Modifier.fillMaxSize()) {
                        ConversationBoxEmptyState(
                            modifier = Modifier.align(Alignment.Center),
                            onClick = { navController.navigate("publish_status") },
                        )
                    }
                } else {
                    // A single list holds the current rows, then the divider and history rows when
                    // there is history, then the end notice once paging is done.
                    LazyColumn(
                        modifier = Modifier.fillMaxSize(),
                        state = listState,
                        contentPadding = PaddingValues(bottom = 20.dp),
                    ) {
                        // Current rows pass allowY2kExpansion false. The click target prefers the
                        // swipe row's roomItemId and falls back to the inbox item id when
                        // buildInboxRow returns null.
                        items(currentItems) { item ->
                            HelpingSwipeActionRow(
                                item = item,
                                helpingRoomItemId = boxItemId,
                                swipePresentation = swipePresentation,
                                swipeState = swipeState,
                                model = viewModel,
                            ) { row ->
                                ConversationBoxItemRow(
                                    item = item,
                                    allowY2kExpansion = false,
                                    onItemClick = {
                                        navController.navigate("helping_chat/${row?.roomItemId ?: item.inbox.itemId}")
                                    },
                                    onAvatarClick = { userId -> navController.navigate("user_profile/$userId") },
                                )
                            }
                        }
                        // The divider is added only when history exists, so it never separates
                        // current rows from an empty section.
                        if (historyItems.isNotEmpty()) {
                            item {
                                HelpingHistoryDivider()
                            }
                            // History rows pass allowY2kExpansion true, which selects the legacy
                            // semantics label and the view-style action button in the row.
                            items(historyItems) { item ->
                                HelpingSwipeActionRow(
                                    item = item,
                                    helpingRoomItemId = boxItemId,
                                    swipePresentation = swipePresentation,
                                    swipeState = swipeState,
                                    model = viewModel,
                                ) { row ->
                                    ConversationBoxItemRow(
                                        item = item,
                                        allowY2kExpansion = true,
                                        onItemClick = {
                                            navController.navigate("helping_chat/${row?.roomItemId ?: item.inbox.itemId}")
                                        },
                                        onAvatarClick = { userId -> navController.navigate("user_profile/$userId") },
                                    )
                                }
                            }
                        }
                        // The end notice appears only after the last page; it also adds one to the
                        // totalItemsCount that end detection uses.
                        if (!state.hasMore) {
                            item {
                                HelpingEndNotice()
                            }
                        }
                    }
                }
            }
        }
    }
}

/**
 * Draws the row's preview lines on a rounded card, each as one ellipsized line, followed by a
 * fixed prompt with an arrow. The card has no click of its own; taps reach the surrounding row.
 */
@Composable
private fun ConversationBoxSummaryCard(
    previewLines: List<String>,
) {
    // ifEmpty swaps an empty list for one fixed placeholder line, so the card never renders
    // without text.
    val safeLines = previewLines.ifEmpty { listOf("暂无聊天摘要") }
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(12.dp))
            .background(DialogBackground)
            .padding(12.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // Each line gets an accessibility description numbered from 1, so duplicate lines stay
        // distinguishable.
        safeLines.forEachIndexed { index, line ->
            Text(
                text = line,
                modifier = Modifier.semantics {
                    contentDescription = "Tara helping preview line ${index + 1}: $line"
                },
                color = TextSecondary,
                fontSize = 12.sp,
                lineHeight = 16.sp,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
            // Added after every line; together with the spacer below this leaves an 8dp gap before
            // the prompt row.
            Spacer(modifier = Modifier.height(4.dp))
        }
        Spacer(modifier = Modifier.height(4.dp))
        Row(
            modifier = Modifier,
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start,
        ) {
            Text(
                text = "查看完整对话",
                color = TextDisable,
                fontSize = 12.sp,
                lineHeight = 16.sp,
                overflow = TextOverflow.Ellipsis,
                maxLines = 2,
            )
            Icon(
                painter = painterResource(id = R.drawable.ic_colunm_arrow),
                contentDescription = null,
                tint = Color.Unspecified,
                modifier = Modifier
                    .padding(start = 2.dp)
                    .size(12.dp),
            )
        }
    }
}

/**
 * Pill-shaped action button. isLegacy selects a 54dp view variant without an icon; otherwise a
 * 74dp reply variant with an icon.
 */
@Composable
private fun ConversationBoxActionButton(
    itemId: String,
    isLegacy: Boolean,
    onClick: () -> Unit,
    clickDebounceResetKey: Any? = Unit,
) {
    val itemWidth = if (isLegacy) 54.dp else 74.dp
    val interactionSource = remember { MutableInteractionSource() }
    val baseModifier = Modifier
        .width(itemWidth)
        .height(29.dp)
        .border(width = 1.dp, Color(0xFF323436), shape = CircleShape)

    // A null clickDebounceResetKey becomes Unit before it is passed as the key.
    // clearAndSetSemantics discards the icon's and text's own semantics, so the button is read as
    // one element with only this description and role.
    Row(
        modifier = baseModifier.clickableWithoutDoubleClickNoIndication(
            interactionSource = interactionSource,
            onClick = onClick,
            key = clickDebounceResetKey ?: Unit,
        )
            .clearAndSetSemantics {
                contentDescription = if (isLegacy) {
                    "Tara helping view button"
                } else {
                    "Tara helping reply button $itemId"
                }
                role = Role.Button
            },
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Center,
    ) {
        if (!isLegacy) {
            Icon(
                painter = painterResource(id = R.drawable.ic_help_chat_reply),
                contentDescription = null,
                tint = Color.Unspecified,
                modifier = Modifier.size(16.dp),
            )
            Spacer(modifier = Modifier.width(4.dp))
        }
        Text(
            text = if (isLegacy) "查看" else "回复",
            color = TextPrimary.copy(alpha = 0.9f),
            fontSize = 15.sp,
            fontWeight = FontWeight.Normal,
        )
    }
}

private fun normalizeDisplayName(value: String?): String {
    return (value ?: "")
        .trim()
        .removePrefix("@")
        .removeSuffix("的Tara")
        .trim()
}

@Composable
internal fun ConversationBoxItemRow(
    item: ConversationListItem,
    allowY2kExpansion: Boolean,
    onItemClick: () -> Unit,
    onAvatarClick: (String) -> Unit,
    horizontalDragEnabled: Boolean = true,
    clickDebounceResetKey: Any? = Unit,
) {
    val rowInteractionSource = remember { MutableInteractionSource() }
    // Swallows horizontal drags so they do not reach the surrounding swipe container
    val unsupportedHorizontalDragState = rememberDraggableState { }
    // With a null or blank title, name is empty and matches any member whose normalized names are
    // also empty.
    val name = normalizeDisplayName(item.display.title)
    val chatMembers = item.chatState?.members.orEmpty()
    // Four fallbacks in order: the first User member with a non-blank memberId whose normalized
    // name matches gives memberId. Next, the first member with a non-blank ownerUserId and a
    // matching name gives ownerUserId. Then the single distinct non-blank User memberId, then the
    // single distinct non-blank ownerUserId. singleOrNull yields null for zero or several distinct
    // ids, so User members "u1" and "u2" with no name match fall through to the owners.
    val senderUserId = chatMembers.firstOrNull { member ->
        member.memberType == ConversationSenderType.User &&
            member.memberId.isNotBlank() &&
            (
                normalizeDisplayName(member.displayName) == name ||
                    normalizeDisplayName(member.ownerDisplayName) == name
                )
    }?.memberId ?: chatMembers.firstOrNull { member ->
        !member.ownerUserId.isNullOrBlank() &&
            (
                normalizeDisplayName(member.ownerDisplayName) == name ||
                    normalizeDisplayName(member.displayName) == name
                )
    }?.ownerUserId ?: chatMembers
        .filter { member -> member.memberType == ConversationSenderType.User }
        .mapNotNull { member -> member.memberId.takeIf { it.isNotBlank() } }
        .distinct()
        .singleOrNull() ?: chatMembers
        .mapNotNull { member -> member.ownerUserId?.takeIf { it.isNotBlank() } }
        .distinct()
        .singleOrNull()
    // The order of modifiers matters: padding comes last, so the click and drag areas include the
    // padding. Setting horizontalDragEnabled to false turns the swallowing draggable off.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(12.dp))
            .draggable(
                state = unsupportedHorizontalDragState,
                orientation = Orientation.Horizontal,
                enabled = horizontalDragEnabled,
            )
            .clickableWithoutDoubleClickNoIndication(
                interactionSource = rowInteractionSource,
                onClick = onItemClick,
                key = clickDebounceResetKey ?: Unit,
            )
            .semantics {
                // History rows get a legacy label; both labels carry the inbox item id.
                contentDescription = if (allowY2kExpansion) {
                    "Tara helping legacy row ${item.inbox.itemId}"
                } else {
                    "Tara helping row ${item.inbox.itemId}"
                }
            }
            .padding(horizontal = 16.dp, vertical = 12.dp),
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(45.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The default avatar covers both loading and failure. The avatar is clickable only
            // when senderUserId was resolved.
            AsyncImage(
                model = item.display.avatarUrl,
                contentDescription = null,
                modifier = Modifier
                    .size(45.dp)
                    .clip(CircleShape)
                    .helpingProfileClickModifier(
                        profileTargetUserId = senderUserId,
                        contentDescription = "Tara helping profile button ${item.inbox.itemId}",
                        onProfileClick = onAvatarClick,
                    ),
                placeholder = painterResource(id = R.drawable.ic_default_user_avatar),
                error = painterResource(id = R.drawable.ic_default_user_avatar),
            )
            Spacer(modifier = Modifier.width(12.dp))
            Column(
                modifier = Modifier.weight(1f),
            ) {
                // displayTextOrDefault supplies a fallback name. Each use of the profile modifier
                // remembers its own interaction source, so the avatar and the title click
                // separately.
                Text(
                    modifier = Modifier.helpingProfileClickModifier(
                        profileTargetUserId = senderUserId,
                        contentDescription = "Tara helping profile button ${item.inbox.itemId}",
                        onProfileClick = onAvatarClick,
                    ),
                    text = displayTextOrDefault(item.display.title, "未命名"),
                    color = TextPrimary.copy(alpha = 0.9f),
                    fontSize = 16.sp,
                    fontWeight = FontWeight.SemiBold,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
                Spacer(modifier = Modifier.height(2.dp))
                // Prefer the display timestamp, then the preview time, then the inbox sort time. A
                // value of zero or less shows "新朋友" instead of a day. The value is divided by 1000
                // because formatSecondsTimestamp receives seconds.
                val timestampMs = item.display.timestampMs
                    ?: item.display.previewTimeMs
                    ?: item.inbox.sortTimeMs
                // Integer division truncates, so 90500 ms becomes 90 seconds.
                val timeText = if (timestampMs > 0L) DateUtils.formatSecondsTimestamp(timestampMs / 1000) else "新朋友"
                // The first positive value of sessionLastSeq then lastSeq, else zero. For example,
                // sessionLastSeq 0 and lastSeq 7 give 7.
                val chatCount = listOfNotNull(item.chatState?.sessionLastSeq, item.chatState?.lastSeq)
                    .firstOrNull { it > 0L }
                    ?: 0L
                // userMsgCount wins whenever it is non-null, even when it is zero; chatCount is
                // shown only when chatState or userMsgCount is null.
                Text(
                    text = "$timeText · 聊了${item.chatState?.userMsgCount ?: chatCount}句",
                    color = TextPrimary.copy(alpha = 0.6f),
                    fontSize = 13.sp,
                    lineHeight = 16.sp,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
            }
            // The unread dot comes from toInboxRow, not from buildInboxRow as the swipe row does;
            // a null row shows no dot.
            if (ConversationInboxMapper.toInboxRow(item)?.isUnread == true) {
                Box(
                    modifier = Modifier
                        .padding(end = 12.dp)
                        .size(8.dp)
                        .background(Color(0xFFFF5A5F), CircleShape),
                )
            }
            // The button shares onItemClick and the reset key with the row, so tapping it
            // navigates exactly like tapping the row.
            ConversationBoxActionButton(
                itemId = item.inbox.itemId,
                isLegacy = allowY2kExpansion,
                onClick = onItemClick,
                clickDebounceResetKey = clickDebounceResetKey,
            )
        }
        Spacer(modifier = Modifier.height(12.dp))
        // Messages are ordered by sortedMessages before the preview text is extracted, so take(2)
        // below keeps the first two in that order.
        val previewMessages = ConversationMappers.sortedMessages(item.chatState?.previewMessages.orEmpty())
        // Keep at most the first two non-blank previews after rich text is stripped, then reverse
        // them so the two lines display in the opposite order to sortedMessages.
        val latestPreviews = previewMessages
            .mapNotNull { message -> ConversationMappers.messagePreviewText(message)?.let { stripRichText(it) } }
            .filter { it.isNotBlank() }
            .take(2)
            .asReversed()
        // Two message previews are used as they are. Otherwise the gap is filled from previewText
        // lines, trimmed, non-blank and reversed, skipping lines already present and placed before
        // the message lines. Example: messages give [m] and previewText "a\nb" gives [b, a], so
        // take(1) gives [b] and the result is [b, m]. With neither source, the list is empty and
        // the card shows its placeholder.
        val fallbackLines = if (latestPreviews.size >= 2) {
            latestPreviews
        } else {
            val displayPreviewLines = item.display.previewText
                ?.lineSequence()
                ?.map { it.trim() }
                ?.filter { it.isNotBlank() }
                ?.toList()
                .orEmpty()
                .asReversed()
            displayPreviewLines
                .filterNot { latestPreviews.contains(it) }
                .take(2 - latestPreviews.size) + latestPreviews
        }.take(2)

        ConversationBoxSummaryCard(previewLines = fallbackLines)
    }
}

/**
 * Centred message and a fixed-width button; the button runs onClick, which the screen wires to the
 * publish route.
 */
@Composable
internal fun ConversationBoxEmptyState(
    modifier: Modifier = Modifier,
    onClick: () -> Unit,
) {
    Column(
        modifier = modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(
            text = "暂时没有人来找你的Tara聊天\n快去发布状态吧",
            color = TextPrimary,
            fontSize = 17.sp,
            fontWeight = FontWeight.Normal,
            textAlign = TextAlign.Center,
            lineHeight = 24.sp,
        )
        Spacer(modifier = Modifier.height(24.dp))
        TaraMiddleButton(
            text = stringResource(R.string.common_go_to_update_status),
            onClick = onClick,
            modifier = Modifier.width(112.dp),
        )
    }
}

/**
 * Two 1dp gradient lines, each weighted 1f, keep the label centred and fade out toward the outer
 * edges.
 */
@Composable
internal fun HelpingHistoryDivider() {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 12.dp)
            .semantics {
                contentDescription = "Tara helping history divider"
            },
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Box(
            modifier = Modifier
                .weight(1f)
                .height(1.dp)
                .background(
                    Brush.horizontalGradient(
                        colors = listOf(Color.Transparent, Color.White.copy(alpha = 0.16f)),
                    ),
                ),
        )
        Text(
            text = "以下是历史消息",
            modifier = Modifier.padding(horizontal = 10.dp),
            color = TextPrimary.copy(alpha = 0.6f),
            fontSize = 12.sp,
        )
        Box(
            modifier = Modifier
                .weight(1f)
                .height(1.dp)
                .background(
                    Brush.horizontalGradient(
                        colors = listOf(Color.White.copy(alpha = 0.16f), Color.Transparent),
                    ),
                ),
        )
    }
}

/**
 * Builds the action row from the item and the box id, then gives the same row to the swipe
 * container and to content, so the content's click can use its roomItemId; content receives null
 * when buildInboxRow returns null.
 */
@Composable
internal fun HelpingSwipeActionRow(
    item: ConversationListItem,
    helpingRoomItemId: String,
    swipePresentation: ConversationSwipePresentationSnapshot,
    swipeState: ConversationRowExpansionController,
    model: ConversationBoxViewModel,
    content: @Composable (ConversationActionState?) -> Unit,
) {
    val row = ConversationInboxMapper.buildInboxRow(item, helpingRoomItemId)
    // A box row offers only hiding: the first tap asks for confirmation, the second hides it.
    ConversationSwipeActionContainer(
        actionState = row,
        actions = listOf(ConversationHomeAction.Hide),
        expandedRowId = swipePresentation.expandedRowId,
        confirmingHideRowId = swipePresentation.confirmingHideRowId,
        onSwipeOpenRequested = { rowId -> swipeState.expandRow(rowId) },
        onSwipeCloseRequested = { rowId -> swipeState.collapseRowIfExpanded(rowId) },
        onSwipeAction = { actionRow, action ->
            // confirmHideRow arms the confirmation first and reports true (collapsing the row)
            // only when the armed row is tapped again.
            if (swipeState.confirmHideRow(actionRow.roomItemId)) {
                // Runs only on the confirming second tap, with the row's roomItemId and the Hide
                // action.
                model.performConversationAction(actionRow.roomItemId, action)
            }
        },
    ) {
        content(row)
    }
}

/**
 * Faint centred notice shown at the bottom of the list once every page has been loaded.
 */
@Composable
internal fun HelpingEndNotice(
    modifier: Modifier = Modifier,
) {
    Text(
        text = "已展示所有帮你聊的对话",
        modifier = modifier
            .fillMaxWidth()
            .padding(top = 8.dp, bottom = 20.dp)
            .semantics {
                contentDescription = "Tara helping end notice"
            },
        color = TextPrimary.copy(alpha = 0.26f),
        fontSize = 12.sp,
        textAlign = TextAlign.Center,
    )
}

/**
 * Makes the receiver a profile button for the given user. With a null target id it is returned
 * unchanged, so the element is neither clickable nor relabelled.
 */
@Composable
private fun Modifier.helpingProfileClickModifier(
    profileTargetUserId: String?,
    contentDescription: String,
    onProfileClick: (String) -> Unit,
): Modifier {
    if (profileTargetUserId == null) {
        return this
    }
    val avatarInteractionSource = remember { MutableInteractionSource() }
    // Remembered on the callback and id, so the click lambda stays the same object across
    // recompositions until either changes.
    val onClick = remember(onProfileClick, profileTargetUserId) {
        {
            onProfileClick(profileTargetUserId)
        }
    }

    // clearAndSetSemantics replaces the element's semantics with a button role and the given
    // description; for the avatar this stands in for its null contentDescription.
    return clickableWithoutDoubleClickNoIndication(
        interactionSource = avatarInteractionSource,
        onClick = onClick,
    ).clearAndSetSemantics {
        this.contentDescription = contentDescription
        role = Role.Button
    }
}

/*
 * Renders a read-only history page for an older conversation from a Hilt view model's state and
 * search-landing state. The screen composable loads by the open spec and collects landing
 * failures. It wraps every callback so navigation cancels any search landing first, and it
 * resolves continue-chat in a coroutine. The content composable stacks a top bar, a divider, the
 * message list and a bottom hint card. While a search landing is active, it filters messages to
 * the landing window, switches older-page loading to the landing loader, and keeps the list
 * invisible, without semantics and with taps swallowed, until the landing reports its content as
 * visible.
 */
package com.torlavel.social.ui.screens.conversation

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Info
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import com.torlavel.social.R
import com.torlavel.social.model.conversation.LegacyConversationReadonlyHeaderKind
import com.torlavel.social.theme.AppColors
import com.torlavel.social.ui.components.CommonTitleBackButton
import com.torlavel.social.ui.components.CommonTitleButton
import com.torlavel.social.ui.components.AppButtonSizeType
import com.torlavel.social.ui.components.AppCommonButton
import com.torlavel.social.ui.navigation.ConversationDetailSource
import com.torlavel.social.ui.semantics.requireDescription
import com.torlavel.social.utils.GradientDirection
import com.torlavel.social.utils.clickableWithoutDoubleClickNoIndication
import com.torlavel.social.utils.glowingBorderWithDefaults
import com.torlavel.social.viewmodel.conversation.ConversationTarget
import com.torlavel.social.viewmodel.conversation.LegacyConversationReadonlyOpenSpec
import com.torlavel.social.viewmodel.conversation.LegacyConversationReadonlyState
import com.torlavel.social.viewmodel.conversation.LegacyConversationReadonlyViewModel
import com.torlavel.social.viewmodel.conversation.SearchLandingCancelReason
import com.torlavel.social.viewmodel.conversation.SearchLandingPositionResult
import com.torlavel.social.viewmodel.conversation.SearchLandingUiState
import com.torlavel.social.viewmodel.conversation.withResolvingLocalPhase
import kotlinx.coroutines.launch

/**
 * Passed to ConversationMessageList as listHeightFraction by the content composable; it is a Dp
 * value, not a ratio.
 */
val LegacyListFraction = 24.dp

/**
 * 老对话独立历史页，承接已归档会话或纯历史只读消息展示。
 */
@Composable
fun LegacyConversationReadonlyScreen(
    openSpec: LegacyConversationReadonlyOpenSpec,
    onBackClick: () -> Unit,
    // 只透传 continueTarget；点击继续聊天时由当前页统一解析。
    onContinueChatClick: (ConversationTarget) -> Unit,
    onSettingsClick: (String, String) -> Unit = { _, _ -> },
    onAvatarClick: ((String) -> Unit)? = null,
    onImageClick: (String, String) -> Unit = { _, _ -> },
    onShowBlockedToast: (String) -> Unit = {},
    modifier: Modifier = Modifier,
    viewModel: LegacyConversationReadonlyViewModel = hiltViewModel()
) {
    // Both flows are collected with collectAsState, so each new emission recomposes the whole
    // page.
    val state by viewModel.state.collectAsState()
    val searchLandingState by viewModel.searchLandingState.collectAsState()
    // True only when the page was opened from conversation search with a non-blank session id and
    // a target: a non-blank message id or a non-null seq. For example, source ConversationSearch,
    // sessionId "s", messageId null and seq 42 gives true, while seq null and messageId " " gives
    // false.
    val isSearchLandingRequested = openSpec.source == ConversationDetailSource.ConversationSearch &&
        !openSpec.sessionId.isNullOrBlank() &&
        (!openSpec.searchTargetMessageId.isNullOrBlank() || openSpec.searchTargetSeq != null)
    // The content receives this derived value, not the raw collected state; the request flag is
    // handed to withResolvingLocalPhase on every recomposition.
    val renderedSearchLandingState = searchLandingState.withResolvingLocalPhase(isSearchLandingRequested)
    // The scope is tied to this composition, so continue-chat and load-older coroutines launched
    // from it are cancelled when the screen leaves composition.
    val scope = rememberCoroutineScope()
    // load 只随入口 spec 变化而重新执行。
    LaunchedEffect(openSpec) {
        viewModel.load(openSpec)
    }
    val context = LocalContext.current
    // Keyed on the view model, the collector starts once per view model instance, and the context
    // and onBackClick captured at launch are the ones it keeps using even if the caller later
    // passes a different back callback.
    LaunchedEffect(viewModel) {
        viewModel.searchLandingFailureEvents.collect(ConversationFailureCollector(context, onBackClick))
    }
    // Each navigating callback (back, settings, avatar, image) calls cancelSearchLanding with
    // ManualNavigation before delegating outward. A drag start cancels with UserDrag. Normal older
    // paging runs loadOlderAfterSearchCancel in a coroutine, while search-window paging calls the
    // view model directly.
    LegacyConversationReadonlyContent(
        state = state,
        searchLandingState = renderedSearchLandingState,
        onBackClick = {
            viewModel.cancelSearchLanding(SearchLandingCancelReason.ManualNavigation)
            onBackClick()
        },
        onContinueChatClick = { target ->
            scope.launch {
                // Runs inside scope.launch so it can suspend; the caller's onContinueChatClick is
                // passed as the success callback, and onShowBlockedToast is also passed along.
                continueChatWithTarget(
                    conversationDetailViewModel = viewModel,
                    target = target,
                    onContinueChatSuccess = onContinueChatClick,
                    onShowBlockedToast = onShowBlockedToast
                )
            }
        },
        onSettingsClick = { sessionId, targetUserId ->
            viewModel.cancelSearchLanding(SearchLandingCancelReason.ManualNavigation)
            onSettingsClick(sessionId, targetUserId)
        },
        onAvatarClick = onAvatarClick?.let { clickAvatar ->
            { targetUserId: String ->
                viewModel.cancelSearchLanding(SearchLandingCancelReason.ManualNavigation)
                // When the caller passes no avatar callback, the wrapped value stays null, and
                // LegacyReadonlyHeaderTitle then leaves the title unclickable.
                clickAvatar(targetUserId)
            }
        },
        onImageClick = { url, originUrl ->
            viewModel.cancelSearchLanding(SearchLandingCancelReason.ManualNavigation)
            onImageClick(url, originUrl)
        },
        onLoadOlderMessages = {
            scope.launch { loadOlderAfterSearchCancel(viewModel) }
        },
        onLoadSearchOlderMessages = { viewModel.loadOlderSearchLandingMessages() },
        onLoadSearchNewerMessages = { viewModel.loadNewerSearchLandingMessages() },
        onUserDragStart = { viewModel.cancelSearchLanding(SearchLandingCancelReason.UserDrag) },
        onSearchTargetScrollAcknowledged = { seq, messageId, result ->
            viewModel.acknowledgeSearchLandingScroll(seq, messageId, result)
        },
        onSearchTargetScrollFailed = { seq, messageId ->
            viewModel.reportSearchLandingScrollFailed(seq, messageId)
        },
        modifier = modifier
    )
}

/**
 * 老对话独立页底部继续聊天按钮。
 */
@Composable
fun ContinueChatButton(
    title: String,
    continueTarget: ConversationTarget,
    isLoading: Boolean,
    enabled: Boolean,
    onContinueChatClick: (ConversationTarget) -> Unit,
    modifier: Modifier = Modifier
) {
    // Both sweep colors are white, so the glowing border has a single uniform white tint.
    val sweepColors = listOf(
        Color.White,
        Color.White
    )
    // The 100.dp corner clip is larger than the button height, which turns the box into a pill
    // shape.
    Box(
        modifier = modifier
            .glowingBorderWithDefaults(
                sweepColors,
                100.dp,
                0.dp,
                GradientDirection.TOP_LEFT_TO_BOTTOM_RIGHT,
                true,
                15.dp,
                5.dp
            )
            .clip(RoundedCornerShape(100.dp))
            .semantics(mergeDescendants = false) { },
        contentAlignment = Alignment.Center
    ) {
        // A blank title falls back to "TA", so title "" gives "继续和 TA 聊天" and title "A" gives "继续和
        // A 聊天".
        val buttonText = "继续和 ${title.ifBlank { "TA" }} 聊天"
        // The click sends back the continueTarget given at composition, and the page layer
        // resolves it.
        AppCommonButton(
            buttonSizeType = AppButtonSizeType.LARGE,
            text = buttonText,
            isLoading = isLoading,
            enabled = enabled,
            onClick = { onContinueChatClick(continueTarget) },
            contentPadding = androidx.compose.foundation.layout.PaddingValues(horizontal = 20.dp)
        )
    }
}

/**
 * 老对话只读页内容，复用消息列表渲染。
 */
@Composable
internal fun LegacyConversationReadonlyContent(
    state: LegacyConversationReadonlyState,
    searchLandingState: SearchLandingUiState = SearchLandingUiState(),
    onBackClick: () -> Unit,
    // 只透传 continueTarget；点击继续聊天时由页面层统一解析。
    onContinueChatClick: (ConversationTarget) -> Unit,
    onSettingsClick: ((String, String) -> Unit)? = null,
    onAvatarClick: ((String) -> Unit)? = null,
    onImageClick: (String, String) -> Unit = { _, _ -> },
    onLoadOlderMessages: () -> Unit = {},
    onLoadSearchOlderMessages: () -> Unit = {},
    onLoadSearchNewerMessages: () -> Unit = {},
    onUserDragStart: () -> Unit = {},
    onSearchTargetScrollAcknowledged: (Long, Long, SearchLandingPositionResult) -> Unit = { _, _, _ -> },
    onSearchTargetScrollFailed: (Long, Long) -> Unit = { _, _ -> },
    modifier: Modifier = Modifier
) {
    val pageDescription = "page:im3-legacy-readonly"
    // The background is applied before the status-bar and navigation-bar padding, so it also fills
    // the area behind the system bars while the children stay inside them.
    Column(
        modifier = modifier
            .fillMaxSize()
            .background(AppColors.TabContainerBackground)
            .requireDescription(pageDescription)
            .statusBarsPadding()
            .navigationBarsPadding(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The top bar is 36.dp of content with 12.dp of vertical padding, giving 60.dp in total;
        // the back button, title and more button share this one Box.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp, vertical = 12.dp)
                .height(36.dp),
            contentAlignment = Alignment.TopStart
        ) {
            Box(
                modifier = Modifier.align(Alignment.CenterStart)
            ) {
                CommonTitleBackButton(onClick = onBackClick)
            }
            // The title spans the full width with 56.dp of horizontal padding so it does not draw
            // under the back and more buttons aligned at the two edges.
            LegacyReadonlyHeaderTitle(
                title = state.title,
                headerKind = state.headerKind,
                targetUserId = state.profileTargetUserId,
                onAvatarClick = onAvatarClick,
                modifier = Modifier
                    .fillMaxWidth()
                    .height(36.dp)
                    .padding(horizontal = 56.dp)
            )
            Box(
                modifier = Modifier.align(Alignment.CenterEnd)
            ) {
                // The button is enabled only when the state allows settings and a callback exists;
                // even then, a click does nothing unless both the settings session id and the
                // target user id are non-null.
                CommonTitleButton(
                    drawableRes = R.drawable.ic_topbar_more,
                    enabled = state.canOpenSettings && onSettingsClick != null,
                    onClick = {
                        val sessionId = state.settingsSessionId
                        val targetUserId = state.settingsTargetUserId
                        if (sessionId != null && targetUserId != null) {
                            onSettingsClick?.invoke(sessionId, targetUserId)
                        }
                    }
                )
            }
        }

        HorizontalDivider(
            modifier = Modifier
                .fillMaxWidth()
                .height(1.dp),
            color = AppColors.OutLine
        )

        // weight(1f) gives the list all the height left after the top bar, the divider and the
        // bottom card.
        Box(
            modifier = Modifier
                .weight(1f),
            contentAlignment = Alignment.TopStart
        ) {
            // A HashSet makes each membership check in the filter below constant-time; null means
            // no landing filter applies.
            val searchPositionKeys = if (searchLandingState.isActive) {
                searchLandingState.displayMessageIds.toHashSet()
            } else {
                null
            }
            // During a landing, only messages in the landing window stay, plus any message with a
            // null seq or a negative status value. For example, with displayMessageIds {5, 6}, a
            // message with id 4, seq 10 and status 0 is dropped, id 5 is kept, and a message with
            // a null seq is kept regardless of its id.
            val displayMessages = if (searchPositionKeys != null) {
                state.messageUiStates.filter { message ->
                    message.seq == null ||
                        message.status.value < 0 ||
                        message.id in searchPositionKeys
                }
            } else {
                state.messageUiStates
            }
            // While a landing is active, state.canLoadOlderMessages is ignored, and older paging
            // needs the landing content to be visible and the landing to report more older
            // messages.
            val canLoadOlder = if (searchLandingState.isActive) {
                searchLandingState.contentVisible && searchLandingState.canLoadOlder
            } else {
                state.canLoadOlderMessages
            }
            // The loader must match the source of canLoadOlder, so landing paging and normal
            // paging never mix.
            val onLoadOlder = if (searchLandingState.isActive) {
                onLoadSearchOlderMessages
            } else {
                onLoadOlderMessages
            }
            // Newer paging comes only from the landing state, even when no landing is active.
            val canLoadNewer = searchLandingState.contentVisible && searchLandingState.canLoadNewer
            // The landing token serves as the list's initial anchor key only while a landing is
            // active; otherwise no anchor is given.
            val initialSearchAnchorKey = if (searchLandingState.isActive) {
                searchLandingState.token
            } else {
                null
            }
            // Alpha 0 hides the list while keeping it composed and laid out, and the semantics are
            // cleared at the same time so accessibility services do not read items the user cannot
            // see.
            val hiddenSearchListModifier = Modifier
                .alpha(if (searchLandingState.contentVisible) 1f else 0f)
                .then(
                    // 内容未显示时清空无障碍语义。
                    if (searchLandingState.contentVisible) {
                        Modifier
                    } else {
                        Modifier.clearAndSetSemantics { }
                    }
                )
            // The image callback drops the list's first argument and forwards only url and
            // originUrl.
            ConversationMessageList(
                messages = displayMessages,
                onAvatarClick = { userId -> onAvatarClick?.invoke(userId) },
                onImageClick = { _, url, originUrl ->
                    onImageClick(url, originUrl)
                },
                onLoadOlderMessages = onLoadOlder,
                canLoadOlderMessages = canLoadOlder,
                onLoadNewerMessages = onLoadSearchNewerMessages,
                canLoadNewerMessages = canLoadNewer,
                initialSearchAnchorKey = initialSearchAnchorKey,
                searchScrollCommand = searchLandingState.scrollCommand,
                onSearchScrollAcknowledged = onSearchTargetScrollAcknowledged,
                onSearchScrollFailed = onSearchTargetScrollFailed,
                onUserDragStart = onUserDragStart,
                listHeightFraction = LegacyListFraction,
                modifier = hiddenSearchListModifier
            )
            // The overlay covers the hidden list only during an active landing whose content is
            // not yet visible, and it sits above the list because it comes later in the Box.
            if (searchLandingState.isActive && !searchLandingState.contentVisible) {
                // 内容未显示时盖一层，消费点击，只拦截输入。
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .pointerInput(Unit) {
                            // The empty tap handler still consumes taps, so taps do not reach the
                            // invisible messages underneath.
                            detectTapGestures { }
                        }
                )
            }
        }

        // The card sits outside the weighted Box, so it stays pinned below the list at its fixed
        // height.
        LegacyUpgradeHintCard(
            text = state.bannerText,
            title = state.title,
            continueTarget = state.continueTarget,
            isResolvingContinueTarget = state.isResolvingContinueTarget,
            onContinueChatClick = onContinueChatClick
        )
    }
}

/**
 * 只读页底部升级提示卡片，有继续目标时附带继续聊天按钮。
 */
@Composable
fun LegacyUpgradeHintCard(
    text: String,
    title: String,
    continueTarget: ConversationTarget?,
    isResolvingContinueTarget: Boolean,
    onContinueChatClick: (ConversationTarget) -> Unit,
    modifier: Modifier = Modifier
) {
    // The card fill is white at 2% alpha over the page background, and the border is white at 12%.
    val hintBackground = Color.White.copy(alpha = 0.02f)
    // Modifier order matters here. The padding before background and border acts as an outer
    // margin, and the last padding insets the content. Of the 146.dp height, 30.dp is bottom
    // margin, leaving a 116.dp card with 72.dp for content after the 20.dp top and 24.dp bottom
    // insets.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .height(146.dp)
            .padding(horizontal = 16.dp)
            .padding(top = 0.dp, bottom = 30.dp)
            .background(hintBackground, RoundedCornerShape(20.dp))
            .border(1.dp, Color.White.copy(alpha = 0.12f), RoundedCornerShape(20.dp))
            .semantics(mergeDescendants = false) { }
            .padding(start = 16.dp, top = 20.dp, end = 16.dp, bottom = 24.dp),
        contentAlignment = Alignment.TopStart
    ) {
        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Icon(
                    imageVector = Icons.Outlined.Info,
                    contentDescription = null,
                    modifier = Modifier.size(14.dp),
                    tint = AppColors.TextPrimary
                )
                Spacer(modifier = Modifier.width(4.dp))
                // weight(1f, fill = false) lets long text shrink to fit beside the icon without
                // forcing it to full width, so short text stays centered in the row.
                LegacyReadonlyText(
                    text = text,
                    modifier = Modifier.weight(1f, fill = false),
                    textStyle = androidx.compose.ui.text.TextStyle(
                        color = Color.White,
                        fontSize = 14.sp,
                        fontWeight = FontWeight.Normal,
                        textAlign = TextAlign.Center
                    ),
                    lineSpacing = 10.sp,
                    contentAlignment = Alignment.Center
                )
            }
            // The 20.dp gap is drawn even when no button follows.
            Spacer(modifier = Modifier.height(20.dp))
            // With no continue target, the card shows only the hint. While the target is
            // resolving, the button shows loading and is disabled, so repeated clicks are ignored.
            if (continueTarget != null) {
                ContinueChatButton(
                    title = title,
                    continueTarget = continueTarget,
                    isLoading = isResolvingContinueTarget,
                    enabled = !isResolvingContinueTarget,
                    onContinueChatClick = onContinueChatClick
                )
            }
        }
    }
}

/**
 * 老对话只读页头部标题，按 headerKind 区分展示方式。
 */
@Composable
fun LegacyReadonlyHeaderTitle(
    title: String,
    headerKind: LegacyConversationReadonlyHeaderKind,
    targetUserId: String?,
    onAvatarClick: ((String) -> Unit)?,
    modifier: Modifier = Modifier
) {
    // A blank title falls back to "对方", so the header reads "@对方" instead of a bare "@".
    val displayTitle = title.ifBlank { "对方" }
    // 只有消息类会话且有目标用户和点击回调时，标题才可点击。
    val clickModifier = if (
        headerKind == LegacyConversationReadonlyHeaderKind.Message &&
        !targetUserId.isNullOrBlank() &&
        onAvatarClick != null
    ) {
        // The remember call sits inside the branch, so its interaction source is recreated
        // whenever the clickable condition flips.
        val interactionSource = remember { MutableInteractionSource() }
        // The clickable title clears its child semantics and sets none of its own.
        Modifier
            .clickableWithoutDoubleClickNoIndication(
                interactionSource = interactionSource,
                onClick = { onAvatarClick(targetUserId) }
            )
            .clearAndSetSemantics { }
    } else {
        // The non-clickable case keeps the children's semantics unmerged.
        Modifier.semantics(mergeDescendants = false) { }
    }
    Row(
        modifier = modifier.then(clickModifier),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Header kinds other than Message and Helping render an empty row.
        when (headerKind) {
            LegacyConversationReadonlyHeaderKind.Message -> {
                // The Message kind shows the name as a 20.dp pill in the primary color, followed
                // by a fixed suffix at 17.sp.
                LegacyReadonlyText(
                    text = "@$displayTitle",
                    modifier = Modifier
                        .height(20.dp)
                        .weight(1f, fill = false)
                        .clip(CircleShape)
                        .background(AppColors.Primary, CircleShape)
                        .padding(horizontal = 6.dp),
                    textStyle = androidx.compose.ui.text.TextStyle(
                        color = AppColors.OnPrimary,
                        fontSize = 13.sp,
                        fontWeight = FontWeight.Medium,
                        textAlign = TextAlign.Center
                    ),
                    contentAlignment = Alignment.Center
                )
                Spacer(modifier = Modifier.width(6.dp))
                Text(
                    text = "的Tara",
                    color = AppColors.TextPrimary,
                    fontSize = 17.sp,
                    fontWeight = FontWeight.Medium
                )
            }
            LegacyConversationReadonlyHeaderKind.Helping -> {
                // The Helping kind shows only the "@name" text at 90% alpha, with no pill and no
                // suffix.
                LegacyReadonlyText(
                    text = "@$displayTitle",
                    modifier = Modifier.weight(1f, fill = false),
                    textStyle = androidx.compose.ui.text.TextStyle(
                        color = AppColors.TextPrimary.copy(alpha = 0.9f),
                        fontSize = 17.sp,
                        fontWeight = FontWeight.Medium,
                        textAlign = TextAlign.Center
                    ),
                    contentAlignment = Alignment.Center
                )
            }
            else -> Unit
        }
    }
}

/**
 * A block of text inside a box that places it by contentAlignment; lineSpacing is added to the
 * font size to give the line height.
 */
@Composable
private fun LegacyReadonlyText(
    text: String,
    modifier: Modifier = Modifier,
    textStyle: androidx.compose.ui.text.TextStyle,
    lineSpacing: TextUnit = TextUnit.Unspecified,
    contentAlignment: Alignment = Alignment.TopStart,
) {
    // A line height is derived only when both the spacing and the font size are in sp, for example
    // 14.sp plus 10.sp gives 24.sp. An unspecified lineSpacing, as in both header calls, leaves
    // the style unchanged.
    val style = if (lineSpacing.isSp && textStyle.fontSize.isSp) {
        textStyle.copy(lineHeight = (textStyle.fontSize.value + lineSpacing.value).sp)
    } else {
        textStyle
    }
    // The Box applies contentAlignment to the Text inside it, so a caller's weight or background
    // lands on the Box and not on the text itself.
    Box(modifier = modifier, contentAlignment = contentAlignment) {
        Text(text = text, style = style)
    }
}

/*
 * Builds the conversation screen in Compose: a header, a message list and an input bar, all driven
 * by one ConversationDetailViewModel whose state flow is read as one snapshot per composition of
 * the content. Remembered MutableStates are shared by the layout, the popups composed after it and
 * the effects that react to route arguments. They hold the emoji panel, the long-pressed message,
 * the image popup, the ability sheet and the focus and auto-scroll counters. Effects handle the
 * one-time entry focus request, the auto-connect typewriter and lifecycle observation; the
 * typewriter fills the input and then hands the finished text to the view model. Helpers frame the
 * screen as a panel or full screen, fade the emoji panel, animate the typewriter, and read or
 * write plain Compose state.
 */
package com.torlavel.social.ui.screens.conversation

import android.view.View
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.material3.Text
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalHapticFeedback
import com.torlavel.social.viewmodel.interaction.InteractionUiHelper
import androidx.compose.ui.window.Popup
import androidx.compose.ui.window.PopupProperties
import com.torlavel.social.ui.screens.chat.AboveAnchorPopupPositionProvider
import com.torlavel.social.ui.screens.chat.MessageLongClickAction
import com.torlavel.social.ui.screens.chat.MessageLongClickMenu
import com.torlavel.social.viewmodel.conversation.isSocialAgentDirect
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import androidx.lifecycle.compose.LocalLifecycleOwner
import com.torlavel.social.R
import com.torlavel.social.SocialMainViewModel
import com.torlavel.social.data.TaraObservationCometState
import com.torlavel.social.foundation.h5.H5LaunchRequest
import com.torlavel.social.manager.CurrentOsState
import com.torlavel.social.model.conversation.SessionKind
import com.torlavel.social.ui.components.CommonTitleBackButton
import com.torlavel.social.ui.components.CommonTitleButton
import com.torlavel.social.ui.navigation.ConversationDetailSource
import com.torlavel.social.viewmodel.conversation.ConversationDetailViewModel
import kotlinx.coroutines.launch
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.layout.LayoutCoordinates
import com.torlavel.social.viewmodel.conversation.ConversationDetailState
import android.os.Build
import androidx.annotation.DrawableRes
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.requiredSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.draw.BlurredEdgeTreatment
import androidx.compose.ui.draw.blur
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.res.painterResource
import coil.compose.AsyncImage
import com.torlavel.social.ui.components.dialog.ChatNoticeDialog
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.CubicBezierEasing
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.runtime.State
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.navigation.NavController
import com.torlavel.social.utils.RICH_TEXT_REGEX
import com.torlavel.social.viewmodel.conversation.SearchLandingUiState
import kotlinx.coroutines.ensureActive
import kotlin.coroutines.coroutineContext
import android.net.Uri
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.rememberModalBottomSheetState
import bus.BusUtils
import com.torlavel.chat_api.entity.TarotCard
import com.torlavel.social.ui.components.popup.ImageSourcePopup
import com.torlavel.social.ui.screens.tarachat.dialog.TaraEntitlementList
import com.torlavel.social.ui.screens.tarachat.widget.image.MediaPickerCameraDialog
import com.torlavel.social.ui.screens.tarachat.widget.image.rememberMediaPickerController
import com.torlavel.social.viewmodel.conversation.EnqueueSelectedImages
import com.torlavel.social.viewmodel.conversation.TarotDrawObserver
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import com.torlavel.social.ime.ConversationInputSurfaceState

/**
 * True only when all four hold: the input bar may show, the conversation is agent-direct, at least
 * one image is selected and no TaraNet task is running. For example, two selected images while a
 * task runs give false, and so do zero images in an idle agent-direct chat.
 */
internal fun canShowAgentInputBar(
    state: ConversationDetailState,
    selectedImageCount: Int
): Boolean {
    return state.canShowInputBar &&
        state.isAgentDirectConversation &&
        selectedImageCount > 0 &&
        !state.isTaraNetExecuting
}

@Composable
internal fun RecordAiTestImeGeometry(
    composeView: View?,
    rootCoordinatesProvider: (() -> LayoutCoordinates?)?,
    pageVisible: Boolean,
    compatibilityMode: String?,
    appliedWindowMode: String?,
    rootBounds: Rect?,
    headerBounds: Rect?,
    viewportBounds: Rect?,
    inputBottomPx: Int,
    emojiVisible: Boolean,
    emojiOccupiedPx: Int,
    retainedBridgePx: Int
) {
    // Records nothing.
}

/**
 * Asks once for input focus as the conversation opens. The effect restarts whenever any of its six
 * inputs changes. It calls onFocusRequest only when no auto-connect typewriter is running, the
 * input bar can show and no earlier request was consumed. The caller marks the request consumed
 * inside onFocusRequest, which re-keys the effect and stops a second call.
 */
@Composable
internal fun ConversationEntryFocusEffect(
    fullScreen: Boolean,
    canShowInputBar: Boolean,
    hasSelectedAbility: Boolean,
    focusInputOnEntry: Boolean,
    hasAutoConnectTypewriter: Boolean,
    hasConsumedFocusRequest: Boolean,
    onFocusRequest: () -> Unit
) {
    LaunchedEffect(
        fullScreen,
        canShowInputBar,
        hasSelectedAbility,
        focusInputOnEntry,
        hasAutoConnectTypewriter,
        hasConsumedFocusRequest
    ) {
        // A panel needs no further condition, but a full-screen page also needs a selected ability
        // or focusInputOnEntry. For example, a full-screen page with no ability and the flag false
        // waits until an ability is selected, because that change re-keys this effect.
        if (
            !hasAutoConnectTypewriter
            && canShowInputBar
            && !hasConsumedFocusRequest
            && (!fullScreen || hasSelectedAbility || focusInputOnEntry)
        ) {
            onFocusRequest()
        }
    }
}

/**
 * The conversation detail route: header, message list and input bar for one conversation, opened
 * by session id, inbox item or target user (the view model reads them from the route). In panel mode ([fullScreen] false) it sits over the
 * screen below and back closes it.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun ConversationDetailScreen(
    navController: NavHostController,
    socialMainViewModel: SocialMainViewModel,
    sessionId: String?,
    inboxItemId: String?,
    targetUserId: String?,
    isFullScreenNav: Boolean,
    fullScreen: Boolean,
    fallbackTitle: String?,
    draftText: String?,
    draftSkillColor: String?,
    autoConnectTypewriterText: String?,
    sourceContextType: Int?,
    sourceContextId: String?,
    autoConnectReplyToTargetEntryType: Int?,
    autoConnectReplyToTargetId: String?,
    autoConnectReplyToSubTargetId: String?,
    autoConnectReplyToPreviewText: String?,
    initialTaraEntitlementType: Int?,
    autoConnectRunId: String?,
    autoConnectTargetUserId: String?,
    mainTaraAgentChat: Boolean,
    searchTargetMessageId: String?,
    searchTargetSeq: Long?,
    source: ConversationDetailSource?,
    currentOsState: CurrentOsState,
    currentOsAvatarUrl: String?,
    currentOsAvatarColor: String?,
    tabUnreadCount: Int,
    navigationComet: TaraObservationCometState,
    navigationCometColor: String?,
    navigateToH5: (H5LaunchRequest) -> Unit,
    registerScreenTypeResult: (Boolean) -> Unit,
    backStackEntry: NavBackStackEntry,
    focusInputOnEntry: Boolean,
    viewModel: ConversationDetailViewModel = hiltViewModel(backStackEntry),
) {
    // Kept as the State holder rather than unwrapped, because several handlers below are given the
    // holder itself. The layout reads state.value once into current.
    val state = viewModel.state.collectAsState()
    val coroutineScope = rememberCoroutineScope()
    val context = LocalContext.current
    val keyboardController = LocalSoftwareKeyboardController.current
    val focusManager = LocalFocusManager.current
    // Whether the emoji panel under the input bar is open. The emoji button toggles it;
    // hideInputPanels, the back handler and a callback handed to the quote action clear it.
    val showEmojiPicker = remember { mutableStateOf(false) }
    // Becomes true on the first entry focus request, so automatic focusing happens at most once
    // while this screen stays composed.
    val hasConsumedFocusRequest = remember { mutableStateOf(false) }
    // Null until the first focus request. Each request adds one, with null counted as 0, so the
    // first request gives 1. The input bar receives it as focusRequestKey, and the quote action
    // and the ability sheet's actions are handed the same holder.
    val inputFocusRequestToken = remember { mutableStateOf<Int?>(null) }
    // The long-pressed message and its on-screen bounds. While non-null, the menu popup below is
    // composed; setting it to null removes the menu.
    val longClickInfo = remember { mutableStateOf<ConversationMessageLongClickInfo?>(null) }
    // The image source popup shows only while this is true and imageToolBounds has been reported.
    val showImageSourcePopup = remember { mutableStateOf(false) }
    // Counter given to the message list as forceAutoScrollToken. The emoji, send and quote
    // handlers are handed the holder.
    val forceAutoScrollToken = remember { mutableStateOf(0) }
    // Collected here so the send handler receives the voice-listening state as a State.
    val volcVoiceListening = viewModel.volcVoiceListening.collectAsState()
    // Set to the tapped TaraNet answer and its message just before the forward action starts; that
    // action is handed this holder too.
    val pendingTaraNetForward = remember { mutableStateOf<ConversationPendingTaraNetForward?>(null) }
    // Non-null only while the auto-connect typewriter is typing. Meanwhile it replaces the view
    // model's text in the input bar and holds back the entry focus request.
    val typewriterText = remember { mutableStateOf<String?>(null) }
    // Filled by the input bar's onImagePositioned callback. The image source popup is anchored
    // here, so it cannot appear before the bar has been laid out.
    val imageToolBounds = remember { mutableStateOf<Rect?>(null) }
    val showTaraEntitlementSheet = remember { mutableStateOf(false) }
    // skipPartiallyExpanded makes the ability sheet open straight to its full height.
    val taraEntitlementSheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    // Shared by the ability sheet's dismiss and select actions, together with the two focus
    // tokens.
    val taraEntitlementImeRestore = remember { ConversationToggleState() }
    val immediateFocusRequestToken = remember { mutableStateOf(0) }
    // Picked image URIs are turned into strings and enqueued on the view model in a coroutine of
    // this screen's scope. Document picks and busy changes are ignored here.
    val mediaPicker = rememberMediaPickerController(
        onImagesPicked = { uris -> coroutineScope.launch { EnqueueSelectedImages(viewModel, uris.map(Uri::toString))() } },
        onDocumentsPicked = {},
        onBusyChange = {},
    )
    // Closes the emoji panel, hides the soft keyboard when a controller exists and clears focus.
    // It runs before going back, opening an image, touching the list, revealing a blocked message
    // and opening the ability sheet.
    val hideInputPanels: () -> Unit = {
        showEmojiPicker.value = false
        keyboardController?.hide()
        focusManager.clearFocus()
    }
    // Here this only runs the navigation it is given. The profile, history-entry and share
    // handlers receive it so they can navigate away.
    val finishConversationThen: (() -> Unit) -> Unit = { navigate -> navigate() }
    // Holder shared with the emoji-picked handler.
    val inputSurfaceState = remember { mutableStateOf(ConversationInputSurfaceState()) }
    val emojiGridState = rememberLazyGridState()
    // An emoji picked in the panel or the quick emoji row closes the panel, bumps the auto-scroll
    // token and is sent.
    val onEmojiPicked = EmojiPickedHandler(
        coroutineScope, rememberUpdatedState(state.value.canSendMessages), showEmojiPicker, inputSurfaceState, forceAutoScrollToken, viewModel,
    )

    // The screen type is known once the conversation kind is, and is kept on the back stack
    // entry for the screens that read it.
    LaunchedEffect(state.value.sessionKind) {
        // Nothing is reported while the kind is still null. True means the conversation is a
        // mutual Tara group.
        state.value.sessionKind?.let { registerScreenTypeResult(it == SessionKind.MutualTaraGroup) }
    }
    // A door that names an ability (TaraNet's search opens my Tara so) selects it once my Tara's
    // abilities are known.
    val initialAbilityApplied = remember { mutableStateOf(false) }
    // Keyed on the entitlement list, so it runs again as the list loads or changes. Once a match
    // is selected, the flag stops any later run. If no entry matches, the flag stays false, so a
    // later list can still apply the ability.
    LaunchedEffect(state.value.agentDirectEntitlements) {
        if (initialAbilityApplied.value || initialTaraEntitlementType == null) return@LaunchedEffect
        state.value.agentDirectEntitlements.firstOrNull { it.type == initialTaraEntitlementType }?.let {
            viewModel.selectTaraEntitlement(it)
            initialAbilityApplied.value = true
        }
    }
    // An auto-connect opening types its first line into the input before the user takes over.
    LaunchedEffect(autoConnectTypewriterText) {
        // A null or blank text skips the typewriter entirely.
        val text = autoConnectTypewriterText?.takeIf { it.isNotBlank() } ?: return@LaunchedEffect
        runAutoConnectInputTypewriter(text) { typed -> typewriterText.value = typed }
        // The full text reaches the view model only after typing ends. Clearing typewriterText
        // then returns the bar to the view model's text, and it lets the entry focus effect fire.
        viewModel.onInputTextChange(text)
        typewriterText.value = null
    }
    // An auto-connect opening's chrome (the aurora over the app) ends as its conversation closes.
    DisposableEffect(autoConnectRunId) {
        // The run id keys this effect, so its disposal runs when the id changes as well as when
        // the screen leaves composition.
        AutoConnectDisposeEffect(autoConnectRunId != null, autoConnectTargetUserId, autoConnectRunId)
    }
    // Focus is requested by bumping the token, which the input bar watches, and marking the
    // request consumed in the same step.
    ConversationEntryFocusEffect(
        fullScreen = fullScreen,
        canShowInputBar = state.value.canShowInputBar,
        hasSelectedAbility = state.value.currentTaraEntitlement != null,
        focusInputOnEntry = focusInputOnEntry,
        hasAutoConnectTypewriter = typewriterText.value != null,
        hasConsumedFocusRequest = hasConsumedFocusRequest.value,
        onFocusRequest = {
            hasConsumedFocusRequest.value = true
            inputFocusRequestToken.value = (inputFocusRequestToken.value ?: 0) + 1
        },
    )
    // A conversation that cannot be opened (an unknown id from a link or push) says so.
    LaunchedEffect(state.value.errorMessage) { state.value.errorMessage?.let { InteractionUiHelper.showToast(context, it) } }
    // The cards drawn on the lucky pages for a tarot card of this conversation come back here.
    LaunchedEffect(backStackEntry) {
        // Observing with the back stack entry as lifecycle owner ties the subscription to this
        // route. The effect is keyed on that entry, so it subscribes once per entry.
        BusUtils.of<List<TarotCard>>("EVENT_DRAW_CARD").observe(backStackEntry, TarotDrawObserver(viewModel))
    }
    // The conversation is seen while its route is resumed; what it shows then is reported read.
    val lifecycleOwner = LocalLifecycleOwner.current
    // Keyed on the owner and the view model. The returned disposable is what runs when either key
    // changes or the screen leaves composition.
    DisposableEffect(lifecycleOwner, viewModel) {
        val observer = ConversationVisibilityObserver(viewModel, lifecycleOwner, mainTaraAgentChat)
        lifecycleOwner.lifecycle.addObserver(observer)
        ConversationVisibilityDisposable(lifecycleOwner, observer, viewModel, lifecycleOwner)
    }

    // When fullScreen or isFullScreenNav is true, the panel composes the content directly and adds
    // no back handler. Otherwise back pops this route.
    ConversationDetailPanel(
        fullScreen = fullScreen || isFullScreenNav,
        onDismiss = { navController.popBackStack() },
    ) { panelModifier, _ ->
        // Composed after the panel's own back handler, so back closes an open emoji panel first.
        BackHandler(enabled = showEmojiPicker.value) { showEmojiPicker.value = false }
        // One snapshot per composition of the content, so every part below reads the same values.
        val current = state.value
        // The IME padding comes last in this chain, which keeps the input bar above the keyboard.
        Column(
            modifier = panelModifier
                .background(Color(0xFF111111))
                .statusBarsPadding()
                .navigationBarsPadding()
                .imePadding(),
        ) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(52.dp)
                    .padding(horizontal = 12.dp)
                    .semantics(properties = ConversationHeaderSemantics),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Input panels close before the route is popped, so no keyboard or emoji panel
                // outlives the screen.
                CommonTitleBackButton(onClick = {
                    hideInputPanels()
                    navController.popBackStack()
                })
                // A blank state title falls back to the route's fallbackTitle, and to an empty
                // string when that is null too.
                Text(
                    text = current.title.ifBlank { fallbackTitle.orEmpty() },
                    modifier = Modifier
                        .weight(1f)
                        .padding(horizontal = 8.dp)
                        .semantics(properties = ConversationTitleSemantics),
                    color = Color.White,
                    fontSize = 17.sp,
                    fontWeight = FontWeight.Medium,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                    textAlign = TextAlign.Center,
                )
                Box(modifier = Modifier.semantics(properties = MoreButtonSemantics)) {
                    // Disabled while messages cannot be sent. In the main Tara agent chat it opens
                    // social settings; in any other chat it opens that chat's settings.
                    CommonTitleButton(
                        drawableRes = R.drawable.ic_topbar_more,
                        enabled = current.canSendMessages,
                        onClick = if (mainTaraAgentChat) OpenSocialSettingsLambda(navController) else ChatSettingsNavigation(state, navController),
                    )
                }
            }
            if (current.showStrangerGuide) {
                Text(
                    text = current.strangerGuideText,
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 16.dp, vertical = 6.dp),
                    color = Color.White.copy(alpha = 0.6f),
                    fontSize = 13.sp,
                )
            }
            // Weight 1 gives the list all the height left after the header, guide, accessory,
            // input bar and emoji panel.
            Box(modifier = Modifier.weight(1f)) {
                // One profile handler serves both avatar taps and TaraNet profile taps.
                val openProfile = ProfileOpenHandler(
                    navController = navController,
                    fullScreen = fullScreen,
                    sourceContextType = sourceContextType,
                    finishConversationThen = finishConversationThen,
                    state = state,
                )
                // A long press that reports no bounds is ignored, because the menu needs an
                // anchor. The Tara colour list holds the peer's colour if set, otherwise the
                // navigation comet colour, and is empty when both are null.
                ConversationMessageList(
                    messages = current.messageUiStates,
                    onAvatarClick = openProfile,
                    onImageClick = ImageMessageClickHandler(navController, hideInputPanels),
                    onLoadOlderMessages = { coroutineScope.launch { viewModel.loadOlderMessages() } },
                    canLoadOlderMessages = current.canLoadOlderMessages,
                    showTaraNetExecuting = current.isTaraNetExecuting,
                    taraNetExecutingAvatarUrl = current.taraNetExecutingIconUrl.orEmpty(),
                    onRetryMessage = viewModel::retryMessage,
                    onReedit = { text -> viewModel.onInputTextChange(text) },
                    onUserInteraction = hideInputPanels,
                    legacyHistoryEntries = current.legacyHistoryEntries,
                    onLegacyHistoryClick = ConversationEntryHandler(navController, finishConversationThen, state),
                    onMessageLongClick = { message, bounds ->
                        bounds?.let { MessageLongClickHandler(viewModel, showImageSourcePopup, longClickInfo)(message, it) }
                    },
                    onSuggestedEmojiClick = SendSuggestedEmojiAction(coroutineScope, viewModel),
                    isAgentDirectConversation = current.isAgentDirectConversation,
                    taraColorList = listOfNotNull(current.peerTaraColor ?: navigationCometColor),
                    onTaraNetAnswerClick = { message, answer ->
                        pendingTaraNetForward.value = ConversationPendingTaraNetForward(message, answer)
                        ForwardAndOpenAction(coroutineScope, viewModel, message, answer, false, navController, backStackEntry, pendingTaraNetForward)()
                    },
                    forwardingTaraNetAnswerId = current.forwardingTaraNetAnswerId,
                    onTaraNetProfileClick = openProfile,
                    onShareCardClick = ShareClickHandler(
                        coroutineScope, navController, fullScreen, sourceContextType, finishConversationThen, viewModel, navigateToH5, context, state,
                    ),
                    onTextAction = ActionClickHandler(navController, context, coroutineScope, viewModel, navigateToH5),
                    onTarotDrawClick = TarotSpreadSelectedHandler(context, viewModel),
                    onLocalImageUnavailable = LocalImageUnavailableHandler(coroutineScope, viewModel),
                    onPublishClick = UpdateStatusRouteLambda(navController),
                    onConveyedReplyClick = ConveyedHistoryClickHandler(
                        coroutineScope, fullScreen, mainTaraAgentChat, isSocialAgentDirect(current), navController, state, viewModel,
                    ),
                    canOpenMessageLongPressMenu = RecallAvailabilityCheck(viewModel),
                    onBlockedMessageRevealRequest = BlockedMessageRevealHandler(viewModel, hideInputPanels),
                    onVisibleMaxSeqChanged = MarkVisibleMessagesHandler(coroutineScope, viewModel),
                    forceAutoScrollToken = forceAutoScrollToken.value,
                )
            }
            // && binds tighter than ||, so a selected ability shows the accessory even while the
            // input bar is hidden. Quick emojis show it only with the bar visible.
            if (current.currentTaraEntitlement != null || current.canShowInputBar && current.quickEmojis.isNotEmpty()) {
                ConversationComposerAccessory(
                    current.currentTaraEntitlement, current.quickEmojis, current.canSendMessages, ClearTaraEntitlementAction(viewModel), onEmojiPicked,
                )
            }
            if (current.canShowInputBar) {
                // The emoji button hides the keyboard before toggling the panel, so the two do not
                // show at once. usePlusAttachmentIcon follows whether the ability entry is
                // offered.
                ConversationInputBar(
                    text = typewriterText.value ?: current.inputText,
                    isSending = current.isSending,
                    isTaskExecuting = current.isTaraNetExecuting,
                    placeholderText = current.inputPlaceholder,
                    quotePreviewText = current.quotedMessage?.previewText,
                    onQuoteClear = viewModel::clearQuote,
                    isAgentDirectConversation = current.isAgentDirectConversation,
                    taraObservationEnabled = current.isTaraObservationEnabled,
                    hasVoiceInputInCurrentDraft = current.hasVoiceInputInCurrentDraft,
                    currentTaraEntitlement = current.currentTaraEntitlement,
                    taraObservationCometState = navigationComet,
                    draftSkillColor = draftSkillColor,
                    isEmojiPanelVisible = showEmojiPicker.value,
                    onEmojiClick = {
                        keyboardController?.hide()
                        showEmojiPicker.value = !showEmojiPicker.value
                    },
                    onTextChange = ChatInputChangeHandler(viewModel),
                    onSendClick = SendTextWithAutoScrollHandler(LocalHapticFeedback.current, viewModel, coroutineScope, volcVoiceListening, forceAutoScrollToken),
                    onStopTaskClick = StopTaraNetExecutionAction(viewModel),
                    mentionCandidates = current.mentionCandidates,
                    pendingTextInsertion = current.pendingTextInsertion,
                    onTextInsertionConsumed = viewModel::onTextInsertionConsumed,
                    focusRequestKey = inputFocusRequestToken.value,
                    usePlusAttachmentIcon = current.showTaraAbilityEntry,
                    onImageClick = LongClickDismissAction(longClickInfo, showImageSourcePopup),
                    onImagePositioned = { bounds -> imageToolBounds.value = bounds },
                )
                // The emoji panel opens under the input bar.
                Box(Modifier.fillMaxWidth().height(if (showEmojiPicker.value) 280.dp else 0.dp).background(Color(0xFF181818))) {
                    // The box is 280dp tall only while the panel is open and 0dp otherwise. Its
                    // content is the lambda returned by EmojiPanelContent, invoked inside the fade
                    // wrapper.
                    ConversationEmojiPanelContent(showEmojiPicker.value) { EmojiPanelContent(false, current.emojis, emojiGridState, onEmojiPicked)() }
                }
            }
        }
    }
    // The long-press menu above the pressed message: copy, quote and (while allowed) recall.
    longClickInfo.value?.let { info ->
        val afterDismiss: (() -> Unit) -> Unit = { action ->
            longClickInfo.value = null
            action()
        }
        // A crossChatUnsafe message loses copy and quote. Recall depends only on
        // info.allowRecallAtOpen, so it can still be offered.
        val contentActions = !info.message.crossChatUnsafe
        // Positioned above the pressed message's bounds. Because the popup is focusable, an
        // outside tap or back sends onDismissRequest, which clears longClickInfo.
        Popup(
            popupPositionProvider = AboveAnchorPopupPositionProvider(info.anchorBounds),
            onDismissRequest = { longClickInfo.value = null },
            properties = PopupProperties(focusable = true),
        ) {
            // listOfNotNull drops each action whose takeIf fails. Copy also needs copyText, and
            // quote also needs canReply.
            MessageLongClickMenu(
                actions = listOfNotNull(
                    MessageLongClickAction(R.drawable.ic_copy, "复制", onClick = CopyMessageAction(info, context, longClickInfo))
                        .takeIf { contentActions && info.message.copyText != null },
                    MessageLongClickAction(
                        R.drawable.ic_reply,
                        "引用",
                        onClick = QuoteMessageAction(
                            afterDismiss, viewModel, info,
                            { showEmojiPicker.value = false; keyboardController?.show() },
                            inputFocusRequestToken, forceAutoScrollToken, longClickInfo,
                        ),
                    ).takeIf { contentActions && info.message.canReply },
                    MessageLongClickAction(
                        R.drawable.ic_chat_menu_recall,
                        "撤回",
                        onClick = RecallMessageAction(afterDismiss, viewModel, info.message.sessionId, info, longClickInfo),
                    ).takeIf { info.allowRecallAtOpen },
                ),
                contentDescription = "Conversation message long click menu",
            )
        }
    }
    // The image tool: a photo or pictures to send, and in my Tara's conversation her abilities.
    imageToolBounds.value?.takeIf { showImageSourcePopup.value }?.let { anchor ->
        ImageSourcePopup(
            anchorBounds = anchor,
            openCamera = mediaPicker::openCamera,
            openGallery = mediaPicker::openPhotoPicker,
            onDismissRequest = { showImageSourcePopup.value = false },
            openAbility = if (state.value.showTaraAbilityEntry) ({ hideInputPanels(); showTaraEntitlementSheet.value = true }) else null,
        )
    }
    // The camera permission's rationale or settings dialog, after the camera was refused.
    MediaPickerCameraDialog(mediaPicker)
    // The sheet is composed only while its flag is true. The same dismissSheet runs from the
    // sheet's own dismiss request and from the list's dismiss, each time in a new coroutine that
    // is passed as its scope.
    if (showTaraEntitlementSheet.value) {
        val dismissSheet = EntitlementSheetDismissal(
            taraEntitlementImeRestore, taraEntitlementSheetState, showTaraEntitlementSheet, inputFocusRequestToken, immediateFocusRequestToken,
        )
        // A transparent container and no drag handle leave all of the sheet's look to
        // TaraEntitlementList.
        ModalBottomSheet(
            onDismissRequest = { coroutineScope.launch { dismissSheet(this) } },
            sheetState = taraEntitlementSheetState,
            containerColor = Color.Transparent,
            dragHandle = null,
        ) {
            TaraEntitlementList(
                entitlementList = state.value.agentDirectEntitlements,
                onTaraEntitlementClick = TaraEntitlementSelectAction(
                    taraEntitlementImeRestore, viewModel, coroutineScope, taraEntitlementSheetState, showTaraEntitlementSheet, inputFocusRequestToken,
                ),
                onDismiss = { coroutineScope.launch { dismissSheet(this) } },
            )
        }
    }
    // Composed last, so the notice dialog sits above everything else on this screen.
    ChatNoticeDialogLayer(viewModel = viewModel)
}

/**
 * A 28dp icon button holding a 20dp icon tinted white. The description becomes the icon's content
 * description.
 */
@Composable
fun ConversationPanelTitleButton(
    @DrawableRes iconRes: Int,
    description: String,
    onClick: () -> Unit,
) {
    IconButton(
        onClick = onClick,
        modifier = Modifier.size(28.dp),
    ) {
        Icon(
            painter = painterResource(iconRes),
            contentDescription = description,
            tint = Color.White,
            modifier = Modifier.size(20.dp),
        )
    }
}

/**
 * Collects the view model's notice state here, so changes to it recompose only this layer. The
 * dialog shows while showChatNoticeDialog is true; finishingChatGuide drives its loading look, and
 * its button calls onFinishChatGuide.
 */
@Composable
fun ChatNoticeDialogLayer(
    viewModel: ConversationDetailViewModel,
) {
    val state by viewModel.chatNoticeState.collectAsState()
    if (state.showChatNoticeDialog) {
        ChatNoticeDialog(
            isUpdateFromV10 = state.isUpdateFromV10,
            isLoading = state.finishingChatGuide,
            onClick = viewModel::onFinishChatGuide,
        )
    }
}

// Stores the action only when none is set yet, and resets the paired flag.
fun MutableState<(() -> Unit)?>.setActionIfAbsent(
    showState: MutableState<Boolean>,
    action: () -> Unit,
) {
    // An action already stored wins: a later call leaves both the action and showState untouched.
    if (value == null) {
        value = action
        showState.value = false
    }
}

/**
 * Stacks three layers of the avatar size: a glow, a rounded square tinted at 42% of glowColor, and
 * the avatar image. A failed load or a null model shows the default Tara avatar.
 */
@Composable
fun TaraProtectAvatarWithGlow(
    resolvedAvatarUrl: String,
    glowColor: Color,
) {
    Box(
        modifier = Modifier.size(ConversationDimensions.avatarSize),
        contentAlignment = Alignment.Center,
    ) {
        // From API 31 the glow is a rounded square at 85% of the colour, blurred. Unbounded edge
        // treatment lets the blur spread past the box instead of being cut at its edge.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            Box(
                modifier = Modifier
                    .matchParentSize()
                    .blur(
                        radius = ConversationDimensions.glowBlurRadius,
                        edgeTreatment = BlurredEdgeTreatment.Unbounded,
                    )
                    .background(
                        color = glowColor.copy(alpha = 0.85f),
                        shape = RoundedCornerShape(ConversationDimensions.cornerRadius),
                    ),
            )
        } else {
            // Blur is unavailable before Android 12, so the glow is painted with gradients instead.
            Canvas(modifier = Modifier.requiredSize(ConversationDimensions.fallbackGlowLayerSize)) {
                // requiredSize keeps fallbackGlowLayerSize even where it exceeds the parent's
                // constraints. The radial fill fades from 24% alpha at the centre through 12% and
                // 5% to transparent at the edge.
                drawRect(
                    brush = Brush.radialGradient(
                        colorStops = arrayOf(
                            0.0f to glowColor.copy(alpha = 0.24f),
                            0.22f to glowColor.copy(alpha = 0.12f),
                            0.55f to glowColor.copy(alpha = 0.05f),
                            1.0f to Color.Transparent,
                        ),
                    ),
                )
                // A faint diagonal wash adds 5% alpha near the point at 14% of the width and
                // height. It fades to transparent at 82%.
                drawRect(
                    brush = Brush.linearGradient(
                        colors = listOf(
                            glowColor.copy(alpha = 0.05f),
                            Color.Transparent,
                        ),
                        start = Offset(size.width * 0.14f, size.height * 0.14f),
                        end = Offset(size.width * 0.82f, size.height * 0.82f),
                    ),
                )
            }
        }
        Box(
            modifier = Modifier
                .matchParentSize()
                .background(
                    color = glowColor.copy(alpha = 0.42f),
                    shape = RoundedCornerShape(ConversationDimensions.cornerRadius),
                ),
        )
        // The image is clipped to the same corner radius as the glow layers. A 8% white background
        // shows behind it while it loads.
        AsyncImage(
            model = resolvedAvatarUrl,
            contentDescription = null,
            error = painterResource(R.drawable.ic_tara_default_avatar),
            fallback = painterResource(R.drawable.ic_tara_default_avatar),
            modifier = Modifier
                .matchParentSize()
                .clip(RoundedCornerShape(ConversationDimensions.cornerRadius))
                .background(Color.White.copy(alpha = 0.08f)),
        )
    }
}

/**
 * In full screen it reports true once, hands the content fillMaxSize with a plain snapshot
 * modifier and adds no back handler. As a panel it adds a back handler that calls onDismiss. It
 * also reports false when the panel leaves composition.
 */
@Composable
fun ConversationDetailPanel(
    fullScreen: Boolean,
    onDismiss: () -> Unit,
    onPanelFullScreenChanged: (Boolean) -> Unit = {},
    content: @Composable (panelModifier: Modifier, snapshotModifier: Modifier) -> Unit,
) {
    if (fullScreen) {
        // LaunchedEffect(Unit) runs once each time this branch enters composition, not on every
        // recomposition.
        LaunchedEffect(Unit) {
            onPanelFullScreenChanged(true)
        }
        content(Modifier.fillMaxSize(), Modifier)
        return
    }

    BoxWithConstraints(
        modifier = Modifier.fillMaxSize(),
    ) {
        // Keeps the disposal calling the newest callback, even though the DisposableEffect below
        // is keyed on Unit and never restarts.
        val currentOnPanelFullScreenChanged by rememberUpdatedState(onPanelFullScreenChanged)

        DisposableEffect(Unit) {
            onDispose {
                currentOnPanelFullScreenChanged(false)
            }
        }

        // This handler is composed before the content, so any enabled BackHandler that the content
        // composes later takes precedence over it.
        BackHandler(
            onBack = onDismiss,
        )
        // Both modifiers fill the whole space; the content decides where each is used.
        val panelModifier = Modifier.fillMaxSize()
        val snapshotModifier = Modifier.fillMaxSize()

        content(panelModifier, snapshotModifier)
    }
}

// Part of the conversation detail screen: the emoji panel,
// the auto-connect input typewriter, the chat route and navigation helpers,
// and small readers and writers for Compose and view-model state.
fun readChatState(state: State<SearchLandingUiState>): SearchLandingUiState = state.value
/**
 * Shows an empty input, waits 550 ms, then reveals the text piece by piece, calling onTyped with
 * each longer prefix. Cancelling the calling coroutine stops it at the next delay, leaving the
 * last shown prefix in place.
 */
suspend fun runAutoConnectInputTypewriter(
    text: String,
    onTyped: (String) -> Unit,
) {
    onTyped("")
    kotlinx.coroutines.delay(550L)
    // Rich-text tags are typed as one token, everything else one character at a time.
    val parts = ArrayList<String>()
    // cursor walks the text. Characters before each match become single-character parts, the match
    // becomes one part, and cursor jumps past match.range.last. For example, in "ab<m>c" where
    // "<m>" is a match, the parts are a, b, <m> and c.
    var cursor = 0
    RICH_TEXT_REGEX.findAll(text).forEach { match ->
        while (cursor < match.range.first) {
            parts.add(text[cursor].toString())
            cursor++
        }
        parts.add(match.value)
        cursor = match.range.last + 1
    }
    // Characters after the last match, or the whole text when nothing matches, are added one by
    // one.
    while (cursor < text.length) {
        parts.add(text[cursor].toString())
        cursor++
    }
    val buffer = StringBuilder()
    for (part in parts) {
        buffer.append(part)
        onTyped(buffer.toString())
        // Parts that start with the rich-text tag wait 420 ms and every other part 55 ms,
        // including after the last part. So two letters and one tag take 550 + 55 + 55 + 420 =
        // 1080 ms before returning.
        val delayMs = if (part.startsWith("<tara-rich-text")) 420L else 55L
        kotlinx.coroutines.delay(delayMs)
    }
}
/**
 * The main agent conversation maps to one fixed route name whatever sessionId holds. Any other
 * conversation uses its session id as the route.
 */
fun resolveChatRoute(sessionId: String, isMainAgentConversation: Boolean): String {
    return if (isMainAgentConversation) "main_tara_agent_chat_route" else sessionId
}
/**
 * Runs finishConversationThen and then showSearchLanding, but only while the launching entry is
 * still the current back stack entry. It checks before starting and again after the suspend call
 * returns. ensureActive throws if the coroutine was cancelled meanwhile, so neither a cancelled
 * job nor a screen that moved on shows the landing.
 */
suspend fun finishConversationEntryBeforeNavigation(
    navController: NavController,
    launchedBackStackEntry: NavBackStackEntry,
    finishConversationThen: suspend () -> Unit,
    showSearchLanding: () -> Unit,
) {
    if (navController.currentBackStackEntry != launchedBackStackEntry) return
    finishConversationThen()
    coroutineContext.ensureActive()
    if (navController.currentBackStackEntry != launchedBackStackEntry) return
    showSearchLanding()
}
/**
 * Plain readers and writers of Compose state, usable as function references where a lambda is
 * expected.
 */
fun writeBooleanState(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}
fun readBooleanState(state: State<Boolean>): Boolean = state.value
fun readMutableBooleanState(state: MutableState<Boolean>): Boolean = state.value
fun readConversationDetailState(state: State<ConversationDetailState>): ConversationDetailState = state.value
fun readIntState(state: MutableState<Int>): Int = state.value
fun currentBooleanState(state: State<Boolean>): Boolean = state.value
/**
 * Fades the content in and out over 200 ms with an ease-out curve. The fill covers the 280dp box
 * it sits in.
 */
@Composable
fun ConversationEmojiPanelContent(
    visible: Boolean,
    content: @Composable () -> Unit,
) {
    AnimatedVisibility(
        visible = visible,
        modifier = Modifier
            .fillMaxSize()
            .then(
                // While hidden, the panel drops its semantics and swallows pointer input.
                if (!visible) {
                    // visible turns false at once, while the fade-out keeps the panel drawn for
                    // 200 ms. Consuming every change in the Initial pass, before children see it,
                    // keeps taps off the fading emoji items. The loop ends only when the
                    // pointerInput coroutine is cancelled, which happens once visible turns true
                    // and this modifier is replaced.
                    Modifier
                        .clearAndSetSemantics {}
                        .pointerInput(Unit) {
                            awaitPointerEventScope {
                                while (true) {
                                    val event = awaitPointerEvent(PointerEventPass.Initial)
                                    event.changes.forEach { change ->
                                        change.consume()
                                    }
                                }
                            }
                        }
                } else {
                    Modifier
                },
            ),
        enter = fadeIn(
            animationSpec = tween(
                durationMillis = 200,
                easing = CubicBezierEasing(0f, 0f, 0.58f, 1f),
            ),
        ),
        exit = fadeOut(
            animationSpec = tween(
                durationMillis = 200,
                easing = CubicBezierEasing(0f, 0f, 0.58f, 1f),
            ),
        ),
    ) {
        content()
    }
}

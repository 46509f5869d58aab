/*
 * Builds the bottom share sheet for a conversation: a fading scrim and a sliding panel with
 * external channels, session avatars, a note field and a send button, plus the small icons that
 * open it. ConversationSharePanelHost reads ConversationShareActions state. Every close request
 * goes through a dismiss state machine (Idle, WaitingForIme, HidingPanel, Finished), which hides
 * the keyboard, animates the sheet out, and only then clears the view model and asks to pop the
 * screen. A publish guide can appear over the sheet, and choosing to post there sets a flag that
 * the final dismiss step turns into onGoPublish. The top-level reduce functions are pure state
 * transitions, most of which return the state unchanged when a precondition fails.
 * shareFeedbackFor maps WeChat SDK results to feedback.
 */
package com.torlavel.social.ui.screens.conversation

import android.widget.Toast
import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.MutableTransitionState
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.indication
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.isImeVisible
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.zIndex
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavHostController
import coil.compose.AsyncImage

import com.android.basiclib.auth.UserManager
import com.torlavel.social.R
import com.torlavel.social.share.wechat.WeChatSdkRejectionReason
import com.torlavel.social.share.wechat.WeChatSdkResponse
import com.torlavel.social.ui.components.PostGuideSheet
import com.torlavel.social.utils.clickableWithoutDoubleClick
import com.torlavel.social.utils.clickableWithoutDoubleClickNoIndication
import com.torlavel.social.viewmodel.conversation.ConversationShareTargetItem

import java.util.concurrent.CancellationException

import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.first

@Composable
internal fun ConversationShareScreen(
    navController: NavHostController,
    ownerEntryId: String,
    onGoPublish: () -> Unit,
    viewModel: ConversationShareViewModel = hiltViewModel()
) {
    // The screen pops only while the current back stack entry is still ownerEntryId, so a late
    // finish cannot pop a destination that was pushed on top of this one.
    ConversationSharePanelHost(
        viewModel = viewModel,
        onPanelFinished = {
            if (navController.currentBackStackEntry?.id == ownerEntryId) {
                navController.popBackStack()
            }
        },
        onGoPublish = onGoPublish
    )
}

/**
 * Round variant: a 32dp circle with a translucent white fill and a 16dp icon; taps go through the
 * double-click guard.
 */
@Composable
internal fun ConversationShareEntryIcon(
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    ConversationShareEntryGraphic(
        modifier = modifier
            .size(32.dp)
            .clip(CircleShape)
            .background(Color.White.copy(alpha = 0.15f))
            .clickableWithoutDoubleClick(
                onClick = onClick
            ),
        iconSize = 16.dp
    )
}

/**
 * Card variant: the same 32dp hit area, but with a 6dp rounded clip, no fill and a larger 24dp
 * icon.
 */
@Composable
internal fun ConversationShareCardEntryIcon(
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    ConversationShareEntryGraphic(
        modifier = modifier
            .size(32.dp)
            .clip(RoundedCornerShape(6.dp))
            .clickableWithoutDoubleClick(
                onClick = onClick
            ),
        iconSize = 24.dp
    )
}

@Composable
internal fun ConversationShareEntryGraphic(
    modifier: Modifier,
    iconSize: Dp
) {
    Box(
        modifier = modifier,
        contentAlignment = Alignment.Center
    ) {
        // Unspecified tint keeps the drawable's own colours instead of applying the content
        // colour.
        Icon(
            painter = painterResource(R.drawable.ic_conversation_share),
            contentDescription = "分享",
            modifier = Modifier.size(iconSize),
            tint = androidx.compose.ui.graphics.Color.Unspecified
        )
    }
}

/**
 * Hosts the scrim, the sheet and the optional publish guide for one view model. It keeps the
 * dismiss phase and animation state locally and reports the end of a dismiss through
 * onPanelFinished.
 */
@Composable
internal fun ConversationSharePanelHost(
    onPanelFinished: () -> Unit,
    onGoPublish: () -> Unit,
    viewModel: ConversationShareActions
) {
    // The handlers below read viewModel.state.value rather than uiState, so they see the newest
    // state when they run rather than the state from the last composition.
    val uiState by viewModel.state.collectAsState()
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // This turns false when the host leaves composition or the view model changes; finishDismiss
    // and the guide check refuse to act after that.
    val hostActive = remember(viewModel) { mutableStateOf(true) }
    // These are set only by the guide's go-post action: the flag asks finishDismiss to call
    // onGoPublish, and the owner id records who asked, so a change of signed-in user in between
    // cancels the publish.
    val publishAfterDismiss = remember(viewModel) { mutableStateOf(false) }
    val publishOwnerId = remember(viewModel) { mutableStateOf<String?>(null) }
    DisposableEffect(viewModel) {
        onDispose {
            hostActive.value = false
        }
    }
    // Idle until a close starts, WaitingForIme while the keyboard closes, HidingPanel during the
    // exit slide, and Finished afterwards; any phase other than Idle makes beginDismiss ignore new
    // requests.
    val dismissPhaseState = remember { mutableStateOf(SharePanelDismissPhase.Idle) }
    // Starts false and is set true by the first LaunchedEffect, so the sheet slides in after the
    // first composition instead of appearing in place.
    val panelVisibilityState = remember { MutableTransitionState(initialState = false) }
    val scrimVisible = remember { mutableStateOf(false) }
    val imeShown = remember { mutableStateOf(false) }
    // The field value is kept locally so the cursor position survives recomposition; it starts
    // from the state's note with the cursor at its end.
    val noteFieldValue = remember(viewModel) {
        mutableStateOf(
            TextFieldValue(
                text = uiState.note,
                selection = TextRange(uiState.note.length)
            )
        )
    }
    val focusOwner = remember { ShareSheetFocusOwner() }
    // closePanel reads this at call time, so the event collector launched once below still sees
    // the current keyboard state.
    val latestImeShown = rememberUpdatedState(imeShown.value)

    // Final step of a dismiss, run after the exit animation. Publishing needs the go-post flag, a
    // LeavingForPublish phase and the same signed-in user as when the guide was accepted. If the
    // user changed, the panel still closes but onGoPublish is not called. The decision is computed
    // before clearForDismiss and onPanelFinished, and onGoPublish runs last.
    fun finishDismiss() {
        if (!hostActive.value) return
        val launchPublish = publishAfterDismiss.value &&
            viewModel.state.value.publishPhase == ConversationSharePublishPhase.LeavingForPublish &&
            UserManager.getUserId() == publishOwnerId.value
        publishAfterDismiss.value = false
        viewModel.clearForDismiss()
        onPanelFinished()
        if (launchPublish) {
            onGoPublish()
        }
    }

    // Runs in the host's coroutine scope. It hides the scrim and the sheet, then waits for the
    // exit slide to end. Cancellation restores Idle and a visible sheet before rethrowing. The
    // phase is read again after the wait, and only a phase still at HidingPanel moves to Finished
    // and calls finishDismiss.
    suspend fun hidePanelThenPop() {
        if (dismissPhaseState.value != SharePanelDismissPhase.HidingPanel) return
        try {
            scrimVisible.value = false
            panelVisibilityState.targetState = false
            // Both values are checked because currentState stays true after targetState is set to
            // false, until the exit animation completes.
            snapshotFlow { panelVisibilityState.currentState || panelVisibilityState.targetState }
                .first { !it }
        } catch (error: CancellationException) {
            dismissPhaseState.value = SharePanelDismissPhase.Idle
            scrimVisible.value = true
            panelVisibilityState.targetState = true
            throw error
        }
        val transition = when (dismissPhaseState.value) {
            SharePanelDismissPhase.HidingPanel -> SharePanelDismissTransition(
                phase = SharePanelDismissPhase.Finished,
                effect = SharePanelDismissEffect.Finish
            )

            else -> SharePanelDismissTransition(
                phase = dismissPhaseState.value,
                effect = SharePanelDismissEffect.None
            )
        }
        dismissPhaseState.value = transition.phase
        if (transition.effect == SharePanelDismissEffect.Finish) {
            finishDismiss()
        }
    }

    // Turns a requested action into a next phase and a side effect. Example: from Idle,
    // HideImeThenSheet sets WaitingForIme and hides the keyboard, and the keyboard-watching
    // LaunchedEffect continues the dismiss. HideIme stays in Idle, so the sheet remains open and
    // can be closed later. From any other phase, a request keeps the phase and does nothing, so a
    // double tap cannot start a second hide.
    fun beginDismiss(action: SharePanelDismissAction) {
        val currentPhase = dismissPhaseState.value
        val transition = if (currentPhase != SharePanelDismissPhase.Idle) {
            SharePanelDismissTransition(
                phase = currentPhase,
                effect = SharePanelDismissEffect.None
            )
        } else {
            when (action) {
                SharePanelDismissAction.HideIme -> SharePanelDismissTransition(
                    phase = SharePanelDismissPhase.Idle,
                    effect = SharePanelDismissEffect.HideIme
                )

                SharePanelDismissAction.HideImeThenSheet -> SharePanelDismissTransition(
                    phase = SharePanelDismissPhase.WaitingForIme,
                    effect = SharePanelDismissEffect.HideIme
                )

                SharePanelDismissAction.HideSheet -> SharePanelDismissTransition(
                    phase = SharePanelDismissPhase.HidingPanel,
                    effect = SharePanelDismissEffect.HidePanel
                )

                SharePanelDismissAction.Ignore -> SharePanelDismissTransition(
                    phase = SharePanelDismissPhase.Idle,
                    effect = SharePanelDismissEffect.None
                )
            }
        }
        dismissPhaseState.value = transition.phase
        when (transition.effect) {
            SharePanelDismissEffect.HideIme -> focusOwner.clearFocusAndHideIme()
            SharePanelDismissEffect.HidePanel -> {
                // beginDismiss is called from click and back handlers that cannot suspend, so the
                // animated hide is launched as a coroutine.
                scope.launch { hidePanelThenPop() }
            }
            SharePanelDismissEffect.Finish -> finishDismiss()
            else -> Unit
        }
    }

    // Chooses the action from the source and the keyboard state. When interaction is locked, every
    // source is ignored. System back with the keyboard open only closes the keyboard. The scrim, a
    // blank sheet tap or an explicit close with the keyboard open close the keyboard and then the
    // sheet. Everything else, such as back with no keyboard, hides the sheet at once.
    fun dismissPanel(source: SharePanelDismissSource) {
        val imeOpen = imeShown.value
        val interactionLocked = viewModel.state.value.isInteractionLocked
        beginDismiss(
            when {
                interactionLocked -> SharePanelDismissAction.Ignore
                source == SharePanelDismissSource.SystemBack && imeOpen -> SharePanelDismissAction.HideIme
                source in setOf(
                    SharePanelDismissSource.Scrim,
                    SharePanelDismissSource.SheetBlank,
                    SharePanelDismissSource.ExplicitClose
                ) && imeOpen -> SharePanelDismissAction.HideImeThenSheet
                else -> SharePanelDismissAction.HideSheet
            }
        )
    }

    // Closes the keyboard first when it is still open, otherwise hides the sheet right away.
    fun closePanel() {
        beginDismiss(
            if (latestImeShown.value) {
                SharePanelDismissAction.HideImeThenSheet
            } else {
                SharePanelDismissAction.HideSheet
            }
        )
    }

    // Runs once per host and starts both the scrim fade-in and the sheet slide-in.
    LaunchedEffect(Unit) {
        scrimVisible.value = true
        panelVisibilityState.targetState = true
    }

    // Copies a note changed by the view model into the field with the cursor at its end. While the
    // user types, onValueChange has already set the same text, so the comparison avoids moving the
    // cursor on every keystroke.
    LaunchedEffect(uiState.note) {
        val note = uiState.note
        if (noteFieldValue.value.text != note) {
            noteFieldValue.value = TextFieldValue(
                text = note,
                selection = TextRange(note.length)
            )
        }
    }

    // Once the keyboard is gone, a dismiss that was waiting for it continues with the sheet.
    LaunchedEffect(dismissPhaseState.value, imeShown.value) {
        // The hide is launched in the host scope because setting HidingPanel changes this effect's
        // key. That cancels the effect's own coroutine, so a hide running inside it would stop at
        // once.
        if (dismissPhaseState.value == SharePanelDismissPhase.WaitingForIme && !latestImeShown.value) {
            dismissPhaseState.value = SharePanelDismissPhase.HidingPanel
            scope.launch { hidePanelThenPop() }
        }
    }

    LaunchedEffect(viewModel, focusOwner) {
        // Each event shows its toast; those that end the share close the panel through the same
        // keyboard-aware path as the close button.
        collectShareEvents(viewModel, context, focusOwner) { closePanel() }
    }

    val imeVisible = WindowInsets.isImeVisible
    val focusManager = LocalFocusManager.current
    val keyboardController = LocalSoftwareKeyboardController.current
    // Runs after every successful composition. It copies the current keyboard visibility into
    // imeShown and replaces the focus owner's callback with the current focus manager and keyboard
    // controller.
    SideEffect {
        imeShown.value = imeVisible
        focusOwner.clearFocusAndHideIme = {
            focusManager.clearFocus()
            keyboardController?.hide()
        }
    }
    // Disabled while the publish guide is shown, so back presses in that phase do not reach
    // dismissPanel.
    BackHandler(enabled = uiState.publishPhase != ConversationSharePublishPhase.Guide) {
        dismissPanel(SharePanelDismissSource.SystemBack)
    }

    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.TopStart
    ) {
        // The scrim fades with scrimVisible, and a tap on it counts as a Scrim dismiss; while
        // interaction is locked, the lock overlay swallows the tap before it reaches the click.
        AnimatedVisibility(
            visible = scrimVisible.value,
            enter = fadeIn(),
            exit = fadeOut()
        ) {
            val dragBackdropInteraction = remember { MutableInteractionSource() }
            ConversationShareInteractionLock(locked = uiState.isInteractionLocked) {
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .background(scrim())
                        .clickableWithoutDoubleClickNoIndication(
                            onClick = { dismissPanel(SharePanelDismissSource.Scrim) },
                            interactionSource = dragBackdropInteraction
                        )
                )
            }
        }

        // The sheet slides up from below by its full height and back down on exit;
        // hidePanelThenPop waits on panelVisibilityState to learn when the slide has ended.
        androidx.compose.animation.AnimatedVisibility(
            visibleState = panelVisibilityState,
            modifier = Modifier.align(Alignment.BottomCenter),
            enter = slideInVertically(
                initialOffsetY = { fullHeight -> fullHeight }
            ),
            exit = slideOutVertically(
                targetOffsetY = { fullHeight -> fullHeight }
            )
        ) {
            val shareContext = LocalContext.current
            val bottomInset = WindowInsets.navigationBars.asPaddingValues()
            val layoutDirection = LocalLayoutDirection.current
            // Extra bottom padding applies only while the keyboard is up: the navigation bar inset
            // plus 20dp plus an 8dp gap, summed in pixels. Example at density 2 with a 48px inset:
            // 48 + 40 + 16 = 104px, or 52dp. With the keyboard hidden, the padding is 0dp.
            val bottomPadding = with(LocalDensity.current) {
                val realBottomInsetPx = bottomInset.calculateBottomPadding().roundToPx()
                val menuBottomPaddingPx = 20.dp.roundToPx()
                val panelImeVisible = WindowInsets.isImeVisible
                val keyboardGapPx = 8.dp.roundToPx()

                if (!panelImeVisible) {
                    0.dp
                } else {
                    (realBottomInsetPx + menuBottomPaddingPx + keyboardGapPx).toDp()
                }
            }
            // The left and right navigation bar insets are resolved for the current layout
            // direction and applied before the fixed 20dp side padding.
            val horizontalInsets = WindowInsets.navigationBars.asPaddingValues()

            ConversationShareInteractionLock(locked = uiState.isInteractionLocked) {
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .zIndex(2f)
                        .navigationBarsPadding()
                        .clip(RoundedCornerShape(topStart = 20.dp, topEnd = 20.dp))
                        .background(Color(0xFF131313))
                        .pointerInput(Unit) {
                            // The empty tap detector gives the sheet its own pointer handler, so
                            // taps on its blank space land on the sheet rather than on the scrim's
                            // dismiss click beneath it.
                            detectTapGestures(onTap = {})
                        }
                        .padding(
                            start = horizontalInsets.calculateLeftPadding(layoutDirection),
                            top = 16.dp,
                            end = horizontalInsets.calculateRightPadding(layoutDirection),
                            bottom = bottomPadding
                        )
                        .padding(horizontal = 20.dp)
                ) {
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .horizontalScroll(rememberScrollState()),
                        horizontalArrangement = Arrangement.spacedBy(22.dp)
                    ) {
                        // The WeChat friend and timeline clicks are action objects built from the
                        // view model, while QQ and More launch the suspending system share in the
                        // host scope.
                        ConversationShareExternalChannel(
                            label = "微信",
                            iconRes = R.drawable.ic_conversation_share_wechat,
                            backgroundColor = Color(0xFF2CAB36),
                            iconSize = 24.dp,
                            onClick = ConversationShareWeChatFriendAction(viewModel)
                        )
                        ConversationShareExternalChannel(
                            label = "朋友圈",
                            iconRes = R.drawable.ic_conversation_share_moments,
                            backgroundColor = Color.White.copy(alpha = 0.04f),
                            iconSize = 24.dp,
                            onClick = ConversationShareWeChatTimelineAction(viewModel)
                        )
                        ConversationShareExternalChannel(
                            label = "QQ",
                            iconRes = R.drawable.ic_conversation_share_qq,
                            backgroundColor = Color(0xFF3C9EF6),
                            iconSize = 24.dp,
                            onClick = {
                                scope.launch {
                                    shareContext.shareToSystem(
                                        com.torlavel.social.share.SocialShareTargetType.QQ
                                    )
                                }
                            }
                        )
                        ConversationShareExternalChannel(
                            label = "更多",
                            iconRes = R.drawable.ic_conversation_share_more,
                            backgroundColor = Color.White.copy(alpha = 0.04f),
                            iconSize = 24.dp,
                            onClick = {
                                scope.launch {
                                    shareContext.shareToSystem(com.torlavel.social.share.SocialShareTargetType.MORE)
                                }
                            }
                        )
                    }
                    Spacer(modifier = Modifier.height(42.dp))
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .horizontalScroll(rememberScrollState()),
                        horizontalArrangement = Arrangement.spacedBy(21.dp)
                    ) {
                        // Draws one avatar per target. The target whose sessionId equals
                        // selectedSessionId is drawn as selected, and all targets are disabled
                        // while interaction is locked.
                        uiState.targets.forEach { target ->
                            ConversationShareTarget(
                                item = target,
                                selected = target.sessionId == uiState.selectedSessionId,
                                enabled = !uiState.isInteractionLocked,
                                onClick = { viewModel.select(target.sessionId) }
                            )
                        }
                    }
                    Spacer(modifier = Modifier.height(21.dp))
                    // Each edit updates the local field first and then the view model, keeping the
                    // two texts equal so the note LaunchedEffect leaves the cursor alone.
                    ConversationNoteInputRow(
                        value = noteFieldValue.value,
                        interactionLocked = uiState.isInteractionLocked,
                        onValueChange = { nextValue ->
                            noteFieldValue.value = nextValue
                            viewModel.updateNote(nextValue.text)
                        },
                        modifier = Modifier.padding(start = 7.dp, end = 7.dp)
                    )
                    Spacer(modifier = Modifier.height(8.dp))
                    ConversationSendButton(
                        enabled = uiState.canSubmit,
                        onClick = {
                            viewModel.send()
                        },
                        modifier = Modifier.size(48.dp)
                    )
                }
            }
        }
    }

    // The guide exists only during the Guide phase. Its flag and owner id are remembered inside
    // this branch, so leaving and re-entering the phase creates them again. The owner id is the
    // user signed in when the guide appeared.
    if (uiState.publishPhase == ConversationSharePublishPhase.Guide) {
        val guideActive = remember(viewModel) { mutableStateOf(true) }
        val guideOwnerId = remember(viewModel) { UserManager.getUserId() }
        // Marks the guide inactive when it leaves composition, so a late callback from the sheet
        // is refused.
        DisposableEffect(viewModel) {
            onDispose {
                guideActive.value = false
            }
        }

        // A guide action only counts while this host and guide are alive and the same user is signed in.
        fun guideActionAllowed(): Boolean =
            hostActive.value &&
                guideActive.value &&
                UserManager.getUserId() == guideOwnerId &&
                viewModel.state.value.publishPhase == ConversationSharePublishPhase.Guide

        // Both actions set guideActive to false first, so a second call from the same guide is
        // refused. onGoPost asks the view model to prepare. Only if the phase has become
        // LeavingForPublish does it record the owner and the publish flag and close the panel, and
        // finishDismiss checks them again before calling onGoPublish.
        PostGuideSheet(
            onDismiss = {
                if (!guideActionAllowed()) return@PostGuideSheet
                guideActive.value = false
                viewModel.dismissPublishGuide()
            },
            onGoPost = {
                if (!guideActionAllowed()) return@PostGuideSheet
                guideActive.value = false
                viewModel.prepareGoPublish()
                if (viewModel.state.value.publishPhase != ConversationSharePublishPhase.LeavingForPublish) return@PostGuideSheet
                publishOwnerId.value = guideOwnerId
                publishAfterDismiss.value = true
                closePanel()
            },
            userAvatarUrl = uiState.publishGuideAvatarUrl
        )
    }
}

/**
 * Draws the content and, while locked, an overlay of the same size on top that consumes every
 * pointer change, so nothing beneath it receives taps or drags.
 */
@Composable
internal fun ConversationShareInteractionLock(
    locked: Boolean,
    content: @Composable () -> Unit
) {
    Box {
        content()
        if (locked) {
            // Overlay that swallows every pointer event while interaction is locked.
            Box(
                modifier = Modifier
                    .matchParentSize()
                    .pointerInput(locked) {
                        // This loop never returns on its own; it ends when the overlay leaves
                        // composition once locked turns false, or when the locked key changes.
                        awaitPointerEventScope {
                            while (true) {
                                awaitPointerEvent().changes.forEach { it.consume() }
                            }
                        }
                    }
            )
        }
    }
}

/**
 * The whole 60dp column, icon and label together, is clickable, while the shared interaction
 * source draws the bounded ripple only on the 56dp circle. This button passes 0 as
 * minIntervalTime, whereas the session avatars pass 100.
 */
@Composable
internal fun ConversationShareExternalChannel(
    label: String,
    iconRes: Int,
    backgroundColor: Color,
    iconSize: Dp,
    onClick: () -> Unit
) {
    val interactionSource = remember { MutableInteractionSource() }
    Column(
        modifier = Modifier
            .width(60.dp)
            .clickableWithoutDoubleClickNoIndication(
                minIntervalTime = 0,
                onClick = onClick,
                interactionSource = interactionSource
            ),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Box(
            modifier = Modifier
                .size(56.dp)
                .clip(CircleShape)
                .background(backgroundColor)
                .indication(
                    interactionSource = interactionSource,
                    indication = ripple(bounded = true)
                ),
            contentAlignment = Alignment.Center
        ) {
            Icon(
                painter = painterResource(iconRes),
                contentDescription = label,
                modifier = Modifier.size(iconSize),
                tint = Color.Unspecified
            )
        }
        Text(
            text = label,
            modifier = Modifier.padding(top = 12.dp),
            color = Color.White.copy(alpha = 0.6f),
            fontSize = 12.sp,
            lineHeight = 16.sp,
            maxLines = 1
        )
    }
}

/**
 * Session avatar in a 60 by 100dp cell that is clickable only when enabled, with an unbounded
 * ripple of 28dp radius on the avatar. A selected avatar is dimmed to 60% opacity and gets a check
 * icon at its bottom end.
 */
@Composable
internal fun ConversationShareTarget(
    item: ConversationShareTargetItem,
    selected: Boolean,
    enabled: Boolean,
    onClick: () -> Unit
) {
    val interactionSource = remember { MutableInteractionSource() }

    Column(
        modifier = Modifier
            .width(60.dp)
            .height(100.dp)
            .clickableWithoutDoubleClickNoIndication(
                enabled = enabled,
                minIntervalTime = 100,
                onClick = onClick,
                interactionSource = interactionSource
            ),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Box(
            modifier = Modifier.size(56.dp),
            contentAlignment = Alignment.BottomEnd
        ) {
            // 头像本体
            Box(
                modifier = Modifier
                    .size(56.dp)
                    .clip(CircleShape)
                    .indication(
                        interactionSource = interactionSource,
                        indication = ripple(
                            bounded = false,
                            radius = 56.dp / 2
                        )
                    )
            ) {
                AsyncImage(
                    model = item.avatarUrl,
                    contentDescription = item.displayName,
                    contentScale = ContentScale.Crop,
                    modifier = Modifier
                        .size(56.dp)
                        .clip(CircleShape)
                        .background(Color.White.copy(alpha = 0.08f))
                        .alpha(if (selected) 0.6f else 1f)
                )
            }

            // 右下角选中图标
            if (selected) {
                Icon(
                    painter = painterResource(R.drawable.ic_conversation_share_check),
                    contentDescription = "已选择",
                    tint = Color.Unspecified,
                    modifier = Modifier.size(20.dp)
                )
            }
        }

        Spacer(modifier = Modifier.height(12.dp))

        // The main Tara entry shows a fixed label instead of its display name.
        ConversationCandidateNameText(
            text = if (item.isMainTara) "你的Tara" else item.displayName,
            color = Color.White.copy(alpha = 0.6f),
            width = 56.dp
        )
    }
}

/**
 * Sets sending only when interaction is unlocked and a session is selected; a null or blank
 * selectedSessionId returns the state unchanged.
 */
fun reduceSubmitStarted(state: ConversationShareUiState): ConversationShareUiState {
    if (state.isInteractionLocked) return state
    if (state.selectedSessionId.isNullOrBlank()) return state
    return state.copy(sending = true)
}

/**
 * Clears sending unconditionally, even if it was never set.
 */
fun reduceSubmitFinished(state: ConversationShareUiState): ConversationShareUiState =
    state.copy(sending = false)

/**
 * The id is trimmed first, and a blank id is ignored. Example: with "s1" selected, " s1 " trims to
 * "s1" and clears the selection, while "s2" replaces it.
 */
fun reduceSessionSelected(state: ConversationShareUiState, sessionId: String): ConversationShareUiState {
    if (state.isInteractionLocked) return state
    val normalizedId = sessionId.trim().takeIf { it.isNotEmpty() } ?: return state
    // Tapping the already selected session clears the selection.
    return state.copy(
        selectedSessionId = if (normalizedId != state.selectedSessionId) normalizedId else null
    )
}

/**
 * The note is stored as given, without trimming, unless interaction is locked.
 */
fun reduceNoteChanged(state: ConversationShareUiState, value: String): ConversationShareUiState =
    if (!state.isInteractionLocked) state.copy(note = value) else state

/**
 * Only the Guide phase can move to LeavingForPublish; any other phase is returned as is, so a
 * repeated call changes nothing.
 */
fun reduceLeavingForPublish(state: ConversationShareUiState): ConversationShareUiState =
    if (state.publishPhase == ConversationSharePublishPhase.Guide) {
        state.copy(publishPhase = ConversationSharePublishPhase.LeavingForPublish)
    } else {
        state
    }

/**
 * Closing the guide turns Guide into Idle and leaves every other phase untouched.
 */
fun reducePublishGuideDismissed(state: ConversationShareUiState): ConversationShareUiState =
    if (state.publishPhase == ConversationSharePublishPhase.Guide) {
        state.copy(publishPhase = ConversationSharePublishPhase.Idle)
    } else {
        state
    }

/**
 * Null means no feedback is shown. Pending, and rejections for a bad thumbnail, preparation or
 * SDK failure, stay silent.
 */
fun shareFeedbackFor(decision: WeChatSdkResponse): WeChatShareFeedback? = when (decision) {
    // Accepted maps to Launched; NotInstalled or Unsupported map to AppUnavailable; a request that
    // failed to build or was rejected maps to SendFailed.
    WeChatSdkResponse.WeChatSdkAccepted -> WeChatShareFeedback.Launched
    is WeChatSdkResponse.WeChatSdkRejected -> when (decision.reason) {
        WeChatSdkRejectionReason.NotInstalled,
        WeChatSdkRejectionReason.Unsupported -> WeChatShareFeedback.AppUnavailable

        WeChatSdkRejectionReason.RequestBuildFailed,
        WeChatSdkRejectionReason.SendRejected -> WeChatShareFeedback.SendFailed

        WeChatSdkRejectionReason.InvalidThumbnail,
        WeChatSdkRejectionReason.PreparationFailed,
        WeChatSdkRejectionReason.SdkFailure -> null
    }
    WeChatSdkResponse.WeChatSdkPending -> null
}

/** The dimmed backdrop behind the share sheet. */
private fun scrim(): Color = Color.Black.copy(alpha = 0.6f)

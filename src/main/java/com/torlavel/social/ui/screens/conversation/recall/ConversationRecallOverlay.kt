/*
 * Shows a full-window popup for message recall: a spinning card while a recall is in progress, or
 * a dimmed backdrop with an error card and a confirm button. ConversationRecallOverlay turns a
 * ConversationRecallResult and an optional reply notice into a RecallNotice phase and a cancel
 * callback. ConversationRecallOverlayContent then crossfades between phases using a transition
 * that starts at Hidden. From the moment the processing phase appears until the transition
 * settles, input stays blocked, so neither back presses nor taps can dismiss a notice that is
 * still fading in. The popup is pinned at the origin and resized to match the host root view,
 * whose size is tracked with a layout-change listener.
 */
package com.torlavel.social.ui.screens.conversation.recall

import android.view.WindowManager
import androidx.activity.compose.BackHandler
import androidx.compose.animation.Crossfade
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.MutableTransitionState
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.animation.core.updateTransition
import androidx.compose.foundation.background
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.PlatformTextStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntRect
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Popup
import androidx.compose.ui.window.PopupPositionProvider
import androidx.compose.ui.window.PopupProperties

import com.torlavel.social.R
import com.torlavel.social.utils.AppFonts
import com.torlavel.social.utils.clickableWithoutDoubleClickNoIndication
import com.torlavel.social.viewmodel.conversation.ConversationRecallErrorReason
import com.torlavel.social.viewmodel.conversation.ConversationRecallResult
import com.torlavel.social.viewmodel.conversation.ConversationReplyRecallNotice

/**
 * Used by every overlay text; with font padding off, each Text's lineHeight alone sets its line
 * box.
 */
private val overlayTextStyle = TextStyle(
    fontFamily = AppFonts.puhuiFont,
    platformStyle = PlatformTextStyle(includeFontPadding = false)
)

/**
 * The reply notice only matters while the result is RecallNone: it turns a hidden overlay into an
 * error notice and sends cancel to onReplyDismiss.
 */
@Composable
internal fun ConversationRecallOverlay(
    feedback: ConversationRecallResult,
    onDismiss: () -> Unit,
    replyNotice: ConversationReplyRecallNotice? = null,
    onReplyDismiss: (ConversationReplyRecallNotice) -> Unit = {}
) {
    // Processing shows the spinner, each error reason gets its own message, and RecallNone stays
    // hidden unless a reply notice is pending.
    val notice = when (feedback) {
        ConversationRecallResult.RecallNone -> {
            replyNotice?.let { RecallNotice.Error("消息已被撤回") } ?: RecallNotice.Hidden
        }
        is ConversationRecallResult.Processing -> RecallNotice.Visible
        is ConversationRecallResult.Error -> RecallNotice.Error(
            when (feedback.reason) {
                ConversationRecallErrorReason.Timeout -> "该消息超过撤回时间，不能被撤回"
                ConversationRecallErrorReason.Network -> "网络异常，无法撤回"
            }
        )
    }
    // Cancel follows the same split: with RecallNone it dismisses the reply notice, or does
    // nothing if there is none; otherwise it calls onDismiss.
    val cancelNotice: () -> Unit = {
        when (feedback) {
            ConversationRecallResult.RecallNone -> replyNotice?.let(onReplyDismiss)
            else -> onDismiss()
        }
    }
    ConversationRecallOverlayContent(
        phase = notice,
        onCancel = cancelNotice
    )
}

/**
 * Draws one RecallNotice phase; onCancel comes from the back key, the confirm button or, for
 * errors that allow it, the backdrop. When backdropDescription is given, it becomes the backdrop's
 * content description.
 */
@Composable
internal fun ConversationRecallOverlayContent(
    phase: RecallNotice,
    onCancel: () -> Unit,
    backdropDescription: String? = null
) {
    // Read through state so the remembered back and click lambdas always call the newest onCancel.
    val latestCancel by rememberUpdatedState(onCancel)
    // Starting at Hidden makes the first visible phase fade in; the target is reassigned on every
    // recomposition.
    val transitionState = remember { MutableTransitionState<RecallNotice>(RecallNotice.Hidden) }.apply {
        targetState = phase
    }
    val transition = updateTransition(
        transitionState = transitionState,
        label = "Recall overlay phase"
    )
    // Set as soon as processing shows, and cleared only once the phase has moved on and the
    // transition is idle. Example: going from Visible to Error keeps it true through the 150 ms
    // crossfade, then it drops to false and the error becomes usable.
    var popupInteractive by remember { mutableStateOf(false) }
    if (phase == RecallNotice.Visible) {
        popupInteractive = true
    } else if (transitionState.isIdle) {
        popupInteractive = false
    }
    val blocksInput = popupInteractive
    // Back cancels only an error phase, and only after input stops being blocked; during
    // processing it is swallowed.
    val backAction = {
        if (!blocksInput && phase is RecallNotice.Error) {
            latestCancel()
        }
    }
    val latestBackAction by rememberUpdatedState(backAction)
    // Remembered once, so BackHandler and Popup get a stable lambda that still runs the latest
    // backAction.
    val dismissFromBack = remember { { latestBackAction() } }

    // Nothing is composed, not even the popup, while the phase is Hidden and any fade-out to
    // Hidden has finished.
    if (
        transition.currentState == RecallNotice.Hidden &&
        transition.targetState == RecallNotice.Hidden
    ) {
        return
    }

    // The handler stays enabled while input is blocked, even after the phase turns Hidden, so a
    // back press during that fade-out is consumed and does nothing.
    val popupFocusable = phase != RecallNotice.Hidden || blocksInput
    BackHandler(enabled = popupFocusable) { dismissFromBack() }
    val rootView = LocalView.current.rootView
    // Seeded from the root view's current size, which is zero before its first layout; the
    // listener below keeps it current afterwards.
    val windowSize = remember(rootView) {
        mutableStateOf(
            IntSize(rootView.width, rootView.height)
        )
    }
    DisposableEffect(rootView) {
        // Recomputes the size from the new bounds on every layout of the root view, which
        // recomposes the popup-sizing effect.
        val listener = android.view.View.OnLayoutChangeListener { _, left, top, right, bottom, _, _, _, _ ->
            windowSize.value = IntSize(right - left, bottom - top)
        }
        rootView.addOnLayoutChangeListener(listener)

        onDispose {
            rootView.removeOnLayoutChangeListener(listener)
        }
    }
    val popupWindowSize = windowSize.value
    // Skips the popup until the host window has a real size; the listener supplies it later and
    // triggers recomposition.
    if (popupWindowSize.width <= 0 || popupWindowSize.height <= 0) return

    // Ignores the anchor and content size, so the popup's top-left corner always sits at the
    // window origin, matching the full-window size set below.
    val positionProvider = remember {
        object : PopupPositionProvider {
            override fun calculatePosition(
                anchorBounds: IntRect,
                windowSize: IntSize,
                layoutDirection: LayoutDirection,
                popupContentSize: IntSize
            ): IntOffset = IntOffset.Zero
        }
    }

    // The popup's own dismiss request runs the same guarded back action, so it cannot cancel a
    // processing notice; clicks outside never request dismissal.
    Popup(
        popupPositionProvider = positionProvider,
        properties = PopupProperties(
            // Only take focus while input is blocked; the popup may extend beyond the screen bounds.
            flags = (if (blocksInput) WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM else WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE) or
                (WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS or WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH),
            inheritSecurePolicy = true,
            dismissOnBackPress = true,
            dismissOnClickOutside = false,
            usePlatformDefaultWidth = true
        ),
        onDismissRequest = dismissFromBack
    ) {
        val popupRoot = LocalView.current.rootView
        val currentPopupWindowSize = windowSize.value
        // Stretch the popup window to the size of the host window.
        DisposableEffect(popupRoot, currentPopupWindowSize) {
            // Overwrites the popup window's layout size with the host window size and pushes it to
            // the window manager; keyed on the size, so it runs again after each host resize.
            val layoutParams = popupRoot.layoutParams as WindowManager.LayoutParams
            layoutParams.width = currentPopupWindowSize.width
            layoutParams.height = currentPopupWindowSize.height

            val windowManager = popupRoot.context.getSystemService(android.content.Context.WINDOW_SERVICE) as WindowManager
            windowManager.updateViewLayout(popupRoot, layoutParams)
            onDispose {}
        }
        // Each state of the transition gets its own slot, so during a change the outgoing and
        // incoming notices are both composed for 150 ms.
        transition.Crossfade(
            modifier = Modifier.fillMaxSize(),
            animationSpec = tween(durationMillis = 150)
        ) { displayed ->
            if (displayed != RecallNotice.Hidden) {
                // Reset whenever this slot shows a different phase; it keeps repeated taps on the
                // same notice from calling onCancel twice.
                var acted by remember(displayed) { mutableStateOf(false) }
                // Only the slot that matches the current phase can act. While input is blocked,
                // only the processing slot qualifies, so an incoming error stays inert until the
                // fade from processing ends.
                val active = displayed == phase &&
                    !acted &&
                    (!blocksInput || displayed == RecallNotice.Visible)
                // Inactive content swallows all pointer events and hides its semantics.
                val interaction = if (active) {
                    Modifier
                } else {
                    // The loop runs until the modifier leaves composition, consuming every pointer
                    // change so taps on an inert notice never reach its backdrop or button.
                    Modifier
                        .clearAndSetSemantics {}
                        .pointerInput(Unit) {
                            awaitPointerEventScope {
                                while (true) {
                                    val event = awaitPointerEvent()
                                    event.changes.forEach { it.consume() }
                                }
                            }
                        }
                }
                // Marks the slot as used before cancelling, so the callback fires at most once per
                // displayed phase; an inactive slot ignores the call.
                val cancel = {
                    if (active) {
                        acted = true
                        latestCancel()
                    }
                }

                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .then(interaction)
                ) {
                // Processing leaves the screen undimmed, while errors dim it with 70 % black.
                val backdropColor =
                    if (displayed == RecallNotice.Visible) Color.Transparent else Color.Black.copy(alpha = 0.7f)
                val backdropSemanticsModifier = backdropDescription?.let { description ->
                    Modifier.semantics {
                        contentDescription = description
                    }
                } ?: Modifier
                val backdropInteractionSource = remember { MutableInteractionSource() }
                // The backdrop fills the popup and takes taps in every phase, but a tap cancels
                // only for an error whose dismissOnOutside is set.
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .background(backdropColor)
                        .testTag("Conversation recall backdrop")
                        .then(backdropSemanticsModifier)
                        .clickableWithoutDoubleClickNoIndication(
                            interactionSource = backdropInteractionSource,
                            onClick = {
                                val state = displayed
                                if (state is RecallNotice.Error && state.dismissOnOutside) {
                                    cancel()
                                }
                            }
                        )
                )
                // Each slot draws one card: the spinner for processing, otherwise the error card;
                // the cast gives null, and nothing is drawn, for any other RecallNotice kind.
                if (displayed == RecallNotice.Visible) {
                    RecallProcessing(modifier = Modifier.align(Alignment.Center))
                } else {
                    val error = displayed as? RecallNotice.Error
                    if (error != null) {
                        // The button is enabled only while the slot is active, so clicks are
                        // ignored during fades.
                        RecallError(
                            message = error.message,
                            modifier = Modifier.align(Alignment.Center),
                            enabled = active,
                            onCancel = cancel
                        )
                    }
                }
                }
            }
        }
    }
}

@Composable
private fun RecallProcessing(
    modifier: Modifier
) {
    val transition = rememberInfiniteTransition(label = "Recall spinner")
    // Turns from 0 to 360 degrees every 800 ms at constant speed, then restarts at 0; since both
    // angles look the same, the loop shows no jump.
    val rotation by transition.animateFloat(
        initialValue = 0f,
        targetValue = 360f,
        animationSpec = infiniteRepeatable(
            animation = tween(durationMillis = 800, easing = LinearEasing),
            repeatMode = RepeatMode.Restart
        ),
        label = "Recall spinner angle"
    )

    // The content fills the minimum height exactly, 41 + 28 + 8 + 22 + 41 = 140 dp, so the card
    // grows only if the label wraps.
    Column(
        modifier = modifier
            .testTag("Recall processing HUD")
            .width(140.dp)
            .heightIn(min = 140.dp)
            .clip(RoundedCornerShape(16.dp))
            .background(Color(0xFF242424)),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Spacer(modifier = Modifier.height(41.dp))
        Icon(
            painter = painterResource(R.drawable.ic_chat_recall_spinner),
            contentDescription = null,
            modifier = Modifier
                .size(28.dp)
                .graphicsLayer {
                    // The angle is read inside the graphics layer block, so each frame redraws the
                    // icon without a new layout.
                    rotationZ = rotation
                },
            tint = Color.White
        )
        Spacer(modifier = Modifier.height(8.dp))
        Text(
            text = "正在撤回",
            color = Color.White.copy(alpha = 0.9f),
            fontSize = 16.sp,
            lineHeight = 22.sp,
            textAlign = TextAlign.Center,
            style = overlayTextStyle,
            modifier = Modifier
                .width(124.dp)
                .heightIn(min = 22.dp)
        )
        Spacer(modifier = Modifier.height(41.dp))
    }
}

/**
 * Shows a message and a single confirm button on a card centred across the full available width.
 */
@Composable
private fun RecallError(
    message: String,
    modifier: Modifier,
    enabled: Boolean,
    onCancel: () -> Unit
) {
    BoxWithConstraints(
        modifier = modifier.fillMaxWidth(),
        contentAlignment = Alignment.Center
    ) {
        // Keeps at least 24 dp free on each side: a 320 dp width gives a 272 dp card, and any
        // width of 348 dp or more is capped at 300 dp.
        val cardWidth = minOf(300.dp, maxWidth - 48.dp)
        Column(
            modifier = Modifier
                .width(cardWidth)
                .clip(RoundedCornerShape(16.dp))
                .background(Color(0xFF242424))
                .padding(24.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = message,
                modifier = Modifier
                    .fillMaxWidth()
                    .heightIn(min = 24.dp),
                color = Color.White.copy(alpha = 0.9f),
                fontSize = 17.sp,
                lineHeight = 24.sp,
                fontWeight = FontWeight.SemiBold,
                textAlign = TextAlign.Center,
                style = overlayTextStyle
            )
            Spacer(modifier = Modifier.height(24.dp))
            // A 19 dp corner radius on a 38 dp minimum height rounds the button's ends into a full
            // pill.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .heightIn(min = 38.dp)
                    .clip(RoundedCornerShape(19.dp))
                    .background(Color.White.copy(alpha = 0.9f))
                    .clickableWithoutDoubleClickNoIndication(
                        enabled = enabled,
                        onClick = onCancel
                    ),
                contentAlignment = Alignment.Center
            ) {
                Text(
                    text = "确定",
                    color = Color.Black.copy(alpha = 0.9f),
                    fontSize = 14.sp,
                    lineHeight = 20.sp,
                    fontWeight = FontWeight.SemiBold,
                    style = overlayTextStyle
                )
            }
        }
    }
}

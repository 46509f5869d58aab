package com.torlavel.social.ui.screens.conversation

import android.os.Build
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.compose.ui.window.DialogWindowProvider
import androidx.core.graphics.drawable.toDrawable
import com.torlavel.social.ui.components.AppButtonType
import com.torlavel.social.ui.components.TaraMiddleButton
import com.torlavel.social.ui.semantics.v330TestTagsAsResourceId
import com.torlavel.social.utils.AppFonts
import com.torlavel.social.utils.clickableWithoutDoubleClickNoIndication
import kotlinx.coroutines.delay

/**
 * Dialog explaining that Tara hid a message, with actions to dismiss it or reveal the message anyway.
 */
@Composable
fun TaraEatenProtectDialog(
    taraAvatarUrl: String,
    taraColors: List<String>?,
    onDismiss: () -> Unit,
    onReveal: () -> Unit,
)
{
    // Held as updated state so the action run after the exit delay is the latest callback passed
    // in, not the one captured at first composition.
    val latestOnDismiss = rememberUpdatedState(onDismiss)
    // Same as above for the reveal callback.
    val latestOnReveal = rememberUpdatedState(onReveal)
    // Start invisible, then animate in on first composition
    val dialogVisible = remember { mutableStateOf(false) }
    // Tells the initial hidden state (scale 0.92) apart from the hidden state after closing (scale
    // 0.95), since both have dialogVisible false.
    val hasTriggeredEntrance = remember { mutableStateOf(false) }
    // Holds the dismiss or reveal action chosen on close until the exit animation ends; null means
    // no close is in progress.
    val pendingAfterClose = remember { mutableStateOf<(() -> Unit)?>(null) }

    // Runs once when the dialog enters composition; the first frame draws with the hidden target
    // values, so the flip to visible animates in.
    LaunchedEffect(Unit) {
        hasTriggeredEntrance.value = true
        dialogVisible.value = true
    }

    // Once hidden, wait for the exit animation before running the pending action
    LaunchedEffect(readBooleanState(dialogVisible), pendingAfterClose.value) {
        val pending = pendingAfterClose.value
        if (!readBooleanState(dialogVisible) && pending != null) {
            // Matches the 200ms exit tweens on scrim, alpha and scale, so the action runs only
            // after the dialog has faded out.
            delay(200)
            // Cleared before invoking, so the key change does not run the same action a second
            // time.
            pendingAfterClose.value = null
            pending()
        }
    }

    // Scrim alpha: 0→0.6 entrance (280ms), 0.6→0 exit (200ms)
    val scrimAlpha = animateFloatAsState(
        targetValue = if (readBooleanState(dialogVisible)) 0.6f else 0f,
        animationSpec = tween(
            durationMillis = if (readBooleanState(dialogVisible)) 280 else 200
        ),
        label = "blocked-dialog-scrim"
    )

    // Alpha: 0→1 entrance (280ms), 1→0 exit (200ms)
    val contentAlpha = animateFloatAsState(
        targetValue = if (readBooleanState(dialogVisible)) 1f else 0f,
        animationSpec = tween(
            durationMillis = if (readBooleanState(dialogVisible)) 280 else 200
        ),
        label = "blocked-dialog-alpha"
    )

    // Scale: entrance 0.92→spring bounce back to 1.0; exit 1.0→0.95
    val contentScale = animateFloatAsState(
        targetValue = when {
            readBooleanState(dialogVisible) -> 1f
            // Exit shrinks only to 0.95, while entrance starts from 0.92.
            hasTriggeredEntrance.value -> 0.95f
            else -> 0.92f
        },
        animationSpec = when {
            readBooleanState(dialogVisible) -> spring(
                dampingRatio = 0.85f,
                stiffness = 1500f
            )
            else -> tween(200, easing = FastOutSlowInEasing)
        },
        label = "blocked-dialog-scale"
    )

    // Uses the second entry of taraColors. A null list, a list with fewer than two entries, or a
    // string that parseColor rejects all fall back to 0xFF008AFF. For example, ["#FFFFFF",
    // "#FF5500"] gives #FF5500.
    val colorValue = remember(taraColors) {
        taraColors?.getOrNull(1)?.let { hex ->
            runCatching { Color(android.graphics.Color.parseColor(hex)) }
                .getOrDefault(Color(0xFF008AFF))
        } ?: Color(0xFF008AFF)
    }

    // The back press runs the same animated close as the dismiss button. Outside clicks are turned
    // off here because the full-screen scrim Box handles those taps itself.
    Dialog(
        onDismissRequest = {
            approveBlockedReplyUnlockImpl(
                pendingAfterClose,
                dialogVisible,
                latestOnDismiss.value
            )
        },
        properties = DialogProperties(
            dismissOnBackPress = true,
            dismissOnClickOutside = false,
            usePlatformDefaultWidth = false,
            decorFitsSystemWindows = false
        )
    ) {
        // Configure the hosting dialog window
        val dialogView = LocalView.current
        // The window is null when the view's parent is not a DialogWindowProvider, and the window
        // setup below is then skipped.
        val window = (dialogView.parent as? DialogWindowProvider)?.window
        SideEffect
        {
            window?.let {
                // Replaces the default window background so only the animated scrim shows behind
                // the content.
                it.setBackgroundDrawable(android.graphics.Color.TRANSPARENT.toDrawable())
                // Window.setDecorFitsSystemWindows exists only from API 30 (R).
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    it.setDecorFitsSystemWindows(false)
                }
            }
        }

        // Fills the whole dialog window. A tap anywhere outside the card closes the dialog with
        // the dismiss action.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .v330TestTagsAsResourceId()
                .testTag("v330_blocked_message_dialog")
                .background(Color.Black.copy(alpha = scrimAlpha.value))
                .clickableWithoutDoubleClickNoIndication(
                    onClick = { approveBlockedReplyUnlockImpl(pendingAfterClose, dialogVisible, latestOnDismiss.value) }
                ),
            contentAlignment = Alignment.Center
        ) {
            Column(
                modifier = androidx.compose.animation.O8u3007oO8u300788.ILil(
                    16f,
                    Modifier
                        .offset(y = (-10).dp)
                        .width(311.dp)
                        .graphicsLayer {
                            // Set inside graphicsLayer so the animation changes only the draw
                            // layer, not the layout; the card keeps its 311dp size while it
                            // scales.
                            alpha = contentAlpha.value
                            scaleX = contentScale.value
                            scaleY = contentScale.value
                        }
                ).background(Color(0xFF242424))
                    .clickableWithoutDoubleClickNoIndication(
                        onClick = { /* block scrim tap-through */ }
                    )
                    .padding(start = 23.dp, end = 23.dp, top = 32.dp, bottom = 24.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                TaraProtectAvatarWithGlow(
                    taraAvatarUrl = taraAvatarUrl,
                    taraPrimaryColorValue = colorValue.value.toLong()
                )

                Spacer(modifier = Modifier.height(28.dp))

                Text(
                    text = "为什么Tara会吃掉消息？",
                    fontSize = 20.sp,
                    fontWeight = FontWeight.Bold,
                    fontFamily = AppFonts.puhuiFont,
                    textAlign = TextAlign.Center,
                    color = Color.White.copy(alpha = 0.90f),
                    lineHeight = 28.sp
                )

                Spacer(modifier = Modifier.height(8.dp))

                Text(
                    text = "你的Tara觉得这条消息可能会让你不舒服，所以没有展示消息原文",
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Normal,
                    fontFamily = AppFonts.puhuiFont,
                    textAlign = TextAlign.Center,
                    color = Color.White.copy(alpha = 0.90f),
                    lineHeight = 24.sp
                )

                androidx.camera.video.u3007O.I丨L(28f, Modifier, currentComposer, 6)

                // All three close paths hide the dialog first and run the callback only after the
                // exit animation.
                TaraMiddleButton(
                    text = "知道了",
                    onClick = { approveBlockedReplyUnlockImpl(pendingAfterClose, dialogVisible, latestOnDismiss.value) },
                    modifier = Modifier
                        .width(265.dp)
                        .testTag("v330_blocked_message_dialog_dismiss")
                )

                androidx.camera.video.u3007O.I丨L(12f, Modifier, currentComposer, 6)

                // Reveal uses the same close path as dismiss; only the action queued for after the
                // exit differs.
                TaraMiddleButton(
                    text = "仍要查看",
                    onClick = { approveBlockedReplyUnlockImpl(pendingAfterClose, dialogVisible, latestOnReveal.value) },
                    type = AppButtonType.SECONDARY,
                    modifier = Modifier
                        .width(265.dp)
                        .testTag("v330_blocked_message_dialog_reveal")
                )
            }
        }
    }
}

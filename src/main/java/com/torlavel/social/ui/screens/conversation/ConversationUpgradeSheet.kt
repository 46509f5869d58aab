/*
 * Shows an upgrade guide as a bottom sheet inside a full-screen Dialog, with a Lottie confetti
 * layer that plays once. ConversationUpgradeSheet picks which layers to draw from showSheet and
 * showConfetti and uses a preloaded confetti composition if one is given. It calls
 * onConfettiFinish once playback reaches its end. ConversationUpgradeContent draws the dimmed
 * backdrop and the fixed-height card, moves the card with a downward drag, and dismisses when the
 * drag passes dismissThreshold. One remembered isProcessing flag lets the first confirm or dismiss
 * through and drops every later one.
 */
package com.torlavel.social.ui.screens.conversation

import androidx.compose.runtime.MutableState
import androidx.annotation.DrawableRes
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectVerticalDragGestures
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.PlatformTextStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.airbnb.lottie.LottieComposition
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.animateLottieCompositionAsState
import com.airbnb.lottie.compose.rememberLottieComposition
import com.torlavel.social.R
import com.torlavel.social.theme.dialogBackground
import com.torlavel.social.theme.HandleColor
import com.torlavel.social.theme.textPrimary
import com.torlavel.social.theme.TextSecondary
import com.torlavel.social.ui.components.TaraLargeButton
import com.torlavel.social.ui.semantics.requireDescription
import com.torlavel.social.utils.AppFonts
import com.torlavel.social.utils.clickableWithoutDoubleClickNoIndication

/** 拖拽关闭弹层的距离阈值。 */
private val dismissThreshold = 96.dp

/**
 * Draws one feature line: a 36dp icon, then a title over a subtitle. The icon is tinted with
 * Color.Unspecified, so the drawable keeps its own colors. A null contentDescription on the icon
 * leaves the row to be described by its texts.
 */
@Composable
private fun ConversationUpgradeFeatureRow(
    @DrawableRes iconRes: Int,
    title: String,
    subtitle: String,
    modifier: Modifier = Modifier,
    titleContentDescription: String? = null
) {
    Row(
        modifier = modifier
            .fillMaxWidth()
            .padding(start = 20.dp, top = 12.dp, end = 20.dp, bottom = 12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Icon(
            painter = painterResource(id = iconRes),
            contentDescription = null,
            modifier = Modifier.size(36.dp),
            tint = Color.Unspecified
        )
        Spacer(modifier = Modifier.width(16.dp))
        Column {
            Text(
                text = title,
                modifier = titleContentDescription?.let { description ->
                    Modifier.semantics { this.contentDescription = description }
                } ?: Modifier,
                fontSize = 17.sp,
                fontWeight = FontWeight.Normal,
                fontFamily = AppFonts.puhuiFont,
                color = textPrimary,
                lineHeight = 24.sp,
                letterSpacing = 1.sp,
                style = TextStyle(platformStyle = PlatformTextStyle(includeFontPadding = false))
            )
            Spacer(modifier = Modifier.height(2.dp))
            Text(
                text = subtitle,
                fontSize = 15.sp,
                fontWeight = FontWeight.Normal,
                fontFamily = AppFonts.puhuiFont,
                color = TextSecondary,
                lineHeight = 21.sp,
                style = TextStyle(platformStyle = PlatformTextStyle(includeFontPadding = false))
            )
        }
    }
}

/**
 * 聊天功能升级的底部引导弹层与庆祝动画。
 *
 * - [showSheet] 控制底部弹层是否显示；
 * - [showConfetti] 控制 Lottie 庆祝层是否播放。
 */
@Composable
fun ConversationUpgradeSheet(
    showSheet: Boolean = true,
    showConfetti: Boolean = false,
    onConfirm: () -> Unit,
    onDismiss: () -> Unit,
    onConfettiFinish: () -> Unit = {},
    preloadedConfettiComposition: LottieComposition? = null,
    modifier: Modifier = Modifier,
    title: String = "聊天功能升级",
    description: String = "体验全新的双人对话",
    confirmText: String = "去看看"
) {
    // When neither layer is wanted, nothing is composed, so no state is remembered and no confetti
    // composition is requested.
    if (!showSheet && !showConfetti) return

    // This flag is shared by the confirm and dismiss paths. Nothing here sets it back to false, so
    // after one of them fires, all later taps, back presses and drag dismissals are ignored while
    // this call stays in composition.
    val isProcessing = remember { mutableStateOf(false) }
    fun safeDismiss() {
        if (!isProcessing.value) {
            isProcessing.value = true
            onDismiss()
        }
    }

    // Both callbacks go through isProcessing, so a confirm followed quickly by a backdrop tap
    // calls only onConfirm.
    val sheetContent: @Composable () -> Unit = {
        ConversationUpgradeContent(
            onConfirm = { if (!isProcessing.value) { isProcessing.value = true; onConfirm() } },
            onDismiss = { safeDismiss() },
            modifier = modifier,
            title = title,
            description = description,
            confirmText = confirmText
        )
    }

    // The raw confetti resource is requested on every path past the early return, even when a
    // preloaded composition is passed in.
    val loadedComposition by rememberLottieComposition(
        LottieCompositionSpec.RawRes(R.raw.confetti_party)
    )
    // A preloaded composition takes priority over the one loaded here, so the overlay can start
    // without waiting for the load.
    val confettiComposition = preloadedConfettiComposition ?: loadedComposition
    // Plays a single pass, and only while showConfetti is true and a composition exists. Progress
    // runs from 0 to 1; with showConfetti false it does not advance.
    val confettiProgress by animateLottieCompositionAsState(
        composition = confettiComposition,
        isPlaying = showConfetti && confettiComposition != null,
        iterations = 1
    )

    // Progress is one of the keys, so this effect restarts as the animation advances.
    // onConfettiFinish runs only once progress reaches 1 with a composition present; while the
    // composition is null it never fires.
    LaunchedEffect(confettiProgress, confettiComposition) {
        if (confettiComposition != null && confettiProgress >= 1f) {
            onConfettiFinish()
        }
    }

    // Confetti-only case: no Dialog is opened, and the overlay is composed directly in the
    // caller's layout.
    if (!showSheet) {
        ConversationConfettiOverlay(showConfetti, confettiComposition, confettiProgress)
        return
    }

    // Back press reaches onDismissRequest and so goes through safeDismiss. Outside clicks are
    // turned off because the content draws its own full-screen backdrop, which handles taps.
    // Turning off the platform default width lets the Box fill the whole window.
    Dialog(
        onDismissRequest = { if (showSheet) safeDismiss() },
        properties = DialogProperties(
            dismissOnBackPress = true,
            dismissOnClickOutside = false,
            usePlatformDefaultWidth = false
        )
    ) {
        // BottomCenter keeps the sheet at the bottom. The confetti overlay is composed after the
        // sheet, so it draws above it.
        Box(
            modifier = Modifier.fillMaxSize(),
            contentAlignment = Alignment.BottomCenter
        ) {
            // 弹层用 if 控制，彩带层独立展示
            if (showSheet) {
                sheetContent()
            }
            ConversationConfettiOverlay(showConfetti, confettiComposition, confettiProgress)
        }
    }
}

/** 弹层本体内容：背景遮罩 + 底部弹起卡片 + 拖拽手势。 */
@Composable
internal fun ConversationUpgradeContent(
    onConfirm: () -> Unit,
    onDismiss: () -> Unit,
    modifier: Modifier = Modifier,
    title: String,
    description: String,
    confirmText: String
) {
    // Separate interaction sources keep the backdrop's clicks and the card's clicks apart.
    val sheetInteractionSource = remember { MutableInteractionSource() }
    val overlayInteractionSource = remember { MutableInteractionSource() }
    val density = LocalDensity.current
    // The threshold is converted to pixels for the current density; for example, 96dp at density
    // 2.75 gives 264px.
    val dismissThresholdPx = with(density) { dismissThreshold.toPx() }
    // The offset is read only inside graphicsLayer, so each drag frame updates the layer's
    // translation without recomposing the card.
    val dragOffsetY = remember { mutableStateOf(0f) }

    // A tap on the dimmed backdrop calls onDismiss, which from ConversationUpgradeSheet is the
    // guarded safeDismiss.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.Black.copy(alpha = 0.6f))
            .clickableWithoutDoubleClickNoIndication(
                interactionSource = overlayInteractionSource,
                onClick = onDismiss
            ),
        contentAlignment = Alignment.BottomCenter
    ) {
        Box(
            modifier = modifier
                .fillMaxWidth()
                .height(447.dp)
                .graphicsLayer {
                    translationY = dragOffsetY.value
                }
                .pointerInput(onDismiss, dismissThresholdPx) {
                    var acc = 0f
                    detectVerticalDragGestures(
                        onDragStart = { acc = 0f },
                        onVerticalDrag = { change, dragAmount ->
                            change.consume()
                            acc = (acc + dragAmount).coerceAtLeast(0f)
                            dragOffsetY.value = acc
                        },
                        onDragEnd = {
                            if (acc >= dismissThresholdPx) {
                                onDismiss()
                            }
                            acc = 0f
                            dragOffsetY.value = 0f
                        },
                        onDragCancel = {
                            acc = 0f
                            dragOffsetY.value = 0f
                        }
                    )
                }
                .clickableWithoutDoubleClickNoIndication(
                    interactionSource = sheetInteractionSource,
                    onClick = {}
                )
                .requireDescription("page:im3-upgrade-sheet")
                .background(
                    color = dialogBackground,
                    shape = RoundedCornerShape(
                        topStart = 24.dp,
                        topEnd = 24.dp
                    )
                ),
            contentAlignment = Alignment.TopStart
        ) {
            // A 32×4dp pill centered 8dp below the top edge of the card serves as the drag handle.
            Box(
                modifier = Modifier
                    .align(Alignment.TopCenter)
                    .padding(top = 8.dp)
                    .size(width = 32.dp, height = 4.dp)
                    .background(
                        color = HandleColor,
                        shape = RoundedCornerShape(100.dp)
                    )
            )

            // The column fills the 447dp card inside its padding. A weighted spacer further down
            // pushes the button to the bottom.
            Column(
                modifier = Modifier
                    .align(Alignment.TopCenter)
                    .fillMaxSize()
                    .padding(start = 24.dp, top = 28.dp, end = 24.dp, bottom = 32.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // The header area has a fixed height of 132dp. Its text column starts 28dp below
                // the top of that area, so a long title or description can overflow into the
                // feature rows.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(132.dp),
                    contentAlignment = Alignment.TopStart
                ) {
                    Column(
                        modifier = Modifier
                            .align(Alignment.TopCenter)
                            .padding(top = 28.dp),
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        Text(
                            text = title,
                            modifier = Modifier.semantics {
                                contentDescription = "IM3 upgrade guide title"
                            },
                            fontSize = 24.sp,
                            fontWeight = FontWeight.SemiBold,
                            fontFamily = AppFonts.puhuiFont,
                            color = Color(0xFFEEEEEE),
                            lineHeight = 32.sp,
                            letterSpacing = 0.72.sp,
                            textAlign = TextAlign.Center,
                            style = TextStyle(platformStyle = PlatformTextStyle(includeFontPadding = false))
                        )
                        Spacer(modifier = Modifier.height(6.dp))
                        Text(
                            text = description,
                            modifier = Modifier.semantics {
                                contentDescription = "IM3 upgrade guide subtitle"
                            },
                            fontSize = 24.sp,
                            fontWeight = FontWeight.SemiBold,
                            fontFamily = AppFonts.puhuiFont,
                            color = Color(0xFFEEEEEE),
                            lineHeight = 32.sp,
                            letterSpacing = 0.72.sp,
                            textAlign = TextAlign.Center,
                            style = TextStyle(platformStyle = PlatformTextStyle(includeFontPadding = false))
                        )
                    }
                }

                // Both feature rows use fixed texts and icons rather than parameters, with 4dp
                // between them.
                Column(
                    modifier = Modifier.fillMaxWidth(),
                    verticalArrangement = Arrangement.spacedBy(4.dp)
                ) {
                    ConversationUpgradeFeatureRow(
                        iconRes = R.drawable.ic_chats_circle,
                        title = "消息玩法升级",
                        subtitle = "两个人的 Tara 出现在同一个聊天里",
                        titleContentDescription = "IM3 upgrade guide feature message upgrade"
                    )
                    ConversationUpgradeFeatureRow(
                        iconRes = R.drawable.ic_clock_counter_clockwise,
                        title = "历史记录保留",
                        subtitle = "历史聊天仍然保留，但仅支持查看",
                        titleContentDescription = "IM3 upgrade guide feature history preserved"
                    )
                }

                // Takes all height left in the card after the header and rows, so the button sits
                // on the 32dp bottom padding.
                Spacer(modifier = Modifier.weight(1f))

                Box(
                    modifier = Modifier.fillMaxWidth(),
                    contentAlignment = Alignment.Center
                ) {
                    // The button has a fixed width of 270dp. onConfirm is the guarded lambda
                    // passed down from ConversationUpgradeSheet.
                    TaraLargeButton(
                        text = confirmText,
                        onClick = onConfirm,
                        modifier = Modifier
                            .width(270.dp)
                            .semantics {
                                contentDescription = "IM3 upgrade guide confirm button"
                            }
                    )
                }
            }
        }
    }
}

/** Runs [action] once: taps after the first, while the flag is set, are ignored. */
internal fun runWithProcessing(isProcessing: MutableState<Boolean>, action: () -> Unit) {
    // The flag is checked and set before the action runs, so a second call made from inside the
    // action is dropped as well. Only the caller can reset the flag to allow another run.
    if (!isProcessing.value) {
        isProcessing.value = true
        action()
    }
}

/*
 * Shows a capsule-shaped relationship label for a conversation, with two overlapping avatars, that
 * answers taps with short messages, avatar animations and vibration.
 * ConversationRelationshipContainer holds all the state: the tap count and window start, the
 * temporary and last-shown messages, and four Animatables for the avatars' vertical offsets and
 * rotations. It passes their current values down to the pill, avatar, anchor and overlay
 * composables, which keep no state of their own. A tap on the full-size overlay updates the count,
 * picks a message and launches an animation, and a LaunchedEffect later clears the message so the
 * label comes back. TypewriterText fades and unblurs each new string, and the anchors and
 * semantics blocks expose state strings in the semantics tree.
 */
package com.torlavel.social.ui.screens.conversation

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.LinearOutSlowInEasing
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import android.content.Context
import android.os.VibrationEffect
import android.os.Vibrator
import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.animateContentSize
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.BlurEffect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.onClick
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.zIndex
import coil.compose.AsyncImage
import com.torlavel.social.R
import com.torlavel.social.theme.AppColors
import com.torlavel.social.ui.semantics.stateSemantics
import com.torlavel.social.utils.clickableWithoutDoubleClickNoIndication
import com.torlavel.social.viewmodel.conversation.ConversationRelationUiState
import kotlin.random.Random

/**
 * 双方同时按关键帧晃动，跳过首帧（视为当前位置），每帧时长为 stepMs。
 */
private suspend fun playShake(
    leftKeyframes: List<Float>,
    left: Animatable<Float, AnimationVector1D>,
    stepMs: Int,
    rightKeyframes: List<Float>,
    right: Animatable<Float, AnimationVector1D>,
) {
    coroutineScope {
        launch {
            leftKeyframes.drop(1).forEach { target ->
                left.animateTo(
                    targetValue = target,
                    animationSpec = tween(
                        durationMillis = stepMs,
                        easing = LinearOutSlowInEasing,
                    ),
                )
            }
        }
        launch {
            rightKeyframes.drop(1).forEach { target ->
                right.animateTo(
                    targetValue = target,
                    animationSpec = tween(
                        durationMillis = stepMs,
                        easing = LinearOutSlowInEasing,
                    ),
                )
            }
        }
    }
}

/**
 * Messages shown on ordinary taps; the tap handler never picks the one shown last, so with these
 * six there are five candidates per tap.
 */
val relationEasterTexts = listOf(
    "你们Tara的关系会随聊天而变化",
    "你们的Tara会在这里交朋友",
    "多聊聊这里就会变哦",
    "聊的越多，Tara们也越熟",
    "你们的Tara就这样陪你们聊天",
    "哎呀，这里还点不了，再等等吧"
)

/**
 * Feeds the current state and animation values to the child composables on each recomposition;
 * when relation.showContent is false it renders only an empty 25 dp box.
 */
@Composable
fun ConversationRelationshipContainer(
    relation: ConversationRelationUiState,
    modifier: Modifier = Modifier,
    onDirectRelationClick: () -> Unit = {}
) {
    // Keyed on stateDescription, so a change of relation state drops any tap streak and counting
    // starts afresh.
    var clickCount by remember(relation.stateDescription) { mutableIntStateOf(0) }
    var windowStartedAt by remember(relation.stateDescription) { mutableLongStateOf(0L) }
    // Keyed on both label and stateDescription, so a new label or state clears any temporary
    // message and lets the next message be any of the six.
    var temporaryText by remember(relation.label, relation.stateDescription) { mutableStateOf<String?>(null) }
    var lastEasterText by remember(relation.label, relation.stateDescription) { mutableStateOf<String?>(null) }
    // Knockout is detected by comparing against the exact string set in the tap handler and
    // checked in the effect below; all three copies must stay identical.
    val isKnockoutText = temporaryText == "Tara 们已经被你拍晕啦..."
    // Taps are accepted only when content and both avatars are shown and the state equals this one
    // description; in every other case the overlay has neither a click handler nor an
    // accessibility click.
    val isInteractive = relation.showContent &&
        relation.showDualTaraAvatars &&
        relation.stateDescription == "state:im3-relation-human-direct"
    val haptic = LocalHapticFeedback.current
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // Vertical offsets in dp and rotations in degrees for each avatar, driven by the hop functions
    // launched from taps and passed to the avatar layer as plain floats.
    val leftBounce = remember { Animatable(0f) }
    val rightBounce = remember { Animatable(0f) }
    val leftRotation = remember { Animatable(0f) }
    val rightRotation = remember { Animatable(0f) }

    // Temporary texts fade back to the label; the knockout text also resets the tap counter.
    LaunchedEffect(temporaryText, relation.label) {
        val shownText = temporaryText ?: return@LaunchedEffect
        val knockedOut = shownText == "Tara 们已经被你拍晕啦..."
        // Ordinary messages last 2 seconds and the knockout lasts 30; a new message changes the
        // key and restarts the wait. Taps during a knockout set the same string, which leaves the
        // key unchanged, so the 30 second countdown is not restarted.
        delay(if (knockedOut) 30 * 1000L else 2 * 1000L)
        temporaryText = null
        // Only the knockout clears the streak, so the first tap after it opens a new window;
        // ordinary messages leave the count running.
        if (knockedOut) {
            clickCount = 0
            windowStartedAt = 0L
        }
    }

    Box(
        modifier = modifier.height(25.dp),
        contentAlignment = Alignment.Center
    ) {
        if (relation.showContent) {
            // The avatar layer is drawn over the start of the pill, inside the 40 dp start padding
            // the pill reserves when avatars are shown.
            Box(contentAlignment = Alignment.CenterStart) {
                RelationContainerPill(
                    relation = relation,
                    displayText = temporaryText ?: relation.label,
                    temporaryText = temporaryText,
                    isKnockout = isKnockoutText
                )
                if (relation.showDualTaraAvatars) {
                    RelationContainerAvatarLayer(
                        avatarUrls = relation.taraAvatarUrls,
                        leftBounce = leftBounce.value,
                        rightBounce = rightBounce.value,
                        leftRotation = leftRotation.value,
                        rightRotation = rightRotation.value,
                        modifier = Modifier.align(Alignment.CenterStart)
                    )
                }
            }
            // Placed after the pill and avatars so it lies on top and takes taps for the whole
            // container.
            RelationContainerClickOverlay(
                enableInteraction = isInteractive,
                onOverlayClick = {
                    onDirectRelationClick()
                    // Taps are counted within a 30 second window.
                    val now = System.currentTimeMillis()
                    if (windowStartedAt == 0L || now - windowStartedAt > 30 * 1000L) {
                        windowStartedAt = now
                        clickCount = 0
                    }
                    clickCount += 1
                    if (clickCount > 5) {
                        scope.launch {
                            playAvatarRotationHop(
                                leftRotation = leftRotation,
                                rightRotation = rightRotation
                            )
                        }
                        (context.getSystemService(Context.VIBRATOR_SERVICE) as? Vibrator)?.takeIf { it.hasVibrator() }?.let { vibrator ->
                            vibrator.vibrate(
                                VibrationEffect.createWaveform(
                                    longArrayOf(0L, 40L, 20L, 80L, 80L, 80L, 80L, 80L),
                                    intArrayOf(0, 240, 0, 180, 130, 90, 60, 30),
                                    -1
                                )
                            )
                        }
                        temporaryText = "Tara 们已经被你拍晕啦..."
                    } else {
                        // Avoid showing the same easter text twice in a row.
                        val candidates = relationEasterTexts.filter { it != lastEasterText }
                        // Picks uniformly among the candidates and falls back to the full list
                        // only if filtering leaves nothing.
                        val nextText = (candidates.ifEmpty { relationEasterTexts }).let {
                            it[Random.nextInt(it.size).coerceIn(0, it.lastIndex)]
                        }
                        temporaryText = nextText
                        lastEasterText = nextText
                        scope.launch {
                            playAvatarBounceHop(
                                leftAvatar = leftBounce,
                                rightAvatar = rightBounce
                            )
                        }
                        // Ordinary taps get both a light system haptic and a 24 ms one-shot
                        // vibration at amplitude 120 of 255.
                        haptic.performHapticFeedback(HapticFeedbackType.TextHandleMove)
                        (context.getSystemService(Context.VIBRATOR_SERVICE) as? Vibrator)?.takeIf { it.hasVibrator() }?.vibrate(
                            VibrationEffect.createOneShot(24L, 120)
                        )
                    }
                }
            )
            RelationContainerStateAnchors(
                stateDescription = relation.stateDescription,
                temporaryText = temporaryText,
                isKnockout = isKnockoutText
            )
        }
    }
}

/**
 * Lays out two 16 dp avatars in a row after a 7 dp inset; the second is shifted 5 dp left so it
 * overlaps the first, and zIndex keeps the first on top. Their visible right edge is at 7 + 16 +
 * 16 − 5 = 34 dp, inside the pill's 40 dp start padding. Offsets and rotations apply after layout,
 * so the hops never move neighbouring content.
 */
@Composable
fun RelationContainerAvatarLayer(
    avatarUrls: List<String>,
    leftBounce: Float,
    rightBounce: Float,
    leftRotation: Float,
    rightRotation: Float,
    modifier: Modifier = Modifier
) {
    Row(
        modifier = modifier.padding(start = 7.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        RelationTaraAvatar(
            url = avatarUrls.getOrNull(0),
            modifier = Modifier
                .zIndex(1f)
                .offset(y = leftBounce.dp)
                .rotate(leftRotation)
        )
        RelationTaraAvatar(
            url = avatarUrls.getOrNull(1),
            modifier = Modifier
                .zIndex(0f)
                .offset(x = (-5).dp, y = rightBounce.dp)
                .rotate(rightRotation)
        )
    }
}

/**
 * Adds invisible 1 dp boxes, centred in the caller's Box, whose content descriptions expose the
 * relation state. A second box names the knockout or message state only while a temporary message
 * is shown.
 */
@Composable
fun BoxScope.RelationContainerStateAnchors(
    stateDescription: String,
    temporaryText: String?,
    isKnockout: Boolean
) {
    Box(
        modifier = Modifier
            .size(1.dp)
            .align(Alignment.Center)
            .semantics {
                contentDescription = stateDescription
            }
    )
    if (temporaryText != null) {
        Box(
            modifier = Modifier
                .size(1.dp)
                .align(Alignment.Center)
                .semantics {
                    contentDescription = if (isKnockout) {
                        "Conversation relationship knockout state"
                    } else {
                        "Conversation relationship easter egg text"
                    }
                }
        )
    }
}

/**
 * The 1000 dp corner radius is far more than half the pill's height, so both ends are fully round.
 * animateContentSize eases the width over 300 ms when the text length changes.
 */
@Composable
fun RelationContainerPill(
    relation: ConversationRelationUiState,
    displayText: String,
    temporaryText: String?,
    isKnockout: Boolean
) {
    Row(
        modifier = Modifier
            .animateContentSize(animationSpec = tween(durationMillis = 300, easing = LinearOutSlowInEasing))
            .clip(RoundedCornerShape(1000.dp))
            .background(color = Color.White.copy(alpha = 0.06f), shape = RoundedCornerShape(1000.dp))
            .border(width = 1.dp, color = Color.White.copy(alpha = 0.1f), shape = RoundedCornerShape(1000.dp))
            .padding(
                start = if (relation.showDualTaraAvatars) 40.dp else 10.dp,
                end = 10.dp
            ),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Crossfades the old and new strings; each string gets its own TypewriterText, whose
        // animations are keyed on the text and so restart for every new string.
        AnimatedContent(
            targetState = displayText,
            transitionSpec = { fadeIn() togetherWith fadeOut() },
            label = "relationText"
        ) { text ->
            TypewriterText(
                text = text,
                stateDescription = relation.stateDescription,
                temporaryText = temporaryText,
                isKnockout = isKnockout
            )
        }
    }
}

/**
 * Reveals each string by fading it in and removing a blur; both Animatables are remembered per
 * text, so a new string starts hidden and blurred again.
 */
@Composable
fun TypewriterText(
    text: String,
    stateDescription: String,
    temporaryText: String?,
    isKnockout: Boolean
) {
    val revealProgress = remember(text) { Animatable(0f) }
    val blurRadius = remember(text) { Animatable(4f) }
    // The reveal runs in a child coroutine over 1100 ms while the blur waits 80 ms and then takes
    // 1020 ms, so both finish together at 1100 ms.
    LaunchedEffect(text) {
        launch {
            revealProgress.animateTo(
                targetValue = 1f,
                animationSpec = tween(durationMillis = 1100, easing = LinearOutSlowInEasing)
            )
        }
        delay(80)
        blurRadius.animateTo(
            targetValue = 0f,
            animationSpec = tween(durationMillis = 1020, easing = FastOutSlowInEasing)
        )
    }

    val textModifier = Modifier
        .graphicsLayer {
            val itemCount = 10f
            val startProgress = (-0.8f) * itemCount
            val endProgress = 5f
            // Maps reveal 0..1 onto progress −8..5, and alpha is progress × 5 clamped to 0..1. The
            // text stays hidden until reveal passes 8/13 ≈ 0.615 and is fully opaque from 8.2/13 ≈
            // 0.631; for example, reveal 0.5 gives progress −1.5 and alpha 0, and reveal 0.63
            // gives progress 0.19 and alpha 0.95.
            val progress = startProgress + revealProgress.value * (endProgress - startProgress)
            alpha = (progress * 5f).coerceIn(0f, 1f)
            // A blur radius at or below 0.1 is replaced by no effect, so settled text renders
            // without a render effect.
            renderEffect = if (blurRadius.value > 0.1f) {
                BlurEffect(radiusX = blurRadius.value, radiusY = blurRadius.value)
            } else {
                null
            }
        }
        .stateSemantics(stateDescription)
        .semantics {
            typewriterProgress = "revealing"
            if (temporaryText != null) {
                conversationRelationOverlay = true
            }
            if (isKnockout) {
                conversationRelationKnockout = true
            }
        }

    Text(
        text = text,
        modifier = textModifier,
        color = AppColors.textPrimary.copy(alpha = 0.6f),
        fontSize = 12.sp,
        fontWeight = FontWeight.Medium,
        maxLines = 1,
        softWrap = false,
        overflow = TextOverflow.Ellipsis
    )
}

/**
 * Shows a 16 dp circular avatar, cropped to fill, on a dark grey disc, with the default drawable
 * while loading and on error; a null contentDescription leaves it out of accessibility
 * descriptions.
 */
@Composable
fun RelationTaraAvatar(url: String?, modifier: Modifier = Modifier) {
    AsyncImage(
        model = url,
        contentDescription = null,
        modifier = modifier
            .size(16.dp)
            .clip(CircleShape)
            .background(Color(0xFF404040), CircleShape),
        placeholder = painterResource(R.drawable.ic_tara_default_avatar),
        error = painterResource(R.drawable.ic_tara_default_avatar),
        contentScale = ContentScale.Crop
    )
}

/**
 * A transparent layer matching the parent Box's size that handles taps only when enabled.
 * clearAndSetSemantics replaces any semantics beneath it with one description and, when enabled,
 * an accessibility click that calls the same handler, so activating it from a screen reader counts
 * as a tap.
 */
@Composable
fun BoxScope.RelationContainerClickOverlay(
    enableInteraction: Boolean,
    onOverlayClick: () -> Unit
) {
    Box(
        modifier = Modifier
            .matchParentSize()
            .then(
                if (enableInteraction) {
                    Modifier.clickableWithoutDoubleClickNoIndication(
                        interactionSource = remember { MutableInteractionSource() },
                        onClick = onOverlayClick
                    )
                } else {
                    Modifier
                }
            )
            .clearAndSetSemantics {
                contentDescription = "Conversation relationship container"
                if (enableInteraction) {
                    onClick {
                        onOverlayClick()
                        true
                    }
                }
            }
    )
}

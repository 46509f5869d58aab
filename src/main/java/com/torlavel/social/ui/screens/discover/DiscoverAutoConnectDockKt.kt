/*
 * Builds the bottom dock of the Discover screen: a round entry button, a speech bubble above it,
 * and a right-hand area beside it. The button shows an avatar, or a looping orb animation while
 * running. The bubble cuts its text to a weighted length and reveals it character by character.
 * The right side switches between a stop pill and the chat preview bar. DiscoverAutoConnectDock
 * holds all shared state: the bubble content it keeps per user, and a local pending flag that
 * shows the running state right after a start tap until the parent confirms it or 4 seconds pass.
 */
package com.torlavel.social.ui.screens.discover

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.scaleIn
import androidx.compose.animation.scaleOut
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.scale
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.boundsInWindow
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.isTraversalGroup
import androidx.compose.ui.semantics.onClick
import androidx.compose.ui.semantics.role
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import coil.request.CachePolicy
import coil.request.ImageRequest
import coil.size.Scale
import com.torlavel.social.model.conversation.RelationStage
import com.torlavel.social.ui.components.autoconnect.AutoConnectStability
import com.torlavel.social.ui.components.autoconnect.autoConnectLiquidGlassPill
import com.torlavel.social.ui.components.autoconnect.autoConnectLiquidGlassCircle
import com.torlavel.social.ui.components.autoconnect.autoConnectWarmGlowColors
import com.torlavel.social.ui.components.parseColors
import com.torlavel.social.ui.screens.profile.BOTTOM_CHAT_PREVIEW_BAR_PADDING
import com.torlavel.social.ui.screens.profile.BottomChatPreviewBar
import com.torlavel.social.utils.AppFonts
import com.torlavel.social.utils.GradientDirection
import com.torlavel.social.utils.clickableWithoutDoubleClick
import com.torlavel.social.utils.clickableWithoutDoubleClickNoIndication
import com.torlavel.social.utils.glowingBorderWithDefaults
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

/**
 * Loads the orb frames off the main thread and loops through them, drawing nothing until loading
 * ends with at least one frame.
 */
@Composable
internal fun AutoConnectOrbFrameSequence(modifier: Modifier = Modifier) {
    val context = LocalContext.current
    // The empty initial value keeps the composable blank while loadAutoConnectOrbFrames runs on
    // the IO dispatcher. The load runs again only when the context changes.
    val frames by produceState<List<ImageBitmap>>(initialValue = emptyList(), context) {
        value = withContext(Dispatchers.IO) { loadAutoConnectOrbFrames(context) }
    }
    val frameIndex = remember { mutableIntStateOf(0) }

    // Keyed on the frame count, so the loop restarts from 0 when a new list arrives. At 33 ms per
    // step the index advances about 30 times a second; with 60 frames it wraps from 59 back to 0
    // about every 2 seconds.
    LaunchedEffect(frames.size) {
        // Returning early avoids taking a modulo by zero while no frames are loaded.
        if (frames.isEmpty()) return@LaunchedEffect
        frameIndex.intValue = 0
        while (true) {
            delay(33)
            frameIndex.intValue = (frameIndex.intValue + 1) % frames.size
        }
    }

    val showFrame = frames.isNotEmpty()
    if (showFrame) {
        // The extra modulo keeps the index in range for the one composition where a shorter list
        // has arrived but the effect has not yet reset the index to 0.
        Image(
            bitmap = frames[frameIndex.intValue % frames.size],
            contentDescription = null,
            modifier = modifier.clip(CircleShape),
            contentScale = ContentScale.Fit
        )
    }
}

/**
 * Draws a 49dp glass circle holding one clickable inner area. It shows the orb sequence while
 * running, or the avatar otherwise, plus an optional overlay semantics node.
 */
@Composable
internal fun AutoConnectEntryCircleButton(
    avatarUrl: String,
    running: Boolean,
    showOverlaySemantics: Boolean,
    liquidGlassBackdropState: AutoConnectStability?,
    enabled: Boolean,
    onClick: () -> Unit
) {
    val context = LocalContext.current
    val density = LocalDensity.current
    val targetSizeDp = 30.dp
    // The avatar is decoded at its drawn size in pixels; at density 3.0, 30dp becomes 90 px, so
    // Coil loads a 90×90 image.
    val targetSizePx = with(density) { targetSizeDp.roundToPx() }
    // The request is rebuilt only when the context, URL or pixel size changes. The memory cache
    // key is the bare URL, so requests for the same URL share one memory entry whatever their
    // size.
    val imageRequest = remember(context, avatarUrl, targetSizePx) {
        ImageRequest.Builder(context)
            .data(avatarUrl)
            .memoryCacheKey(avatarUrl)
            .size(targetSizePx, targetSizePx)
            .scale(Scale.FILL)
            .crossfade(true)
            .allowHardware(false)
            .memoryCachePolicy(CachePolicy.ENABLED)
            .diskCachePolicy(CachePolicy.ENABLED)
            .build()
    }
    Box(
        modifier = Modifier
            .size(49.dp)
            .semantics { isTraversalGroup = true }
            .autoConnectLiquidGlassCircle(),
        contentAlignment = Alignment.Center
    ) {
        // The inner box fills the circle and is clipped to it, so the touch area is round.
        // clearAndSetSemantics replaces the child semantics with a single button node whose
        // accessibility click calls the same onClick.
        Box(
            modifier = Modifier
                .matchParentSize()
                .clip(CircleShape)
                .clickableWithoutDoubleClick(enabled = enabled, onClick = onClick)
                .clearAndSetSemantics {
                    contentDescription = "Discover AutoConnect button"
                    role = Role.Button
                    onClick {
                        onClick()
                        true
                    }
                },
            contentAlignment = Alignment.Center
        ) {
            if (running) {
                // The 68dp orb is larger than the 49dp circle. It is centered and cut to the
                // circle by the parent's clip.
                AutoConnectOrbFrameSequence(modifier = Modifier.size(68.dp).scale(1.02f))
            } else {
                AsyncImage(
                    model = imageRequest,
                    contentDescription = null,
                    modifier = Modifier.size(30.dp).clip(CircleShape),
                    contentScale = ContentScale.Crop
                )
            }
        }
        // A separate 44dp node at the top end carries its own description. The isTraversalGroup on
        // the outer box keeps it next to the button in accessibility order.
        if (showOverlaySemantics) {
            AutoConnectEntrySemanticsAnchor(
                contentDescription = "Discover AutoConnect overlay",
                alignment = Alignment.TopEnd,
                size = 44.dp
            )
        }
    }
}

/**
 * Shows bubble text cut to a weighted length inside a dark, rounded box with a glowing border. Its
 * two border colors come from glassColors, with fallbacks. The text is revealed with a typewriter
 * effect. The truncation runs again only when the text changes.
 */
@Composable
internal fun TaraAutoConnectSpeechBubble(
    text: String,
    glassColors: List<Color>,
    contentDescription: String,
    animateOnlyOnce: Boolean,
    modifier: Modifier = Modifier
) {
    // Truncates by weighted length (CJK counts double) and appends the overflow suffix.
    val displayText = remember(text) {
        // The first pass sums weights per code point, so a surrogate pair counts once, not twice.
        var weight = 0
        var i = 0
        while (i < text.length) {
            val cp = Character.codePointAt(text, i)
            weight += countWeightedChars(cp)
            i += Character.charCount(cp)
        }
        // For example, 150 CJK characters weigh 300 and are kept as they are. 250 CJK characters
        // weigh 500, so the text is cut: the suffix weighs 3, leaving a budget of 397. That fits
        // 198 CJK characters (396), and the result ends with the suffix at a total weight of 399.
        if (weight <= AUTO_CONNECT_BUBBLE_MAX_WEIGHTED_CHARS) text
        else {
            val suffixWeight = AUTO_CONNECT_OVERFLOW_SUFFIX.sumOf {
                countWeightedChars(it.code)
            }
            val budget = AUTO_CONNECT_BUBBLE_MAX_WEIGHTED_CHARS - suffixWeight
            // With the current constants the budget is 397, so the branch that returns only the
            // suffix is reached only if the maximum is lowered to the suffix weight or below.
            if (budget > 0) {
                buildString {
                    var used = 0
                    var j = 0
                    while (j < text.length) {
                        val cp = Character.codePointAt(text, j)
                        val cw = countWeightedChars(cp)
                        // The loop stops at the first code point that would overflow, even if
                        // narrower ones after it would still fit, so the kept text is always a
                        // prefix.
                        if (used + cw > budget) break
                        used += cw
                        appendCodePoint(cp)
                        j += Character.charCount(cp)
                    }
                    append(AUTO_CONNECT_OVERFLOW_SUFFIX)
                }
            } else AUTO_CONNECT_OVERFLOW_SUFFIX
        }
    }
    // The border takes the first two glass colors. If only one is given, the second comes from the
    // warm glow list, or repeats the first if that list has no second entry.
    val borderPrimary = glassColors.firstOrNull() ?: autoConnectWarmGlowColors.first()
    val borderSecondary = glassColors.getOrNull(1)
        ?: autoConnectWarmGlowColors.getOrElse(1) { borderPrimary }
    val bubbleShape = RoundedCornerShape(18.dp)
    // The no-op click handler makes taps on the bubble land on the bubble itself. The semantics
    // block gives the whole box one content description.
    Box(
        modifier = modifier
            .widthIn(max = 286.dp)
            .then(
                Modifier.glowingBorderWithDefaults(
                    listOf(
                        borderPrimary.copy(alpha = 0.62f),
                        borderSecondary.copy(alpha = 0.54f)
                    ),
                    18.dp,
                    1.dp,
                    GradientDirection.TOP_LEFT_TO_BOTTOM_RIGHT,
                    true,
                    18.dp,
                    2.dp
                )
            )
            .clip(bubbleShape)
            .background(Color(0xCC1E1E1E))
            .clickableWithoutDoubleClickNoIndication(
                interactionSource = remember { MutableInteractionSource() },
                onClick = {}
            )
            .semantics {
                this.contentDescription = contentDescription
            }
            .padding(horizontal = 15.dp, vertical = 11.dp)
    ) {
        // 256 is the bubble's 286dp maximum width minus 15dp of horizontal padding on each side.
        StableWidthTypewriterText(
            text = displayText,
            color = Color.White.copy(alpha = 0.92f),
            maxWidthDp = 256,
            fontSizeSp = 14,
            fontWeight = FontWeight.Medium,
            animateOnlyOnce = animateOnlyOnce
        )
    }
}

/**
 * Places an empty, aligned box that only carries a content description. It draws nothing and takes
 * no clicks.
 */
@Composable
private fun BoxScope.AutoConnectEntrySemanticsAnchor(
    contentDescription: String,
    alignment: Alignment,
    size: Dp
) {
    Box(
        modifier = Modifier
            .align(alignment)
            .size(size)
            .semantics {
                this.contentDescription = contentDescription
            }
    )
}

/**
 * Works out which bubble text to show and keeps it for fade-out. It tracks a locally pending
 * start, lays out the bubble above the button row, and routes the button's clicks. Most remembered
 * state is keyed on currentUserId, so switching users resets it.
 */
@Composable
internal fun DiscoverAutoConnectDock(
    modifier: Modifier = Modifier,
    autoConnectEntryState: DiscoverAutoConnectEntryState,
    recommendReason: String?,
    autoConnectSuggestionText: String? = null,
    autoConnectSuggestionUsesChrome: Boolean = false,
    showRecommendReason: Boolean,
    useAutoConnectChrome: Boolean = false,
    autoConnectRunning: Boolean = false,
    deferAutoConnectTakeover: Boolean = false,
    showBottomChatPreviewBar: Boolean = true,
    highlightAddFriendAction: Boolean = false,
    contentDescription: String? = null,
    addTaraContentDescription: String? = null,
    requestUpdateContentDescription: String? = null,
    gender: Int,
    taraAvatarUrl: String,
    colors: List<String>? = null,
    liquidGlassBackdropState: AutoConnectStability? = null,
    hasUsedRequestUpdate: Boolean = false,
    hasAdded: Boolean = false,
    relationStage: RelationStage? = null,
    addedAddressBook: Boolean? = null,
    animationTrigger: String?,
    currentUserId: String?,
    onAutoConnectClick: (String) -> Unit,
    onAutoConnectUnavailableClick: () -> Unit,
    onAutoConnectTerminalDismiss: (() -> Unit)? = null,
    onStopAutoConnect: () -> Unit = {},
    onRequestUpdate: (() -> Unit)? = null,
    addAddressBook: (() -> Unit)? = null,
    onBottomChatBarBoundsChanged: ((Rect) -> Unit)? = null,
    onClick: () -> Unit
) {
    val haptic = LocalHapticFeedback.current
    // Colors are parsed at full alpha against the warm glow defaults. ifEmpty ensures the bubble
    // always gets at least one border color. Parsing runs again only when the colors list changes.
    val glassColors = remember(colors) {
        parseColors(colors, autoConnectWarmGlowColors, 1.0f)
            .ifEmpty { autoConnectWarmGlowColors }
    }
    // The suggestion wins unless it is null or blank. A suggestion of "  " falls back to
    // recommendReason.
    val bubbleSourceText = if (!autoConnectSuggestionText.isNullOrBlank()) {
        autoConnectSuggestionText
    } else {
        recommendReason
    }
    // The overlay anchor appears if any chrome flag or the add-friend highlight is on.
    val showAutoConnectOverlaySemantics =
        useAutoConnectChrome || autoConnectSuggestionUsesChrome || highlightAddFriendAction
    val incomingBubbleContentDescription = if (autoConnectSuggestionUsesChrome) {
        "Discover AutoConnect thinking text"
    } else {
        "Discover recommend reason text"
    }
    // The bubble is active only when showRecommendReason is true and the chosen text is not blank.
    // Otherwise it is null and the bubble starts to hide.
    val activeBubbleText = if (bubbleSourceText != null && showRecommendReason && bubbleSourceText.isNotBlank()) {
        bubbleSourceText
    } else {
        null
    }

    // The last shown bubble is retained per user so it can fade out with its text.
    var retainedBubbleText by remember(currentUserId) {
        mutableStateOf<String?>(null)
    }
    // Like the text, this description and the animate-once flag reset on a user change, so one
    // user's bubble never plays out under another user.
    var retainedBubbleContentDescription by remember(currentUserId) {
        mutableStateOf("Discover recommend reason text")
    }
    var retainedBubbleAnimateOnlyOnce by remember(currentUserId) {
        mutableStateOf(false)
    }
    // While the bubble is active, the live values render. Once activeBubbleText turns null, the
    // exit animation still composes the bubble, and these retained values keep the old text in it
    // in place of an empty string.
    val renderBubbleText = activeBubbleText ?: retainedBubbleText
    val renderBubbleContentDescription = if (activeBubbleText != null) {
        incomingBubbleContentDescription
    } else {
        retainedBubbleContentDescription
    }
    val renderBubbleAnimateOnlyOnce = if (activeBubbleText != null) {
        autoConnectSuggestionUsesChrome
    } else {
        retainedBubbleAnimateOnlyOnce
    }
    // Copies the live values into retained state after each change. A null value returns early, so
    // the last shown values survive for the exit animation.
    LaunchedEffect(activeBubbleText, incomingBubbleContentDescription, autoConnectSuggestionUsesChrome, currentUserId) {
        if (activeBubbleText == null) {
            return@LaunchedEffect
        }
        retainedBubbleText = activeBubbleText
        retainedBubbleContentDescription = incomingBubbleContentDescription
        retainedBubbleAnimateOnlyOnce = autoConnectSuggestionUsesChrome
    }

    // Set on a start tap so the orb and stop button appear before the parent reports
    // autoConnectRunning.
    var localAutoConnectTakeoverPending by remember(currentUserId) { mutableStateOf(false) }
    val effectiveAutoConnectRunning = autoConnectRunning || localAutoConnectTakeoverPending
    // Cleared as soon as the parent reports running, or when the suggestion switches to chrome.
    LaunchedEffect(autoConnectRunning, autoConnectSuggestionUsesChrome, currentUserId) {
        if (autoConnectRunning || autoConnectSuggestionUsesChrome) {
            localAutoConnectTakeoverPending = false
        }
    }
    // Gives up after 4 seconds if neither signal arrives, and the dock falls back to its idle
    // look. The timer starts again whenever the flag becomes true again.
    LaunchedEffect(localAutoConnectTakeoverPending, currentUserId) {
        if (!localAutoConnectTakeoverPending) return@LaunchedEffect
        delay(4_000)
        localAutoConnectTakeoverPending = false
    }

    // The bottom padding uses the chat preview bar's own constant, so the dock lines up with that
    // bar.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp)
            .padding(bottom = BOTTOM_CHAT_PREVIEW_BAR_PADDING),
        verticalArrangement = Arrangement.spacedBy(12.dp),
        horizontalAlignment = Alignment.Start
    ) {
        // Visibility follows activeBubbleText, not renderBubbleText. The exit animation therefore
        // starts at once while the retained text is still drawn.
        AnimatedVisibility(
            visible = activeBubbleText != null,
            modifier = Modifier.padding(start = 2.dp),
            enter = fadeIn(animationSpec = tween(220)) + scaleIn(
                animationSpec = tween(320, easing = FastOutSlowInEasing),
                initialScale = 0.6f
            ),
            exit = fadeOut(animationSpec = tween(180)) + scaleOut(
                animationSpec = tween(180),
                targetScale = 0.96f
            )
        ) {
            TaraAutoConnectSpeechBubble(
                text = renderBubbleText ?: "",
                glassColors = glassColors,
                contentDescription = renderBubbleContentDescription,
                animateOnlyOnce = renderBubbleAnimateOnlyOnce,
                modifier = Modifier
            )
        }
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(49.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start,
        ) {
            // Clicks are handled in priority order. A terminal-dismiss callback wins even while
            // running. Next, running state stops the session. Otherwise a start needs an enabled
            // entry and a non-blank batch id. Each of these paths plays a long-press haptic.
            AutoConnectEntryCircleButton(
                avatarUrl = taraAvatarUrl,
                running = effectiveAutoConnectRunning,
                showOverlaySemantics = showAutoConnectOverlaySemantics,
                liquidGlassBackdropState = liquidGlassBackdropState,
                enabled = true,
                onClick = {
                    if (onAutoConnectTerminalDismiss != null) {
                        haptic.performHapticFeedback(HapticFeedbackType.LongPress)
                        onAutoConnectTerminalDismiss()
                    } else if (effectiveAutoConnectRunning) {
                        haptic.performHapticFeedback(HapticFeedbackType.LongPress)
                        onStopAutoConnect()
                    } else {
                        // The batch id is read when the tap happens, not captured at composition.
                        val batchId = autoConnectEntryState.batchId
                        if (autoConnectEntryState.enabled && !batchId.isNullOrBlank()) {
                            haptic.performHapticFeedback(HapticFeedbackType.LongPress)
                            // With deferAutoConnectTakeover set, no local pending state is set, so
                            // the running look waits for the parent.
                            if (!deferAutoConnectTakeover) {
                                localAutoConnectTakeoverPending = true
                            }
                            onAutoConnectClick(batchId)
                        } else {
                            // A disabled entry or a missing or blank batch id goes to this
                            // callback, with no haptic.
                            onAutoConnectUnavailableClick()
                        }
                    }
                }
            )
            Spacer(modifier = Modifier.width(11.dp))
            // The right side cross-fades on the effective running state, so a local pending start
            // also shows the stop pill.
            AnimatedContent(
                targetState = effectiveAutoConnectRunning,
                modifier = Modifier.weight(1f),
                transitionSpec = { fadeIn() togetherWith fadeOut() },
                label = "AutoConnectDockRightSide"
            ) { showStopButton ->
                when {
                    showStopButton -> AutoConnectStopDockButton(
                        liquidGlassBackdropState = liquidGlassBackdropState,
                        onClick = onStopAutoConnect
                    )
                    // The bounds listener is attached only when a callback exists. It reports the
                    // bar's rect in window coordinates after each global layout.
                    showBottomChatPreviewBar -> {
                        val barModifier = if (onBottomChatBarBoundsChanged != null) {
                            Modifier.onGloballyPositioned { coordinates ->
                                onBottomChatBarBoundsChanged(coordinates.boundsInWindow())
                            }
                        } else {
                            Modifier
                        }
                        // The arguments are positional, so their order must match
                        // BottomChatPreviewBar's parameter list exactly.
                        BottomChatPreviewBar(
                            barModifier,
                            contentDescription,
                            addTaraContentDescription,
                            requestUpdateContentDescription,
                            gender,
                            colors,
                            hasUsedRequestUpdate,
                            hasAdded,
                            relationStage,
                            addedAddressBook,
                            highlightAddFriendAction,
                            highlightAddFriendAction,
                            0.dp,
                            true,
                            liquidGlassBackdropState,
                            animationTrigger,
                            currentUserId,
                            onRequestUpdate,
                            addAddressBook,
                            onClick
                        )
                    }
                    else -> Spacer(modifier = Modifier.fillMaxWidth())
                }
            }
        }
    }
}

/**
 * A budget of 400 allows 200 CJK characters or 400 other characters, or any mix of them.
 */
const val AUTO_CONNECT_BUBBLE_MAX_WEIGHTED_CHARS = 400
private const val AUTO_CONNECT_BUBBLE_CHINESE_CHAR_WEIGHT = 2
private const val AUTO_CONNECT_BUBBLE_OTHER_CHAR_WEIGHT = 1
private const val AUTO_CONNECT_OVERFLOW_SUFFIX = "..."

/**
 * Returns 2 for Han, Hiragana, Katakana and Hangul code points and for the two listed ranges, and
 * 1 for all others. For example, 'a' gives 1, '中' gives 2, fullwidth U+FF0C gives 2, and each '.'
 * gives 1, so the suffix weighs 3.
 */
private fun countWeightedChars(codePoint: Int): Int {
    val script = Character.UnicodeScript.of(codePoint)
    return if (
        script == Character.UnicodeScript.HAN ||
        script == Character.UnicodeScript.HIRAGANA ||
        script == Character.UnicodeScript.KATAKANA ||
        script == Character.UnicodeScript.HANGUL ||
        codePoint in 0x3000..0x303F ||   // CJK 标点（、。""（）【】）
        codePoint in 0xFF00..0xFFEF      // 全角符号与半角形式（，！？：；）
    ) AUTO_CONNECT_BUBBLE_CHINESE_CHAR_WEIGHT
    else AUTO_CONNECT_BUBBLE_OTHER_CHAR_WEIGHT
}

/**
 * Measures the full text once to fix the box width, then reveals it one Char at a time, unless it
 * is marked as already seen.
 */
@Composable
private fun StableWidthTypewriterText(
    text: String,
    color: Color,
    maxWidthDp: Int,
    fontSizeSp: Int,
    fontWeight: FontWeight,
    animateOnlyOnce: Boolean
) {
    val textMeasurer = rememberTextMeasurer()
    val density = LocalDensity.current
    // The style is built on every composition but compares by value. Equal styles therefore do not
    // trigger a new measurement. 14sp text gets a 20sp line height.
    val textStyle = TextStyle(
        fontFamily = AppFonts.puhuiFont,
        fontSize = fontSizeSp.sp,
        fontWeight = fontWeight,
        lineHeight = (fontSizeSp + 6).sp
    )
    // At density 3.0, 256dp becomes 768 px as the measuring limit.
    val maxWidthPx = with(density) { maxWidthDp.dp.roundToPx() }
    // The full text is measured so the width stays stable while characters are revealed.
    val layout = remember(text, maxWidthPx, textStyle) {
        textMeasurer.measure(
            text = AnnotatedString(text),
            style = textStyle,
            constraints = Constraints(maxWidth = maxWidthPx)
        )
    }
    // This is the width of the full measured text, so a short sentence gets a narrower box than
    // 256dp, and that width does not grow during the reveal.
    val layoutWidthDp = with(density) { layout.size.width.toDp() }
    // If animateOnlyOnce is set and the text string itself is in
    // DiscoverSeenBatchRegistry.seenBatchIds, the text starts fully shown. Otherwise it starts
    // empty.
    val visibleCharCount = remember(text, animateOnlyOnce) {
        mutableIntStateOf(
            if (animateOnlyOnce && DiscoverSeenBatchRegistry.seenBatchIds.contains(text)) text.length else 0
        )
    }
    LaunchedEffect(text, animateOnlyOnce) {
        // Fully shown text under animateOnlyOnce is left alone. In every other case the reveal
        // restarts from zero.
        if (animateOnlyOnce && visibleCharCount.intValue >= text.length) return@LaunchedEffect
        visibleCharCount.intValue = 0
        // One Char every 33 ms, so a 200-Char text takes about 6.6 seconds. A surrogate pair
        // counts as two Chars here.
        while (visibleCharCount.intValue < text.length) {
            delay(33)
            visibleCharCount.intValue += 1
        }
    }

    Text(
        text = text.take(visibleCharCount.intValue),
        modifier = Modifier.width(layoutWidthDp),
        style = textStyle,
        color = color
    )
}

/**
 * Draws a full-width glass pill with a centered stop icon and label. Both a tap and the
 * accessibility click run the same haptic and then call onClick.
 */
@Composable
internal fun AutoConnectStopDockButton(
    liquidGlassBackdropState: AutoConnectStability?,
    onClick: () -> Unit
) {
    val haptic = LocalHapticFeedback.current
    // A shared lambda keeps the touch path and the accessibility path identical.
    val stopAction = {
        haptic.performHapticFeedback(HapticFeedbackType.LongPress)
        onClick()
    }
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(26.dp))
            .autoConnectLiquidGlassPill()
            .clickableWithoutDoubleClick(onClick = stopAction)
            .clearAndSetSemantics {
                role = Role.Button
                onClick {
                    stopAction()
                    true
                }
            }
            .padding(horizontal = 28.dp, vertical = 14.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Equal weighted spacers on both sides center the icon and label in the pill.
        Spacer(modifier = Modifier.weight(1f))
        AutoConnectStopIcon(Modifier.size(18.dp))
        Spacer(Modifier.width(8.dp))
        Text(
            text = "停止探索",
            color = Color.White,
            fontSize = 16.sp,
            fontWeight = FontWeight.SemiBold
        )
        Spacer(modifier = Modifier.weight(1f))
    }
}

/**
 * Draws a 12.5dp rounded square centered in the box the caller sizes. At 18dp that leaves 2.75dp
 * on each side.
 */
@Composable
internal fun AutoConnectStopIcon(modifier: Modifier = Modifier) {
    Box(
        modifier = modifier,
        contentAlignment = Alignment.Center
    ) {
        Box(
            modifier = Modifier
                .size(12.5.dp)
                .clip(RoundedCornerShape(1.8.dp))
                .background(Color(0xE5FFFFFF))
        )
    }
}

/*
 * Extension helpers for a Compose UI: text-field editing limits, clipboard access, throttled click
 * modifiers, gradient and glow drawing, server error mapping and navigation reset. Display width
 * is shared between measureDisplayWidth, truncateToWidth and enforceWidthLimit, and all three
 * count a CJK code point as 2 and any other as 1. The click modifiers keep a remembered
 * ClickThrottle2 per call site and run the caller's onClick only when tryAcceptClick accepts the
 * current elapsedRealtime. The drawing modifiers either wrap factory-built modifiers in composed,
 * so each element gets its own remembered state, or build brushes and paints inside drawWithCache.
 */
package com.torlavel.social.utils

import android.graphics.BlurMaskFilter
import android.os.SystemClock
import androidx.compose.foundation.Indication
import androidx.compose.foundation.LocalIndication
import androidx.compose.foundation.clickable
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.drawWithCache
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Paint
import androidx.compose.ui.graphics.PaintingStyle
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import com.android.basiclib.bean.BaseResponse
import com.android.basiclib.utils.AppGlobals
import com.torlavel.social.R
import com.torlavel.social.exception.ServiceException
import com.torlavel.social.theme.AppColors
import com.torlavel.social.ui.navigation.DiscoverRoute
import com.torlavel.social.ui.navigation.MessageRoute
import com.torlavel.social.ui.navigation.MyProfileRoute
import com.torlavel.social.ui.navigation.TaraNetRoute
import com.torlavel.social.ui.navigation.TaraStartRoute
import kotlinx.coroutines.Job
import logging.TaraLogger

/**
 * Each character of the literal is passed through PatternEscapeLambda and the results are joined
 * with "|" into one alternation pattern, which containsSpecialChar compiles on every call.
 */
val pattern: String = "*@#$%^&()_+-=[]{}|;':\",./<>?\r\n".toCharArray().joinToString("|", transform = PatternEscapeLambda)

/**
 * Puts the caret after the last character, so a field seeded with existing text continues typing
 * at the end.
 */
fun String.toTextFieldValue(): TextFieldValue {
    return TextFieldValue(this, selection = TextRange(this.length))
}

/**
 * The gesture block is keyed on Unit, so it is installed once and is not restarted when a
 * different focusManager is passed.
 */
@Composable
fun Modifier.clearFocusOnPress(focusManager: FocusManager) = this.pointerInput(Unit) { clearFocusOnPressBlock(focusManager, ClearFocusOnPressDefault) }

/**
 * composed gives every element its own instance of the factory's state; the 3000 argument, the
 * seven-colour palette and the three Dp pairs are passed unchanged to AnimatedTaskBorderModifier.
 */
fun Modifier.animatedTaskBorder(
    alpha: Float,
    cornerRadius: Dp
) = composed { AnimatedTaskBorderModifier(3000, listOf(
    Color(0xFFBC82F3),  // 蓝紫
    Color(0xFFF5B9EA),
    Color(0xFF8D99FF),  // 紫蓝
    Color(0xFFAA6EEE),
    Color(0xFFFF6778),  // 橙红
    Color(0xFFFFBA71),  // 粉橙
    Color(0xFFC686FF)   // 淡紫
), cornerRadius, alpha, listOf(Dp(1f) to Dp(3f), Dp(3f) to Dp(6f), Dp(5f) to Dp(15f)))(this) }

fun android.content.Context.getClipboardText(): String? {
    val clipboard = getSystemService(android.content.Context.CLIPBOARD_SERVICE) as android.content.ClipboardManager
    // Returns null when the clipboard holds no clip or an empty clip; otherwise only the first
    // item is read, coerced to text.
    val clip = clipboard.primaryClip ?: return null
    if (clip.itemCount <= 0) return null
    return clip.getItemAt(0).coerceToText(this)?.toString()
}

/**
 * Covers the Unicode CJK Unified Ideographs blocks, Extensions A to E and the two compatibility
 * ideograph blocks; CJK punctuation and fullwidth forms fall outside and count as width 1.
 */
internal fun isCjkCodePoint(cp: Int): Boolean {
    return cp in 0x4E00..0x9FFF ||
            cp in 0x3400..0x4DBF ||
            cp in 0x20000..0x2A6DF ||
            cp in 0x2A700..0x2B73F ||
            cp in 0x2B740..0x2B81F ||
            cp in 0x2B820..0x2CEAF ||
            cp in 0xF900..0xFAFF ||
            cp in 0x2F800..0x2FA1F
}

/**
 * 以代码点为单位统计字符显示宽度
 */
fun String.measureDisplayWidth(): Int {
    var measuredWidth = 0
    var index = 0
    // Steps by code point, not char, so a surrogate pair such as an emoji adds 1 once rather than
    // twice; "a中" measures 1 + 2 = 3.
    while (index < this.length) {
        val codePoint = Character.codePointAt(this, index)
        val charCount = Character.charCount(codePoint)

        val charWidth = if (isCjkCodePoint(codePoint)) 2 else 1
        measuredWidth += charWidth

        index += charCount
    }
    return measuredWidth
}

/**
 * 为circle进度圆环设置发光效果
 */
fun Modifier.glowingCircularProgress(
    progress: Float,
    colors: List<Color>,
    backgroundColor: Color,
    strokeWidth: Dp,
    glowWidth: Dp,
    gradientDirection: GradientDirection,
    glowPadding: Dp
) = this.composed { GlowingCircularProgressModifierFactory(strokeWidth,
    glowWidth, progress, backgroundColor, gradientDirection, colors, glowPadding)(this) }

/**
 * Every tap is logged, including rejected ones, and the interval is computed before tryAcceptClick
 * decides, so the logged difference is against the last accepted click.
 */
@Composable
fun Modifier.clickableWithoutDoubleClick(
    enabled: Boolean = true,
    minIntervalTime: Long = 1000L,
    key: Any = Unit,
    onClick: () -> Unit
) : Modifier {
    // Keyed on key, so a new key gives a fresh throttle with no click history.
    val clickThrottle = remember(key) { ClickThrottle2() }
    return this.clickable(
        enabled = enabled,
        onClick = {
            val currentTime = SystemClock.elapsedRealtime()
            val lastClickTimeMs = clickThrottle.lastAcceptedClickTimeMs
            val timeDifference = currentTime - lastClickTimeMs
            TaraLogger.AppLogger.log("TaraExtends","clickableWithoutDoubleClick: currentTime= $currentTime lastClickTime= $lastClickTimeMs debounce= $timeDifference")
            if (clickThrottle.tryAcceptClick(currentTime, minIntervalTime)) {
                onClick()
            }
        }
    )
}

/**
 * Declared on Modifier.Companion, so it starts a new modifier chain instead of extending an
 * existing one.
 */
@Composable
fun Modifier.Companion.clickableAfterDoubleTapResolution(
    enabled: Boolean,
    onClick: () -> Unit
): Modifier {
    val scope = rememberCoroutineScope()
    // rememberUpdatedState lets a job started by an earlier click invoke the latest onClick, and
    // the remembered job holder is shared by all clicks from this call site.
    val currentOnClick = rememberUpdatedState(onClick)
    val job = remember { mutableStateOf<Job?>(null) }
    return this.clickable(
        enabled = enabled,
        onClick = DoubleTapResolutionClick(scope, job, currentOnClick)
    )
}

@Composable
fun Modifier.combinedClickableWithoutDoubleClick(
    enabled: Boolean = true,
    minIntervalTime: Long = 1000L,
    onClick: () -> Unit = CombinedClickableNoOp,
    onLongClick: () -> Unit = CombinedClickableNoOpAlt,
    indication: Indication? = LocalIndication.current
) : Modifier {
    // The throttle is not keyed, so it lives as long as this call site stays in composition; only
    // onClick goes through it, and long presses are never throttled.
    val clickThrottle = remember { ClickThrottle2() }
    val interactionSource = remember { MutableInteractionSource() }
    // Rebuilt only when onLongClick changes, so recompositions with the same callback pass an
    // equal lambda to combinedClickable.
    val longClick = remember(onLongClick) { { onLongClick() } }
    return this.combinedClickable(
        enabled = enabled,
        interactionSource = interactionSource,
        indication = indication,
        onLongClick = longClick,
        onClick = CombinedClickableDebounceLambda(clickThrottle, minIntervalTime, onClick)
    )
}

/**
 * Same throttling and logging as clickableWithoutDoubleClick, with indication set to null so no
 * press feedback is drawn.
 */
@Composable
fun Modifier.clickableWithoutDoubleClickNoIndication(
    enabled: Boolean = true,
    interactionSource: MutableInteractionSource? = null,
    onClick: () -> Unit,
    minIntervalTime: Long = 1000L,
    key: Any = Unit,
) : Modifier {
    val clickThrottle = remember(key) { ClickThrottle2() }
    return this.clickable(
        interactionSource = interactionSource,
        indication = null,
        enabled = enabled,
        onClick = {
            val currentTime = SystemClock.elapsedRealtime()
            val lastClickTime = clickThrottle.lastAcceptedClickTimeMs
            val debounceTime = currentTime - lastClickTime
            TaraLogger.AppLogger.log("TaraExtends","clickableWithoutDoubleClickNoIndication: now= $currentTime lastClickTime= $lastClickTime debounce= $debounceTime")
            if (clickThrottle.tryAcceptClick(currentTime, minIntervalTime)) {
                onClick()
            }
        }
    )
}

/**
 * All shadow drawing is done by InnerShadowDrawLambda inside drawWithContent, using the given
 * colour and blur radius.
 */
fun Modifier.innerShadow(
    color: Color,
    blurRadius: Dp
) = this.drawWithContent(InnerShadowDrawLambda(color, blurRadius))

/**
 * glowingBorder with its defaults, for callers that name the gradient's direction `direction`.
 */
fun Modifier.glowingBorderWithDefaults(
    colors: List<Color> = listOf(AppColors.GradientYellowStart, AppColors.GradientPinkEnd),
    cornerRadius: Dp = 25.dp,
    borderWidth: Dp = 2.dp,
    direction: GradientDirection = GradientDirection.HORIZONTAL,
    glowing: Boolean = false,
    glowRadius: Dp = 10.dp,
    glowRadiusWidth: Dp = 2.dp,
    shape: GlowingBorderShape = GlowingBorderShape.ROUND_RECT
) = glowingBorder(colors, cornerRadius, borderWidth, direction, glowing, glowRadius, glowRadiusWidth, shape)

/**
 * 为圆角矩形添加一个按照一定渐变顺序的发光边框效果
 */
fun Modifier.glowingBorder(
    colors: List<Color> = listOf(AppColors.GradientYellowStart, AppColors.GradientPinkEnd),
    cornerRadius: Dp = 25.dp,
    borderWidth: Dp = 2.dp,
    gradientDirection: GradientDirection = GradientDirection.HORIZONTAL,
    glowing: Boolean = false,
    glowRadius: Dp = 10.dp,
    glowRadiusWidth: Dp = 2.dp,
    shape: GlowingBorderShape = GlowingBorderShape.ROUND_RECT
) = drawWithCache {
    // drawWithCache reruns this block only when the size or captured values change, so the brush
    // and blur paint are not rebuilt every frame; colours at or below 0.01 alpha count as
    // invisible.
    val hasVisibleColor = colors.any { it.alpha > 0.01f }
    val cornerRadiusPx = cornerRadius.toPx()
    val borderWidthPx = borderWidth.toPx()
    val glowRadiusWidthPx = glowRadiusWidth.toPx()
    val glowRadiusPx = glowRadius.toPx()
    // The glow layer needs glowing set and both glow sizes above zero; otherwise glowSystemPaint
    // stays null.
    val glowingBorder = glowing && glowRadiusWidthPx > 0f && glowRadiusPx > 0f
    val shouldFillInnerPadding = borderWidthPx > 1f

    val brush = when (gradientDirection) {
        GradientDirection.HORIZONTAL -> Brush.horizontalGradient(colors = colors)
        GradientDirection.VERTICAL -> Brush.verticalGradient(colors = colors)
        GradientDirection.SWEEP -> Brush.sweepGradient(
            colors = colors,
            center = Offset(size.width / 2f, size.height / 2f)
        )
        GradientDirection.TOP_LEFT_TO_BOTTOM_RIGHT -> {
            // With the slope height/width the gradient spans a centred diagonal segment instead of
            // the box corners. For 200x100 the slope is 0.5, gap = 200 - 50 = 150, giving start
            // (75, 0) and end (125, 100). A square gives gap 0 and runs corner to corner. A zero
            // width uses slope 1 to avoid dividing by zero.
            val tangent = if (size.width == 0f) 1f else size.height / size.width
            val start: Offset
            val end: Offset
            if (size.width > size.height) {
                val gap = size.width - size.height * tangent
                start = Offset(gap / 2f, 0f)
                end = Offset((size.height * tangent + size.width) / 2f, size.height)
            } else {
                // Tall case mirrors the wide one: for 100x200 the slope is 2, gap = 200 - 50 =
                // 150, start (0, 75), end (100, 125).
                val gap = size.height - size.width / tangent
                start = Offset(0f, gap / 2f)
                end = Offset(size.width, (size.width / tangent + size.height) / 2f)
            }
            Brush.linearGradient(colors = colors, start = start, end = end)
        }
    }

    // 发光边框底色层
    val glowSystemPaint = if (glowingBorder) {
        // The blur comes from BlurMaskFilter on the underlying framework paint, and brush.applyTo
        // then writes the gradient into this paint at full alpha for the current size.
        Paint().apply {
            style = PaintingStyle.Stroke
            strokeWidth = glowRadiusWidthPx
            asFrameworkPaint().maskFilter = BlurMaskFilter(glowRadiusPx, BlurMaskFilter.Blur.NORMAL)
        }.also { paint ->
            brush.applyTo(size, paint, 1f)
        }
    } else {
        null
    }

    // The lambda draws both the content and the border; everything it needs is computed once above
    // and captured.
    onDrawWithContent(
        GlowingBorderDrawLambda(
            hasVisibleColor,
            glowingBorder,
            shouldFillInnerPadding,
            glowSystemPaint,
            shape,
            brush,
            cornerRadiusPx,
            borderWidthPx
        )
    )
}

fun String.containsSpecialChar() : Boolean {
    val regex = Regex(pattern)
    return regex.containsMatchIn(this)
}

internal fun applyTextTransform(
    textFieldValue: TextFieldValue,
    transform: (String) -> String
): TextFieldValue {
    val transformedText = transform(textFieldValue.text)
    // Returns the same instance when the transform changes nothing, so selection and composition
    // are untouched.
    return if (transformedText == textFieldValue.text) {
        textFieldValue
    } else {
        textFieldValue.copy(
            text = transformedText,
            selection = if (textFieldValue.selection.start > transformedText.length) {
                TextRange(transformedText.length)
            } else {
                textFieldValue.selection
            },
        )
    }
}

/**
 * Keeps the longest prefix whose width fits. For "ab中" with maxWidth 3: a→1, b→2, 中→4 > 3 stops
 * the loop, lastIndex is 1 and "ab" is returned.
 */
internal fun String.truncateToWidth(
    maxWidth: Int,
    onMaxReached: ((Boolean) -> Unit)?
): String {
    var totalWidth = 0
    var lastIndex = -1
    var i = 0

    while (i < this.length) {
        val cp = Character.codePointAt(this, i)
        val cp_len = Character.charCount(cp)
        val width = if (isCjkCodePoint(cp)) 2 else 1

        totalWidth += width
        // totalWidth already includes the code point that overflowed, so the callback gets true
        // only when the loop stopped early; text of exactly maxWidth reports false.
        if (totalWidth > maxWidth) break
        i += cp_len
        // lastIndex is the last char of the last code point that fit, so take never splits a
        // surrogate pair.
        lastIndex = i - 1
    }

    onMaxReached?.invoke(totalWidth > maxWidth)

    return this.take(lastIndex + 1)
}

internal fun TextFieldValue.enforceWidthLimit(
    oldValue: TextFieldValue,
    maxWidth: Int
): TextFieldValue {
    val currentText = this.text
    val oldText = oldValue.text

    return if (currentText.measureDisplayWidth() <= maxWidth) {
        this
    } else{
        val selectionStart = oldValue.selection.min
        val selectionEnd = oldValue.selection.max
        // Inserted length equals the new length minus the old text that survived the replaced
        // selection. This assumes the insertion began at the old selection start.
        val pastedLength = currentText.length - (oldText.length - (selectionEnd - selectionStart))

        // No net insertion but still too wide: the text is cut from its end and the current
        // selection is kept.
        if (pastedLength <= 0) {
            val truncated = currentText.truncateToWidth(maxWidth, null)
            this.copy(text = truncated)
        } else {
            // 这个就是粘贴保留的内容
            val rawInput = currentText.substring(selectionStart, selectionStart + pastedLength)
            // 这个是剔除粘贴区间剩下不动的内容
            val prefix = oldText.substring(0, selectionStart)
            val suffix = oldText.substring(selectionEnd)
            val consumedWidth = prefix.measureDisplayWidth() + suffix.measureDisplayWidth()
            val availableWidth = maxWidth - consumedWidth

            // Text outside the replaced range already fills the limit, so the edit is rejected and
            // the old text returns with the caret at the old selection start.
            if (availableWidth <= 0) {
                oldValue.copy(selection = TextRange(selectionStart))
            } else {
                // Example: old "abc" with "b" selected becomes "aXYZc"; inserted length is 5 - (3
                // - 1) = 3, rawInput "XYZ", prefix "a", suffix "c". With maxWidth 4 the available
                // width is 2, so the result is "aXYc" with the caret at 3.
                val truncatedInput =
                    rawInput.truncateToWidth(availableWidth, null)
                val newText = prefix + truncatedInput + suffix
                val newSelectionStart = selectionStart + truncatedInput.length
                TextFieldValue(
                    text = newText,
                    selection = TextRange(newSelectionStart)
                )
            }
        }
    }
}

/**
 * Maps known server codes to a ServiceException with a user-facing message and keeps the server's
 * msg; any other code gives null.
 */
internal fun BaseResponse<*>.toServiceException(): ServiceException? {
    return when (this.code) {
        10004 -> ServiceException(
            this.code,
            AppGlobals.getStringById(R.string.user_not_found),
            this.msg
        )

        10007 ->
            ServiceException(this.code, "输入内容不安全", this.msg)

        20004 ->
            ServiceException(this.code, "昵称/头像不合规，请重新编辑", this.msg)

        20006 ->
            ServiceException(this.code, "60天内仅可修改1次昵称", this.msg)

        50000 -> ServiceException(this.code,"创建动态内容不合规，请重新编辑", this.msg)
        50001 -> ServiceException(this.code, "社交设置内容不合规，请重新编辑", this.msg)

        70000 -> ServiceException(this.code, AppGlobals.getStringById(R.string.send_fail_because_block), this.msg)
        70001 -> ServiceException(this.code, AppGlobals.getStringById(R.string.send_fail_because_be_blocked), this.msg)
        else -> null
    }
}

internal fun NavController.navigateToTaraStartClearingBackStack() {
    // Each tab route's saved back stack is dropped separately, and each failure is swallowed so
    // one failing route does not stop the rest.
    try { this.clearBackStack(DiscoverRoute) } catch (_: Exception) {}
    try { this.clearBackStack(TaraNetRoute) } catch (_: Exception) {}
    try { this.clearBackStack(MessageRoute) } catch (_: Exception) {}
    try { this.clearBackStack(MyProfileRoute) } catch (_: Exception) {}
    // Popping up to the graph's own id clears the whole current stack before TaraStartRoute is
    // shown, and launchSingleTop avoids stacking a duplicate.
    val graphId = this.graph.id
    this.navigate(TaraStartRoute) {
        popUpTo(graphId, NavigateClearBackStackPopUpLambda)
        launchSingleTop = true
    }
}

internal fun android.content.Context.copyToClipboard(textToCopy: String, label: String) {
    // The safe cast means a missing clipboard service makes the copy do nothing rather than throw.
    val clipboard = (this.getSystemService(android.content.Context.CLIPBOARD_SERVICE)) as? android.content.ClipboardManager
    val clip = android.content.ClipData.newPlainText(label, textToCopy)
    clipboard?.setPrimaryClip(clip)
}

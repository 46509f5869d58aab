/*
 * A Compose text field that wraps BasicTextField, makes the built-in cursor transparent and paints
 * its own blinking caret behind the text, either as a blurred glow in glowColor or as a plain or
 * rounded white bar. Focus and the latest TextLayoutResult are kept in remembered state:
 * onFocusChanged and onTextLayout write them, and the drawBehind block reads them on every draw to
 * find where the caret goes. A keyframe transition supplies the caret's alpha while the caret is
 * animated, and the draw falls back to full opacity otherwise. A no-op text toolbar is also
 * defined here.
 */
package com.torlavel.social.ui.components

import android.graphics.BlurMaskFilter
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.keyframes
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Paint
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.nativeCanvas
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.TextToolbar
import androidx.compose.ui.platform.TextToolbarStatus
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * Every callback does nothing and status always reports Hidden, so a text field given this toolbar
 * shows no copy, paste, cut or select-all menu.
 */
val emptyTextToolbar = object : TextToolbar {
    override fun showMenu(
        rect: Rect,
        onCopyRequested: (() -> Unit)?,
        onPasteRequested: (() -> Unit)?,
        onCutRequested: (() -> Unit)?,
        onSelectAllRequested: (() -> Unit)?
    ) {}

    override fun hide() {}

    override val status: TextToolbarStatus
        get() = TextToolbarStatus.Hidden
}

@Composable
fun GlowCursorTextField(
    value: TextFieldValue,
    onValueChange: (TextFieldValue) -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    readOnly: Boolean = false,
    textStyle: TextStyle = TextStyle.Default,
    keyboardOptions: KeyboardOptions = KeyboardOptions.Default,
    keyboardActions: KeyboardActions = KeyboardActions.Default,
    singleLine: Boolean = false,
    maxLines: Int = if (singleLine) 1 else Int.MAX_VALUE,
    minLines: Int = 1,
    visualTransformation: VisualTransformation = VisualTransformation.None,
    onTextLayout: (TextLayoutResult) -> Unit = {},
    interactionSource: MutableInteractionSource = remember { MutableInteractionSource() },
    glowColor: Color = Color.White,
    roundedCursor: Boolean = false,
    useGlowCursor: Boolean = false,
    drawGlowCursor: Boolean = true,
    cursorHeightDp: Dp? = null,
    cursorCenterOnLineBounds: Boolean = true,
    cursorVerticalOffsetDp: Dp = 0.dp,
    hideCursorWhen: (TextFieldValue) -> Boolean = { false },
    innerBoxContentAlignment: Alignment = Alignment.CenterStart,
    decorationBox: @Composable (innerTextField: @Composable () -> Unit) -> Unit = { innerTextField -> innerTextField() }
) {
    // Set from onFocusChanged; it gates both the blink animation and the drawing, so an unfocused
    // field shows no custom caret.
    var isFocused by remember { mutableStateOf(false) }
    // Stays null until the first layout pass, and the draw block skips the caret while it is null.
    var textLayoutResult by remember { mutableStateOf<TextLayoutResult?>(null) }

    // Framework paints for the blurred glow and the core cursor
    val glowPaint = if (useGlowCursor && drawGlowCursor) remember { Paint().asFrameworkPaint().apply { isAntiAlias = true } } else null
    // Each paint is remembered, so the BlurMaskFilter attached on the first glow draw stays on it
    // for later frames.
    val corePaint = if (useGlowCursor && drawGlowCursor) remember { Paint().asFrameworkPaint().apply { isAntiAlias = true } } else null

    val density = LocalDensity.current
    // These pixel sizes are recomputed from the current density on each composition, so they
    // follow density changes.
    val cursorRadiusPx = with(density) { 8.dp.toPx() }
    val glowingRadiusPx = with(density) { 3.dp.toPx() }
    val cursorWidthPx = with(density) { 2.dp.toPx() }

    // The plain field switches to the custom caret when it is empty and its line height is in sp,
    // so the caret height can follow lineHeight.
    val isEmptySpLineHeight = !useGlowCursor && value.text.isEmpty() && textStyle.lineHeight.isSp
    // The caret blinks only while a custom caret is drawn, the field is focused, nothing is
    // selected and hideCursorWhen returns false. Otherwise alphaState is null and the draw uses
    // alpha 1.
    val animateCursor = (useGlowCursor || roundedCursor || isEmptySpLineHeight) && drawGlowCursor && isFocused &&
        value.selection.collapsed && !hideCursorWhen(value)

    // Blinking animation
    val alphaState = if (animateCursor) {
        // The transition exists only while animateCursor is true, so the blink clock is dropped
        // whenever the caret stops animating.
        val infiniteTransition = rememberInfiniteTransition(label = "CursorGlow")
        infiniteTransition.animateFloat(
            initialValue = 1f,
            targetValue = 0f,
            animationSpec = infiniteRepeatable(
                animation = keyframes {
                    // This gives a one-second square wave. Alpha holds at 1 from 0 to 499 ms,
                    // jumps to 0 at 500 ms and stays there until the cycle restarts, so at 250 ms
                    // alpha is 1 and at 750 ms it is 0.
                    durationMillis = 1000
                    1f at 0
                    1f at 499
                    0f at 500
                    0f at 999
                },
                repeatMode = RepeatMode.Restart
            ), label = "Alpha"
        )
    } else null

    // When this is true the built-in cursor brush is made transparent, so only the painted caret
    // can be seen.
    val drawCustomCursor = useGlowCursor || roundedCursor || isEmptySpLineHeight

    // The layout callback first stores the result for the caret drawing and then forwards it to
    // the caller's onTextLayout.
    BasicTextField(
        value = value,
        onValueChange = onValueChange,
        modifier = modifier
            .onFocusChanged { isFocused = it.isFocused },
        enabled = enabled,
        readOnly = readOnly,
        textStyle = textStyle,
        keyboardOptions = keyboardOptions,
        keyboardActions = keyboardActions,
        singleLine = singleLine,
        maxLines = maxLines,
        minLines = minLines,
        visualTransformation = visualTransformation,
        onTextLayout = { layoutResult ->
            textLayoutResult = layoutResult
            onTextLayout(layoutResult)
        },
        interactionSource = interactionSource,
        cursorBrush = if (drawCustomCursor) SolidColor(Color.Transparent) else SolidColor(Color.White),
        decorationBox = { innerTextField ->
            decorationBox {
                // The caret is painted with drawBehind on the Box around innerTextField, so it
                // lies beneath the text glyphs.
                Box(
                    modifier = Modifier.then(
                        if (drawCustomCursor && drawGlowCursor) {
                            // This lambda reads value, isFocused, textLayoutResult and alphaState
                            // on every draw, so a change in any of them repaints the caret.
                            Modifier.drawBehind {
                                val currentSelection = value.selection
                                val layout = textLayoutResult

                                // These checks repeat the animation conditions, but drawing also
                                // needs a layout to exist.
                                if (isFocused && currentSelection.collapsed && layout != null && !hideCursorWhen(value)) {
                                    // When no blink is running, the caret is drawn fully opaque.
                                    val alpha = alphaState?.value ?: 1f

                                    // The layout is built from the transformed text, so the raw
                                    // selection offset must be mapped through the transformation's
                                    // offset mapping before the caret rectangle is looked up.
                                    val transformed = AnnotatedString(value.text)
                                    val mapping = visualTransformation.filter(transformed)
                                    val transformedOffset = mapping.offsetMapping.originalToTransformed(currentSelection.start)

                                    // The caret rectangle is looked up in the text layout at the
                                    // mapped offset.
                                    val baseCursorRect = layout.getCursorRect(transformedOffset)

                                    // All vertical adjustments below add this offset to both the
                                    // top and the bottom, so the caret shifts without changing its
                                    // height.
                                    val verticalOffsetPx = cursorVerticalOffsetDp.toPx()
                                    val targetHeightPx = cursorHeightDp?.toPx()
                                    // There are three ways to size the caret: a fixed height
                                    // centred on the line or on its baseline, a line-height-tall
                                    // caret for an empty field, or the layout's own caret
                                    // rectangle shifted by the offset.
                                    val cursorRect = if (targetHeightPx != null) {
                                        val centerY = if (layout.lineCount > 0) {
                                            // The offset and the line index are clamped so the
                                            // lookups stay inside the laid-out text.
                                            val safeOffset = transformedOffset.coerceIn(0, layout.layoutInput.text.length)
                                            val lineIndex = layout.getLineForOffset(safeOffset).coerceIn(0, layout.lineCount - 1)
                                            // With a 20.dp height at density 2 (40px) on a line
                                            // from 0 to 60px, the center is 30, giving top 10 and
                                            // bottom 50 before the offset. In baseline mode the
                                            // caret is centred on the baseline instead, so half of
                                            // it hangs below.
                                            if (cursorCenterOnLineBounds) {
                                                (layout.getLineTop(lineIndex) + layout.getLineBottom(lineIndex)) / 2f
                                            } else {
                                                layout.getLineBaseline(lineIndex)
                                            }
                                        } else {
                                            baseCursorRect.center.y
                                        }
                                        baseCursorRect.copy(
                                            top = centerY - targetHeightPx / 2f + verticalOffsetPx,
                                            bottom = centerY + targetHeightPx / 2f + verticalOffsetPx
                                        )
                                    } else if (value.text.isEmpty() && textStyle.lineHeight.isSp) {
                                        // The empty field starts the caret at y = 0 and makes it
                                        // exactly lineHeight tall. For example, 24.sp at density 2
                                        // with font scale 1 gives 48px.
                                        baseCursorRect.copy(
                                            top = verticalOffsetPx,
                                            bottom = textStyle.lineHeight.toPx() + verticalOffsetPx
                                        )
                                    } else {
                                        baseCursorRect.copy(
                                            top = baseCursorRect.top + verticalOffsetPx,
                                            bottom = baseCursorRect.bottom + verticalOffsetPx
                                        )
                                    }

                                    // In glow mode two layers are drawn on the native canvas: a
                                    // blurred halo at 70% of the blink alpha and a solid rounded
                                    // core.
                                    if (useGlowCursor && drawGlowCursor) {
                                        val drawContext = this.drawContext
                                        val canvas = drawContext.canvas

                                        // Draw outer "spread" glow (semi-transparent)
                                        glowPaint?.let { paint ->
                                            paint.color = glowColor.copy(alpha = alpha * 0.7f).toArgb()
                                            // The mask filter is created only once per remembered
                                            // paint, so a later change of density does not resize
                                            // the blur.
                                            if (paint.maskFilter == null) {
                                                paint.maskFilter = BlurMaskFilter(cursorRadiusPx, BlurMaskFilter.Blur.NORMAL)
                                            }
                                            // The halo rectangle is the caret grown by
                                            // glowingRadiusPx (3.dp) on each side and blurred with
                                            // an 8.dp radius.
                                            canvas.nativeCanvas.drawRect(
                                                cursorRect.left - glowingRadiusPx,
                                                cursorRect.top - glowingRadiusPx,
                                                cursorRect.right + glowingRadiusPx,
                                                cursorRect.bottom + glowingRadiusPx,
                                                paint
                                            )
                                        }

                                        // Draw core cursor
                                        corePaint?.let { paint ->
                                            paint.color = glowColor.copy(alpha = alpha).toArgb()
                                            // The core is the caret widened by cursorWidthPx on
                                            // the left and the right and shortened by the same
                                            // amount at the top and the bottom, with cornerRadius
                                            // cursorWidthPx. At density 2 a 2px-wide caret becomes
                                            // 10px wide.
                                            canvas.nativeCanvas.drawRoundRect(
                                                cursorRect.left - cursorWidthPx,
                                                cursorRect.top + cursorWidthPx,
                                                cursorRect.right + cursorWidthPx,
                                                cursorRect.bottom - cursorWidthPx,
                                                cursorWidthPx,
                                                cursorWidthPx,
                                                paint
                                            )
                                        }
                                    } else {
                                        // Simple mode (no glow): use at least a 2dp visible width
                                        val simpleCursorWidth = maxOf(cursorRect.width, cursorWidthPx)
                                        // Simple mode always draws in white with the blink alpha,
                                        // whatever glowColor is. The rounded bar uses half its
                                        // width as the corner radius, which gives fully round
                                        // ends.
                                        if (roundedCursor) {
                                            drawRoundRect(
                                                color = Color.White.copy(alpha = alpha),
                                                topLeft = Offset(cursorRect.left, cursorRect.top),
                                                size = Size(simpleCursorWidth, cursorRect.height),
                                                cornerRadius = CornerRadius(simpleCursorWidth / 2f)
                                            )
                                        } else {
                                            drawRect(
                                                color = Color.White.copy(alpha = alpha),
                                                topLeft = Offset(cursorRect.left, cursorRect.top),
                                                size = Size(simpleCursorWidth, cursorRect.height)
                                            )
                                        }
                                    }
                                }
                            }
                        } else Modifier
                    ),
                    contentAlignment = innerBoxContentAlignment
                ) {
                    // The text content is drawn after the Box's drawBehind layer, which keeps the
                    // caret underneath it.
                    innerTextField()
                }
            }
        }
    )
}

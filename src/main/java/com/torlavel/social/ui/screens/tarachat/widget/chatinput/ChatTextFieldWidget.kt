/*
 * A Compose chat input that shows rich text through TaraRichTextVisualTransformation and grows to
 * four lines before it scrolls. Each edit passes through applyTagAwareEdit and then
 * enforceWidthLimit before the caller gets it. For the TARA role, a help tag is drawn at the start
 * of the first line; its measured width indents the first line of both the text and the
 * placeholder so they flow past it. A press on the field requests the keyboard, and copying puts
 * the displayed, transformed text on the clipboard instead of the raw text. The scroll position
 * follows the bottom whenever the content's scroll range changes.
 */
package com.torlavel.social.ui.screens.tarachat.widget.chatinput

import androidx.compose.foundation.background
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.PressInteraction
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.PlatformTextStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.style.LineHeightStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextIndent
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.torlavel.social.R
import com.torlavel.social.model.chat.ChatFromRole
import com.torlavel.social.theme.AppColors
import com.torlavel.social.ui.components.GlowCursorTextField
import com.torlavel.social.ui.components.WindowBoundsTextToolbarHost
import com.torlavel.social.utils.ColorHelper
import com.torlavel.social.utils.TaraRichTextVisualTransformation
import com.torlavel.social.utils.applyTagAwareEdit
import com.torlavel.social.utils.enforceWidthLimit
import com.torlavel.social.utils.isInsideRichText

/**
 * Starting tag width, so no first-line indent is applied until the tag has been laid out once.
 */
const val ZeroInt = 0

/**
 * One line height shared by the field text, the placeholder, the tag box height and the four-line
 * height cap, which keeps all of them aligned.
 */
val DefaultLineHeight = 22.sp

/**
 * The field is controlled: the caller owns value and must feed the filtered TextFieldValue from
 * onValueChange back in, since the field never changes its own text.
 */
@Composable
fun ChatTextFieldWidget(
    role: ChatFromRole = ChatFromRole.USER,
    focusRequester: FocusRequester,
    placeholderText: String,
    list: List<String>?,
    value: TextFieldValue,
    onValueChange: (TextFieldValue) -> Unit,
    onSendClick: () -> Unit = {},
    isTaskExecuting: Boolean=false,
    contentDescription: String = "Chat message input",
    onLayoutReady: () -> Unit = {},
    onKeyboardShowRequested: () -> Unit = {},
    onInputFocusChanged: (Boolean) -> Unit = {},
    trailingContentReservedWidth: Dp = 0.dp,
    richTextMentionColor: Color? = null,
    richTextSkillColor: Color? = null,
    onLineCountChanged: (Int) -> Unit = {}
) {
    val density = LocalDensity.current
    // Written from the tag's onGloballyPositioned. Because it is snapshot state, a new width
    // recomposes this function and recomputes firstLineIndent.
    val tagWidthPx = remember { mutableIntStateOf(ZeroInt) }
    val isTara = role == ChatFromRole.TARA
    // Wrapped with rememberUpdatedState so the long-lived copy handler and the press collector
    // read the latest value and callback without being recreated.
    val currentValue by rememberUpdatedState(value)
    val currentOnKeyboardShowRequested by rememberUpdatedState(onKeyboardShowRequested)
    val clipboardManager = LocalClipboardManager.current
    val keyboardRequestInteractionSource = remember { MutableInteractionSource() }

    // Keyed on a remembered source, so the collector starts once and runs for the lifetime of this
    // composition.
    LaunchedEffect(
        keyboardRequestInteractionSource
    ) {
        // Only a Press triggers the request; Release and Cancel interactions are ignored.
        keyboardRequestInteractionSource.interactions.collect { interaction ->
            if (interaction is PressInteraction.Press) {
                currentOnKeyboardShowRequested()
            }
        }
    }

    // Uses the first list entry, or an empty string for a null or empty list. The three numbers
    // are passed through as given, and the colour is recomputed only when the list reference
    // changes.
    val richTextColor = remember(list) {
        ColorHelper.parseColor(
            list?.firstOrNull().orEmpty(),
            0.7f,
            0.8f,
            2f
        )
    }

    // Example: a 120px tag at density 3 adds 10dp, which is 30px, for 150px in total; with font
    // scale 1 that becomes 50sp. A width of 0 or a non-TARA role gives no indent.
    val firstLineIndent = remember(isTara, tagWidthPx.intValue) {
        if (isTara && tagWidthPx.intValue > 0) {
            with(density) { (10.dp.toPx() + tagWidthPx.intValue).toSp() }
        } else 0.sp
    }

    // The tag box is exactly one line tall, so its centred content sits on the first text line.
    val tagHeight = with(density) { DefaultLineHeight.toDp() }

    val scrollState = rememberScrollState()

    // 22sp × 4 = 88sp, converted to dp. This caps the Column height, and taller content scrolls.
    val maxTextHeight = with(density) { (DefaultLineHeight.value * 4).sp.toDp() }

    // snapshotFlow emits each time maxValue changes, and scrolling to it keeps the newest line in
    // view as the text grows.
    LaunchedEffect(Unit) {
        snapshotFlow { scrollState.maxValue }
            .collect { max -> scrollState.scrollTo(max) }
    }

    val textFieldModifier = Modifier
        .fillMaxWidth()
        .wrapContentHeight()
        .semantics(mergeDescendants = false) {
            this.contentDescription = contentDescription
        }

    // Summary of the current selection, recomputed when text or selection changes
    remember(value.text, value.selection) {
        val result = TaraRichTextVisualTransformation().filter(AnnotatedString(value.text))
        val visualStart = value.selection.start.coerceIn(0, value.text.length)
        val visualEnd = value.selection.end.coerceIn(0, value.text.length)
        val insideRichText = isInsideRichText(visualStart, value.text) ||
                isInsideRichText(visualEnd, value.text)
        "state:conversation-input-selection collapsed=${value.selection.collapsed} visualStart=${
            result.offsetMapping.originalToTransformed(visualStart)
        } visualEnd=${
            result.offsetMapping.originalToTransformed(visualEnd)
        } insideRichText=$insideRichText"
    }
    // The end padding narrows the field by trailingContentReservedWidth, so text wraps before that
    // strip.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(end = trailingContentReservedWidth)
    ) {
        // Copy uses selection.min and max, so a backwards selection works too. Both ends are
        // mapped from raw to transformed offsets, and the displayed substring is copied. A
        // collapsed selection, or one that maps to an empty range, copies nothing.
        WindowBoundsTextToolbarHost(
            onCopyOverride = {
                val selection = currentValue.selection
                if (!selection.collapsed) {
                    val richTextResult = TaraRichTextVisualTransformation()
                        .filter(AnnotatedString(currentValue.text))
                    val start =
                        richTextResult.offsetMapping.originalToTransformed(selection.min)
                    val end = richTextResult.offsetMapping.originalToTransformed(selection.max)
                    if (start < end) {
                        clipboardManager.setText(
                            AnnotatedString(richTextResult.text.text.substring(start, end))
                        )
                    }
                }
            }
        ) { boundsTrackingModifier ->
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .heightIn(max = maxTextHeight)
                    .verticalScroll(scrollState)
                    .then(boundsTrackingModifier),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // Rebuilt on every recomposition with the current colours. The background is
                // transparent, so the field's own decoration shows through.
                val richTextVisualTransformation = TaraRichTextVisualTransformation(
                    textColor = richTextColor,
                    backgroundColor = Color.Transparent,
                    mentionTextColor = richTextMentionColor,
                    skillTextColor = richTextSkillColor
                )

                // applyTagAwareEdit compares the old value with the proposed one, then
                // enforceWidthLimit takes that result, the previous value and 10000. The caller
                // receives only the final value, never the raw keyboard edit.
                GlowCursorTextField(
                    value = value,
                    onValueChange = {
                        val edited = enforceWidthLimit(
                            applyTagAwareEdit(value, it),
                            value,
                            10000
                        )
                        onValueChange(edited)
                    },
                    modifier = textFieldModifier
                        .focusRequester(focusRequester)
                        .onFocusChanged { onInputFocusChanged(it.isFocused) }
                        .alpha(if (isTaskExecuting && role == ChatFromRole.TARA) 0f else 1f)
                        .onGloballyPositioned { onLayoutReady() },
                    textStyle = LocalTextStyle.current.copy(
                        color = AppColors.textPrimary,
                        fontSize = 16.sp,
                        lineHeight = DefaultLineHeight,
                        textIndent = TextIndent(firstLine = firstLineIndent),
                        platformStyle = PlatformTextStyle(includeFontPadding = false),
                        lineHeightStyle = LineHeightStyle(
                            alignment = LineHeightStyle.Alignment.Center,
                            trim = LineHeightStyle.Trim.None
                        )
                    ),
                    keyboardOptions = KeyboardOptions.Default.copy(imeAction = ImeAction.Send),
                    keyboardActions = KeyboardActions(
                        onSend = { onSendClick() }
                    ),
                    maxLines = Int.MAX_VALUE,
                    visualTransformation = richTextVisualTransformation,
                    onTextLayout = { onLineCountChanged(it.lineCount) },
                    interactionSource = keyboardRequestInteractionSource,
                    singleLine = false,
                    innerBoxContentAlignment = Alignment.TopStart,
                    decorationBox = { innerTextField ->
                        Box(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(start = 16.dp, end = 16.dp),
                            contentAlignment = Alignment.TopStart
                        ) {
                            // The tag and the inner text field share one TopStart-aligned Box, so
                            // they overlap. Only firstLineIndent moves the typed text clear of the
                            // tag.
                            if (role == ChatFromRole.TARA) {
                                Box(
                                    modifier = Modifier
                                        .height(tagHeight),
                                    contentAlignment = Alignment.Center
                                ) {
                                    val helpChatText = stringResource(R.string.help_chat_with_tara_oder_tip)

                                    Text(
                                        text = helpChatText,
                                        modifier = Modifier
                                            .align(Alignment.TopStart)
                                            .onGloballyPositioned {
                                                // The modifier sits before padding, so the measured
                                                // width includes the 6dp horizontal padding on each
                                                // side. That full width is what the indent has to
                                                // clear.
                                                tagWidthPx.intValue = it.size.width
                                            }
                                            .background(
                                                color = Color(0x1AC4ECEE),
                                                shape = RoundedCornerShape(6.dp)
                                            )
                                            .padding(horizontal = 6.dp, vertical = 2.dp),
                                        color = Color(0x80FFFFFF),
                                        fontSize = 12.sp,
                                        fontWeight = FontWeight.Normal,
                                        textAlign = TextAlign.Center,
                                        lineHeight = 16.sp
                                    )
                                }
                            }
                            // Shown only while the raw text is empty. It uses the same indent,
                            // line height and trim as the field, so it sits exactly where typing
                            // begins, on one line, ellipsized if too long.
                            if (value.text.isEmpty()) {
                                Text(
                                    text = placeholderText,
                                    style = TextStyle(
                                        color = AppColors.textTertiary,
                                        fontSize = 16.sp,
                                        fontFamily = LocalTextStyle.current.fontFamily,
                                        lineHeight = DefaultLineHeight,
                                        textIndent = TextIndent(firstLine = firstLineIndent),
                                        platformStyle = PlatformTextStyle(includeFontPadding = false),
                                        lineHeightStyle = LineHeightStyle(
                                            alignment = LineHeightStyle.Alignment.Center,
                                            trim = LineHeightStyle.Trim.None
                                        )
                                    ),
                                    softWrap = false,
                                    maxLines = 1,
                                    overflow = TextOverflow.Ellipsis
                                )
                            }
                            // Drawn last in the Box, so the editable text and cursor sit above the
                            // tag and placeholder.
                            innerTextField()
                        }
                    }
                )
            }
        }
    }
}

/*
 * Provides the Compose pieces of a message search screen: an inline loading row, a back button, a
 * search input, full-screen loading and failure overlays, and a helper that colors matched ranges
 * in a message body. The search field takes its text from the caller but keeps selection and IME
 * composition in local state. It reports text changes back through onValueChange and wraps the
 * ambient text toolbar so the context menu is anchored inside the field. Both overlays fill the
 * screen and consume taps; the failure overlay also dismisses on a tap outside its card or on its
 * button.
 */
package com.torlavel.social.ui.screens.message.search

import androidx.compose.foundation.background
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
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.boundsInRoot
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalTextToolbar
import androidx.compose.ui.platform.TextToolbar
import androidx.compose.ui.platform.TextToolbarStatus
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.torlavel.social.R
import com.torlavel.social.ui.components.TaraMiddleButton
import com.torlavel.social.ui.components.TaraSearchField
import com.torlavel.social.utils.AppFonts
import com.torlavel.social.utils.clickableWithoutDoubleClickNoIndication
import com.torlavel.social.utils.enforceWidthLimit

/**
 * Colors shared by the composables below; messageDemoHighlight is the span color used by
 * highlightedBody.
 */
val messageDemoBackground = Color(0xFF111111)
val messageDemoPrimary = Color.White.copy(alpha = 0.9f)
val messageDemoSecondary = Color.White.copy(alpha = 0.6f)
val messageDemoHighlight = Color(0xFF69A1FF)
val messageSearchBody = Color.White.copy(alpha = 0.4f)

/**
 * The caller's modifier comes first in the chain, so the tag, full width and vertical padding
 * added here are applied after anything the caller sets.
 */
@Composable
internal fun MessageSearchLoadingIndicator(modifier: Modifier = Modifier) {
    Row(
        modifier = modifier
            .testTag("v330_message_search_loading")
            .fillMaxWidth()
            .padding(vertical = 8.dp),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        CircularProgressIndicator(
            modifier = Modifier.size(20.dp),
            color = messageDemoSecondary,
            strokeWidth = 2.dp,
        )
        Spacer(modifier = Modifier.width(10.dp))
        Text(
            text = "搜索中",
            color = messageDemoSecondary,
            fontSize = 16.sp,
            fontFamily = AppFonts.puhuiFont,
        )
    }
}

/**
 * The tap target is 20dp wide by 44dp tall with the icon at its start edge; Color.Unspecified
 * keeps the drawable's own colors instead of tinting it.
 */
@Composable
internal fun MessageSearchBackButton(
    contentDescription: String,
    onClick: () -> Unit,
) {
    Box(
        modifier = Modifier
            .width(20.dp)
            .height(44.dp)
            .clickableWithoutDoubleClickNoIndication(onClick = onClick),
        contentAlignment = Alignment.CenterStart,
    ) {
        Icon(
            painter = painterResource(id = R.drawable.ic_message_search_back),
            contentDescription = contentDescription,
            modifier = Modifier.size(16.dp),
            tint = Color.Unspecified,
        )
    }
}

/**
 * The caller owns the text string, while selection and composition live in local state that is
 * merged with the caller's text on every recomposition.
 */
@Composable
internal fun MessageSearchField(
    value: String,
    onValueChange: (String) -> Unit,
    modifier: Modifier = Modifier,
    focusRequester: FocusRequester? = null,
    onSearch: () -> Unit = {},
    placeholder: String = "搜索联系人、聊天记录",
) {
    // The focus requester is attached ahead of the test tag and the position listener that are
    // chained on below.
    val focusModifier = if (focusRequester != null) modifier.focusRequester(focusRequester) else modifier
    // Not keyed, so this is seeded from value only once; later text always comes from value
    // through the copy below.
    var inputValue by remember { mutableStateOf(TextFieldValue(text = value)) }
    // The caller's text is laid over the locally held cursor state, so clearing or rewriting the
    // query from outside shows up at once. Copying with a shorter text clamps selection and
    // composition to the new length.
    val resolvedInputValue = inputValue.copy(text = value)
    // The write happens only when that clamping changed something. For example, with the cursor at
    // 5 and the caller cutting the text to 2 characters, the cursor becomes 2 and is stored, so
    // the next edit starts from the clamped position.
    SideEffect {
        if (resolvedInputValue.selection != inputValue.selection ||
            resolvedInputValue.composition != inputValue.composition
        ) {
            inputValue = resolvedInputValue
        }
    }
    // Keyed on value, so this resets to the caller's text whenever that changes. The edit callback
    // compares against it, so a caller-supplied text is not reported back as a new change.
    var lastTextValue by remember(value) {
        mutableStateOf(value)
    }
    // Field bounds in root coordinates; this stays Rect.Zero until the first layout pass reports a
    // position.
    var searchFieldBounds by remember {
        mutableStateOf(Rect.Zero)
    }
    val currentTextToolbar = LocalTextToolbar.current
    // Rebuilt when the ambient toolbar or the measured bounds change, so showMenu always clamps
    // against the latest bounds.
    val messageSearchTextToolbar = remember(currentTextToolbar, searchFieldBounds) {
        object : TextToolbar {
            override val status: TextToolbarStatus
                get() = currentTextToolbar.status

            override fun hide() {
                currentTextToolbar.hide()
            }

            override fun showMenu(
                rect: Rect,
                onCopyRequested: (() -> Unit)?,
                onPasteRequested: (() -> Unit)?,
                onCutRequested: (() -> Unit)?,
                onSelectAllRequested: (() -> Unit)?,
            ) {
                // Keep the menu anchor vertically inside the search field once its bounds are known.
                val bounds = searchFieldBounds
                // Before the field has been laid out there is nothing to clamp against, so the
                // requested rect is passed through unchanged.
                val adjustedRect = if (bounds == Rect.Zero) {
                    rect
                } else {
                    // Only the vertical edges are clamped, and the bottom is clamped against the
                    // new top so it never lies above it. With field bounds 100 to 148 and a rect
                    // from 40 to 60, top becomes 100 and bottom coerceIn(100, 148) gives 100,
                    // which leaves a zero-height anchor on the field's top edge.
                    val top = rect.top.coerceIn(bounds.top, bounds.bottom)
                    Rect(
                        left = rect.left,
                        top = top,
                        right = rect.right,
                        bottom = rect.bottom.coerceIn(top, bounds.bottom),
                    )
                }
                // The horizontal edges and all menu callbacks pass through to the ambient toolbar
                // unchanged.
                currentTextToolbar.showMenu(
                    rect = adjustedRect,
                    onCopyRequested = onCopyRequested,
                    onPasteRequested = onPasteRequested,
                    onCutRequested = onCutRequested,
                    onSelectAllRequested = onSelectAllRequested,
                )
            }
        }
    }

    // The wrapper is provided only around this field, so other text elsewhere on the screen still
    // uses the ambient toolbar.
    CompositionLocalProvider(LocalTextToolbar provides messageSearchTextToolbar) {
        // On each edit, the new value goes through enforceWidthLimit along with the last local
        // value and the limit argument, and the result becomes the new local state.
        TaraSearchField(
            value = resolvedInputValue,
            onValueChange = { nextValue ->
                val previousValue = inputValue
                val safeValue = enforceWidthLimit(
                    newValue = nextValue,
                    previousValue = previousValue,
                    10000,
                )
                inputValue = safeValue
                // Only text changes are reported; selection or composition updates are not.
                val textChanged = lastTextValue != safeValue.text
                lastTextValue = safeValue.text
                if (textChanged) {
                    // The caller gets the limited text, not the raw input. Selection-only and
                    // composition-only changes stay local and do not trigger this call.
                    onValueChange(safeValue.text)
                }
            },
            placeholder = placeholder,
            modifier = focusModifier
                .testTag("v330_message_search_input")
                .onGloballyPositioned { coordinates ->
                    searchFieldBounds = coordinates.boundsInRoot()
                },
            keyboardOptions = KeyboardOptions(imeAction = ImeAction.Search),
            keyboardActions = KeyboardActions(onSearch = { onSearch() }),
        )
    }
}

/**
 * The dimmed backdrop's no-op click consumes taps so content underneath cannot be touched while
 * loading, and no tap dismisses it. The spinner and label sit centered in a fixed 140dp card.
 */
@Composable
internal fun MessageSearchTaraLoadingOverlay() {
    Box(
        modifier = Modifier
            .testTag("v330_message_search_loading")
            .fillMaxSize()
            .background(Color.Black.copy(alpha = 0.6f))
            .clickableWithoutDoubleClickNoIndication(onClick = {}),
        contentAlignment = Alignment.Center,
    ) {
        Column(
            modifier = Modifier
                .size(140.dp)
                .background(
                    color = Color(0xFF282828),
                    shape = RoundedCornerShape(16.dp),
                ),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Center,
        ) {
            CircularProgressIndicator(
                modifier = Modifier.size(28.dp),
                color = messageDemoPrimary,
                strokeWidth = 2.dp,
            )
            Spacer(modifier = Modifier.height(8.dp))
            Text(
                text = "正在加载",
                color = messageDemoPrimary,
                fontSize = 16.sp,
                fontWeight = FontWeight.Normal,
                fontFamily = AppFonts.puhuiFont,
            )
        }
    }
}

/**
 * A tap anywhere on the dimmed backdrop calls onDismiss, and so does the button in the card.
 */
@Composable
internal fun MessageSearchTaraFailureOverlay(
    message: String,
    onDismiss: () -> Unit,
) {
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.Black.copy(alpha = 0.6f))
            .clickableWithoutDoubleClickNoIndication(onClick = onDismiss),
        contentAlignment = Alignment.Center,
    ) {
        // The card's own no-op click consumes taps, so touching the card body does not reach the
        // backdrop and does not dismiss. The card has a fixed 300 by 174dp size with 24dp padding,
        // and the message line is given a fixed 24dp height.
        Column(
            modifier = Modifier
                .width(300.dp)
                .height(174.dp)
                .background(
                    color = Color(0xFF242424),
                    shape = RoundedCornerShape(16.dp),
                )
                .clickableWithoutDoubleClickNoIndication(onClick = {})
                .padding(24.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Text(
                modifier = Modifier.height(24.dp),
                text = "查找失败",
                color = Color.White.copy(alpha = 0.9f),
                fontSize = 17.sp,
                fontWeight = FontWeight.ExtraBold,
                fontFamily = AppFonts.puhuiFont,
            )
            Spacer(Modifier.height(16.dp))
            Text(
                modifier = Modifier.height(24.dp),
                text = message,
                color = Color.White.copy(alpha = 0.9f),
                fontSize = 17.sp,
                fontWeight = FontWeight.Normal,
                fontFamily = AppFonts.puhuiFont,
            )
            Spacer(Modifier.height(24.dp))
            TaraMiddleButton(
                modifier = Modifier.width(252.dp),
                text = "确定",
                textStyle = TextStyle(
                    fontSize = 14.sp,
                    fontWeight = FontWeight.SemiBold,
                    fontFamily = AppFonts.puhuiFont,
                    lineHeight = 24.sp,
                ),
                onClick = onDismiss,
            )
        }
    }
}

/**
 * Builds a string holding the plain text and adds a highlight color span for each range. IntRange
 * is inclusive, so the span end is last + 1; for example, 2..4 on "abcdefg" colors "cde". A range
 * that reaches outside the text is skipped whole rather than trimmed, and an empty range such as
 * 3..2 yields a zero-length span. Overlapping ranges are added one after another with the same
 * color.
 */
internal fun highlightedBody(
    text: String,
    ranges: List<IntRange>,
): AnnotatedString {
    return buildAnnotatedString {
        append(text)
        ranges.forEach { range ->
            if (range.first >= 0 && range.last < text.length) {
                addStyle(
                    SpanStyle(color = messageDemoHighlight),
                    start = range.first,
                    end = range.last + 1,
                )
            }
        }
    }
}

/*
 * Renders a rounded, padded input box that caps text against charLimit, shows a placeholder while
 * empty and can show a count label in its bottom-right corner. Each edit is transformed before it
 * reaches onValueChange, and then the box is scrolled into view. One BringIntoViewRequester,
 * attached to the outer Box, serves both that scroll and the initial focus, which is requested
 * together with a FocusRequester when focus is true.
 */
package com.torlavel.social.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.relocation.BringIntoViewRequester
import androidx.compose.foundation.relocation.bringIntoViewRequester
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.torlavel.social.theme.AppColors
import com.torlavel.social.utils.applyTextTransform
import com.torlavel.social.utils.measureDisplayWidth
import com.torlavel.social.utils.truncateToWidth
import kotlinx.coroutines.launch

@Composable
fun CommonInputField(
    modifier: Modifier = Modifier,
    value: TextFieldValue,
    onValueChange: (TextFieldValue) -> Unit,
    charLimit: Int,
    placeholder: String? = null,
    overLimit: ((Boolean) -> Unit)? = null,
    maxLines: Int = 5,
    focus: Boolean = false,
    showCount: Boolean = true,
) {
    val focusRequester = remember { FocusRequester() }
    val requester = remember { BringIntoViewRequester() }
    // A coroutine scope is needed because bringIntoView suspends and the edit callback is not a
    // coroutine.
    val scope = rememberCoroutineScope()
    // Keyed on Unit, so this runs only once, when the field enters composition; switching focus to
    // true later does not request focus.
    LaunchedEffect(Unit) {
        if (focus) {
            focusRequester.requestFocus()
            requester.bringIntoView()
        }
    }
    Box(
        modifier = modifier
            .fillMaxWidth()
            .background(AppColors.dialogBackground, RoundedCornerShape(16.dp))
            .defaultMinSize(minHeight = 56.dp)
            .padding(16.dp)
            .bringIntoViewRequester(requester),
        contentAlignment = Alignment.TopStart
    ) {
        val textStyle = LocalTextStyle.current.copy(color = AppColors.textPrimary , fontSize = 16.sp, fontWeight = FontWeight.Normal)
        // Each raw edit goes through applyTextTransform with truncateToWidth(charLimit). That
        // call's callback forwards its flag to overLimit, if one is given, and the caller receives
        // the transformed value rather than the raw edit.
        GlowCursorTextField(
            value = value,
            onValueChange = {
                val transformed = applyTextTransform(it) { t ->
                    t.truncateToWidth(charLimit) { over -> overLimit?.invoke(over) }
                }
                onValueChange(transformed)
                scope.launch { requester.bringIntoView() }
            },
            modifier = Modifier.fillMaxWidth().focusRequester(focusRequester),
            textStyle = textStyle,
            maxLines = maxLines,
            decorationBox = { inner ->
                Box(
                    modifier = Modifier
                        .padding(0.dp)
                        .fillMaxSize(),
                    contentAlignment = Alignment.TopStart
                ) {
                    // This checks the caller's current value, so the placeholder hides once the
                    // caller stores non-empty text. It is drawn before inner(), so the input is
                    // drawn on top of it.
                    if (value.text.isEmpty()) {
                        Text(placeholder ?: "", color = AppColors.textDisable, fontSize = 16.sp)
                    }
                    inner()
                }
            }
        )
        // 计数标签（右下角）
        if (showCount) Text(
            text = "${value.text.measureDisplayWidth()}/${charLimit}",
            modifier = Modifier.align(Alignment.BottomEnd),
            color = AppColors.textTertiary,
            fontSize = 12.sp,
            fontWeight = FontWeight.Normal,
            textAlign = TextAlign.End
        )
    }
}

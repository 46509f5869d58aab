/*
 * Decoration box for a text field that wraps the inner field in a centered Box and, while the
 * captured text is empty, draws a single-line tertiary-colored placeholder.
 */
package com.torlavel.social.ui.screens

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.torlavel.social.theme.textTertiary

internal class InnerTextFieldDecorator(private val text: TextFieldValue) : @Composable (@Composable () -> Unit) -> Unit {
    @Composable
    override fun invoke(innerTextField: @Composable () -> Unit) {
        // Empty text gets 35dp of padding on each side around the placeholder, and any text drops
        // it to zero so the input gets the full width.
        Box(modifier = Modifier.padding(horizontal = if (text.text.isEmpty()) 35.dp else 0.dp), contentAlignment = Alignment.Center) {
            // Placeholder shown while the field is empty
            if (text.text.isEmpty()) Text("输入状态", color = textTertiary, fontSize = 16.sp, maxLines = 1)
            // This is called in both cases, so the editable field stays present and focusable
            // while the placeholder shows.
            innerTextField()
        }
    }
}

/*
 * Decorates the contact input with a full-size box that aligns content to the start and centres it
 * vertically. It shows a placeholder text only while the field is empty, and it always places the
 * inner text field in the same box.
 */
package com.torlavel.social.ui.screens.profile.accountsetting

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.sp

import com.torlavel.social.R
import com.torlavel.social.theme.AppColors
import com.torlavel.social.ui.components.dialog.AutoShrinkSingleLineText

private class ContactFieldDecorator(
    private val contactField: State<TextFieldValue>
): @Composable (@Composable () -> Unit) -> Unit {
    @Composable
    override fun invoke(
        innerTextField: @Composable () -> Unit
    ) {
        Box(
            modifier = Modifier.fillMaxSize(),
            contentAlignment = Alignment.CenterStart
        ) {
            // Reading contactField.value here makes the placeholder appear or disappear as soon as
            // the text becomes empty or non-empty.
            if (contactField.value.text.isEmpty()) {
                AutoShrinkSingleLineText(
                    text = AnnotatedString(stringResource(R.string.feedback_contact_placeholder)),
                    baseStyle = TextStyle(
                        fontSize = 14.sp,
                        fontWeight = FontWeight.Normal,
                        lineHeight = 24.sp,
                        color = AppColors.textTertiary
                    )
                )
            }

            // This comes after the placeholder, so the Box draws the input above it at the same
            // start position.
            innerTextField()
        }
    }
}

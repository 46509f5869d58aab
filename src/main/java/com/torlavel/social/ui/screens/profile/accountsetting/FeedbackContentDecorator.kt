/*
 * Decorates the multi-line feedback input inside one full-size box aligned to the top start. It
 * shows a placeholder while the text is empty and the inner text field with space kept free at its
 * bottom. A counter sits in the bottom-end corner and shows measureDisplayWidth of the current
 * text over a fixed 200. The counter reads the field state, so it updates on each change.
 */
package com.torlavel.social.ui.screens.profile.accountsetting

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.torlavel.social.R
import com.torlavel.social.theme.AppColors
import com.torlavel.social.utils.measureDisplayWidth

private class FeedbackContentDecorator(
    private val feedbackContentField: State<TextFieldValue>
): @Composable (@Composable () -> Unit) -> Unit {
    @Composable
    override fun invoke(
        innerTextField: @Composable () -> Unit
    ) {
        Box(
            modifier = Modifier.fillMaxSize(),
            contentAlignment = Alignment.TopStart
        ) {
            // Only an empty text shows the placeholder; a single space already hides it.
            if (feedbackContentField.value.text.isEmpty()) {
                // The explicit color argument sets the placeholder's color, not the color in the
                // style.
                Text(
                    text = stringResource(R.string.feedback_content_placeholder),
                    color = AppColors.textDisable,
                    fontSize = 16.sp,
                    style = TextStyle(
                        fontSize = 16.sp,
                        fontWeight = FontWeight.Normal,
                        lineHeight = 24.sp,
                        color = AppColors.textTertiary
                    )
                )
            }
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(bottom = 20.dp)
            ) {
                innerTextField()
            }
            Text(
                text = "${measureDisplayWidth(feedbackContentField.value.text)}/200",
                modifier = Modifier.align(Alignment.BottomEnd),
                color = AppColors.textTertiary,
                fontSize = 12.sp,
                fontWeight = FontWeight.Normal
            )
        }
    }
}

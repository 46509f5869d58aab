/*
 * Decorates a date input cell: a fixed-height box holds a placeholder, shown only while the text
 * is empty, beneath the editable text field.
 */
package com.torlavel.social.ui.screens.onboarding

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.style.TextAlign

@Composable
internal fun DateInputCellField(
    value: TextFieldValue,
    placeholder: String,
    textStyle: TextStyle,
    innerTextField: @Composable () -> Unit,
) {
            // The height is fixed by dateInputHeight, so empty and filled cells stay the same
            // size.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(dateInputHeight),
                contentAlignment = Alignment.TopStart,
            ) {
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .fillMaxHeight(),
                    contentAlignment = Alignment.TopStart,
                ) {
                    // The placeholder disappears as soon as any character is typed. Its color is
                    // white at alpha 0x26, about 15% opacity, and comes from the style because the
                    // Text color is left unspecified.
                    if (value.text.isEmpty()) {
                        Text(
                            text = placeholder,
                            modifier = Modifier
                                .fillMaxWidth()
                                .align(Alignment.TopStart),
                            color = Color.Unspecified,
                            textAlign = TextAlign.Start,
                            style = textStyle.copy(
                                color = Color(0x26FFFFFF)
                            ),
                        )
                    }
                    // Drawn after the placeholder so the editable text and cursor sit on top, both
                    // anchored top-start.
                    innerTextField()
                }
            }
        }

/*
 * Renders the localized exit label as a centered, tappable text in the update status top bar and
 * calls onBackRequest when it is tapped. The class holds only that callback. Each composition of
 * invoke resolves the string, builds the padded fixed-width modifier with an accessibility
 * description, and attaches the click through clickableWithoutDoubleClickNoIndication with a
 * remembered interaction source.
 */
package com.torlavel.social.ui.screens

import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.torlavel.social.R
import com.torlavel.social.theme.AppColors
import com.torlavel.social.utils.clickableWithoutDoubleClickNoIndication

/**
 * Close button widget for update status top bar.
 * Layout: fixed width 54, start padding 12
 * Typography: 16sp Normal
 * Color: textSecondary
 */
internal class CloseButtonLabel(
    private val onBackRequest: () -> Unit,
) {
    @Composable
    operator fun invoke() {
        val exitLabel = stringResource(R.string.common_exit)
        val labelFontSize: TextUnit = 16.sp
        val labelColor: Color = AppColors.textSecondary

        // Padding comes before width, so the 12dp start gap lies outside the 54dp label box,
        // making 66dp in all.
        val closeModifier = Modifier
            .padding(start = 12.dp)
            .width(54.dp)
            .semantics { contentDescription = "Update status close button" }
        // Remembered so the same interaction source survives recompositions instead of a new one
        // being made each time.
        val interactionSource = remember { MutableInteractionSource() }

        Text(
            text = exitLabel,
            modifier = closeModifier.clickableWithoutDoubleClickNoIndication(
                interactionSource = interactionSource,
                onClick = onBackRequest,
            ),
            color = labelColor,
            fontSize = labelFontSize,
            fontWeight = FontWeight.Normal,
            textAlign = TextAlign.Center,
        )
    }
}

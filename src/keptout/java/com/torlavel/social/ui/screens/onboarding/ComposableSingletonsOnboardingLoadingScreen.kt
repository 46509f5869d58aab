/*
 * Supplies the content lambda for an animated-content block whose state is a string resource id;
 * each state value is shown as one bold, 26sp, centered heading in the primary text color.
 */
package com.torlavel.social.ui.screens.onboarding

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp
import com.torlavel.social.theme.TextPrimary

/**
 * In the lambda below, fillMaxWidth is what lets TextAlign.Center center the line across the
 * available width rather than within the text's own bounds.
 */
internal object `ComposableSingletons$OnboardingLoadingScreenKt` {
    // Shows the string resource given as the animated content state
    internal val `lambda-1`: @Composable AnimatedContentScope.(Int) -> Unit = { textRes ->
        Text(
            text = stringResource(textRes),
            modifier = Modifier.fillMaxWidth(),
            color = TextPrimary,
            fontSize = 26.sp,
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.Center
        )
    }
}

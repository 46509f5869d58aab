/*
 * Supplies a fixed composable body for an animated-visibility block: two onboarding guide images
 * stacked in a horizontally centered column, the narrower one first. It reads no state, so every
 * appearance draws the same 45 + 3 + 45 = 93dp tall stack.
 */
package com.torlavel.social.ui.screens.onboarding

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.torlavel.social.R

internal object `ComposableSingletons$IntroductionScreenKt` {
    internal val `lambda-1`: @Composable AnimatedVisibilityScope.() -> Unit = {
        Column(horizontalAlignment = Alignment.CenterHorizontally) {
            // Padding is applied after width and height, so it shrinks the drawing area inside the
            // fixed 132 by 45dp box to 128 by 33dp, where Fit scales the picture without cropping.
            Image(
                painter = painterResource(R.drawable.ic_guide_introduce_content_one),
                contentDescription = null,
                modifier = Modifier
                    .width(132.dp)
                    .height(45.dp)
                    .padding(horizontal = 2.dp, vertical = 6.dp),
                contentScale = ContentScale.Fit
            )
            Spacer(modifier = Modifier.height(3.dp))
            // Same insets, leaving 294 by 33dp for the picture.
            Image(
                painter = painterResource(R.drawable.ic_guide_introduce_content_two),
                contentDescription = null,
                modifier = Modifier
                    .width(298.dp)
                    .height(45.dp)
                    .padding(horizontal = 2.dp, vertical = 6.dp),
                contentScale = ContentScale.Fit
            )
        }
    }
}

/*
 * Supplies a fixed composable body for an animated-visibility block: below a 400dp top inset it
 * places a 320 by 2dp gradient divider, a 36dp gap and a 304 by 58dp guide image, all centered
 * horizontally. It reads no state, so each appearance is identical.
 */
package com.torlavel.social.ui.screens.onboarding

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.torlavel.social.R

internal object `ComposableSingletons$TaraIntroScreenKt` {
    /**
     * The column's content height is 400 + 2 + 36 + 58 = 496dp, and the narrower image is centered
     * against the 320dp divider, sitting (320 - 304) / 2 = 8dp in from each side. With no explicit
     * stops, the divider's five gradient colors fall evenly at 0, 80, 160, 240 and 320dp.
     */
    internal val `lambda-1`: @Composable AnimatedVisibilityScope.() -> Unit = {
        Column(
            modifier = Modifier.padding(top = 400.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Thin divider that fades out towards both ends
            Box(
                modifier = Modifier
                    .width(320.dp)
                    .height(2.dp)
                    .background(
                        Brush.horizontalGradient(
                            listOf(
                                Color(0x00FFFFFF),
                                Color(0x33FFFFFF),
                                Color(0xFFFFFFFF),
                                Color(0x33FFFFFF),
                                Color(0x00FFFFFF)
                            )
                        )
                    )
            )
            Spacer(modifier = Modifier.height(36.dp))
            Image(
                painter = painterResource(R.drawable.ic_guide_tara_know_more_people),
                contentDescription = null,
                modifier = Modifier
                    .width(304.dp)
                    .height(58.dp),
                contentScale = ContentScale.Fit
            )
        }
    }
}

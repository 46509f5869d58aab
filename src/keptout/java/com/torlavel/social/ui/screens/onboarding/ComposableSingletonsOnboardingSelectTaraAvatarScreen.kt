/*
 * Supplies two circular tile renderers for the avatar picker: a gradient color swatch and a
 * picture loaded from a URL. Each fills the size its caller gives it, clips to a circle and
 * outlines the tile in white when its flag is set.
 */
package com.torlavel.social.ui.screens.onboarding

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import coil.compose.rememberAsyncImagePainter
import com.torlavel.social.ui.components.resolveColors
import app.social.model.AgentColor

internal object `ComposableSingletons$OnboardingSelectTaraAvatarScreenKt` {
    /**
     * The item's uiColor and alpha go through resolveColors to become the top-to-bottom gradient,
     * and clipping before the background keeps that gradient inside the circle.
     */
    internal val `lambda-1`: @Composable (AgentColor, Boolean) -> Unit = { colorItem, isSelected ->
        Box(
            modifier = Modifier
                .fillMaxSize()
                .clip(CircleShape)
                .background(Brush.verticalGradient(resolveColors(colorItem.uiColor, colorItem.alpha)))
                .border(3.dp, if (isSelected) Color.White else Color.Transparent, CircleShape)
        )
    }

    /**
     * The border is always drawn and only its color changes, so a tile never moves or resizes when
     * its selection flips.
     */
    internal val `lambda-2`: @Composable (String, Boolean) -> Unit = { avatarUrl, isSelected ->
        Box(
            modifier = Modifier
                .fillMaxSize()
                .clip(CircleShape)
                .background(Color(0xFF2C2D3A))
                .border(2.dp, if (isSelected) Color.White else Color.Transparent, CircleShape),
            contentAlignment = Alignment.Center
        ) {
            // The picture stays 62dp and centered however large the tile is, and Coil loads
            // avatarUrl asynchronously.
            Image(
                painter = rememberAsyncImagePainter(avatarUrl),
                contentDescription = null,
                modifier = Modifier.size(62.dp),
                contentScale = ContentScale.Fit
            )
        }
    }
}

/*
 * Draws a full-width spacer whose height is the measured disclosure height multiplied by a
 * fraction from the provider, so the space it reserves follows that fraction.
 */
package com.torlavel.social.ui.screens.conversation

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Density

private class ConversationInputClosedSpacer(
    private val density: Density,
    private val inputClosedFractionProvider: () -> Float,
    private val disclosureHeightPx: MutableState<Int>,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // Reading the MutableState here makes the spacer recompose when the height changes. The
        // pixel value is converted to dp with the captured density.
        val disclosureHeightDp = with(density) { disclosureHeightPx.value.toDp() }
        // For example, a 48px height at density 2 gives 24dp, and a fraction of 0.5 gives a 12dp
        // spacer.
        Spacer(
            modifier = Modifier
                .fillMaxWidth()
                .height(disclosureHeightDp * inputClosedFractionProvider()),
        )
    }
}

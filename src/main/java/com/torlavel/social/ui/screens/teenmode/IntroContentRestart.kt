/*
 * Stateless composable wrapper that renders IntroContent each time it is invoked.
 */
package com.torlavel.social.ui.screens.teenmode

import androidx.compose.runtime.Composable

internal class IntroContentRestart {
    @Composable
    operator fun invoke() = IntroContent()
}

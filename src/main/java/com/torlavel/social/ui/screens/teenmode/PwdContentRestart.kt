/*
 * Renders PwdContent with the password string captured at construction time.
 */
package com.torlavel.social.ui.screens.teenmode

import androidx.compose.runtime.Composable

internal class PwdContentRestart(private val pwd: String) {
    @Composable
    operator fun invoke() = PwdContent(pwd)
}

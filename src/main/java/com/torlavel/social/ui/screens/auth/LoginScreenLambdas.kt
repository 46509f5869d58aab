/*
 * Each of the two wrappers takes the field's inner content and places it in a Box, with different
 * width rules and alignment.
 */
package com.torlavel.social.ui.screens.auth

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

// Boxes that wrap the inner text field of the login screen's text fields.
internal object LoginScreenLambdas {
    /**
     * Keeps the content at least 223 dp wide even when the text is shorter, with the content at
     * the start edge and vertically centered.
     */
    internal val lambda1: @Composable ((@Composable () -> Unit)) -> Unit =
        { innerTextField ->
            Box(Modifier.defaultMinSize(minWidth = 223.dp), contentAlignment = Alignment.CenterStart) {
                innerTextField()
            }
        }

    /**
     * Lets the content measure at its own width and centers it.
     */
    internal val lambda2: @Composable ((@Composable () -> Unit)) -> Unit =
        { innerTextField ->
            Box(Modifier.wrapContentWidth(), contentAlignment = Alignment.Center) {
                innerTextField()
            }
        }
}

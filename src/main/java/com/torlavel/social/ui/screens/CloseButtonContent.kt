/*
 * Content slot that draws a 28dp icon button, inset 12dp from the start, that calls navigateBack
 * on the held NavController when tapped; its content lambda is empty, so the button shows no child
 * content.
 */
package com.torlavel.social.ui.screens

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import com.torlavel.social.utils.navigateBack

internal class CloseButtonContent(private val navController: NavController) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        IconButton(
            onClick = { navController.navigateBack() },
            modifier = Modifier
                .padding(start = 12.dp)
                .size(28.dp)
                .semantics(mergeDescendants = false) {
                    contentDescription = "Select status close button"
                }
        ) {}
    }
}

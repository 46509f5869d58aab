/*
 * Defines a reusable lazy-list item that shows a loading spinner, using a full-width row with 16dp
 * padding and a 24dp circular progress indicator in its centre.
 */
package com.torlavel.social.ui.components.moment

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Suppress("ObjectLiteralToLambda")
internal val lambda1: @Composable LazyItemScope.() -> Unit = {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(16.dp),
        contentAlignment = Alignment.Center,
    ) {
        // With the fixed 24dp size, the row is 56dp tall, counting 16dp of padding above and
        // below.
        androidx.compose.material3.CircularProgressIndicator(modifier = Modifier.size(24.dp))
    }
}

/*
 * A @Composable helper marked @JvmStatic that emits an empty Spacer. Its height in dp is appended
 * to the end of the caller's modifier chain.
 */
package androidx.camera.video

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/** A vertical gap between stacked items. */
object VerticalSpacers {
    /** A gap of [heightDp] dp. */
    @Composable
    @JvmStatic
    fun addVerticalSpacer(heightDp: Int, modifier: Modifier) {
        Spacer(modifier.height(heightDp.dp))
    }
}

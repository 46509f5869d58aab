package coil.compose

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

object Ou3007o8ooOou3007 {
    /** An image that loads the model (a URL or an ImageRequest) with the app's image loader. */
    @JvmStatic
    @Composable
    fun ILil(model: Any?, contentDescription: String?, modifier: Modifier) {
        AsyncImage(model = model, contentDescription = contentDescription, modifier = modifier)
    }
}

package coil.compose

import androidx.compose.runtime.Composable

object Ou3007u3007u3007o {
    /** The painter that loads the model (a URL or an ImageRequest) with the app's image loader. */
    @JvmStatic
    @Composable
    fun IL1Iii(model: Any?): AsyncImagePainter = rememberAsyncImagePainter(model)
}

package coil.compose

import androidx.compose.runtime.Composable

/** The painter that loads the model (a URL or an ImageRequest) with the app's image loader. */
@Composable
fun IL1Iii(model: Any?): AsyncImagePainter = rememberAsyncImagePainter(model)

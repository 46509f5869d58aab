/*
 * Loads a shape image through Coil, draws it over a rounded-corner gradient square of outputSizePx
 * pixels, and saves the result as a PNG in the upload cache directory. Each background color
 * string is parsed and given the passed alpha before it becomes a gradient stop. Any Exception
 * along the way is printed and turns into a null result, as does a shape that does not decode to a
 * BitmapDrawable.
 */
package com.torlavel.social.utils

import android.graphics.Bitmap
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import coil.imageLoader
import coil.request.ImageRequest
import kotlinx.coroutines.CoroutineScope
import java.io.File
import java.io.FileOutputStream

suspend fun CoroutineScope.composeTaraAvatarFile(
    alpha: Float,
    outputSizePx: Int,
    context: android.content.Context,
    shapeUrl: String,
    backgroundColorStrings: List<String>
): File? {
    return try {
        // Load the shape image using Coil
        val imageRequest = ImageRequest.Builder(context)
            .data(shapeUrl)
            .allowHardware(false)
            .size(outputSizePx, outputSizePx)
            .build()

        // execute suspends until Coil finishes, and allowHardware(false) above keeps the decoded
        // bitmap drawable onto the software canvas built below.
        val shapeImageResult = context.imageLoader.execute(imageRequest)
        val shapeDrawable = shapeImageResult.drawable
        val shapeBitmap = (shapeDrawable as? android.graphics.drawable.BitmapDrawable)?.bitmap
            ?: return null

        // Create a new bitmap to draw on
        val composedBitmap = Bitmap.createBitmap(outputSizePx, outputSizePx, Bitmap.Config.ARGB_8888)
        // The Compose canvas wraps composedBitmap, so everything drawn through it lands in the
        // bitmap that is compressed later.
        val canvas = androidx.compose.ui.graphics.Canvas(composedBitmap.asImageBitmap())

        // Parse the background colors and apply the alpha
        val gradientColors = backgroundColorStrings.map { colorString ->
            val parsedColor = android.graphics.Color.parseColor(colorString)
            // parseColor throws on an unknown string, which the catch turns into null, and copy
            // replaces each color's own alpha, so "#80FF0000" with alpha 1f becomes opaque red.
            Color(parsedColor).copy(alpha = alpha)
        }

        // Gradient brush for the curved background
        val brush = Brush.linearGradient(
            colors = gradientColors
        )

        // Draw the background and the shape onto the bitmap
        val drawScope = androidx.compose.ui.graphics.drawscope.CanvasDrawScope()
        val density = androidx.compose.ui.unit.Density(context)
        val layoutDirection = androidx.compose.ui.unit.LayoutDirection.Ltr

        // The corner radius is 24% of the side, so 512 px gives 122.88 px. The shape is drawn at
        // its own pixel size from the top-left corner.
        drawScope.draw(
            density,
            layoutDirection,
            canvas,
            androidx.compose.ui.geometry.Size(
                outputSizePx.toFloat(),
                outputSizePx.toFloat()
            )
        ) {
            // Draw curved rectangle background
            drawRoundRect(
                brush = brush,
                cornerRadius = androidx.compose.ui.geometry.CornerRadius(
                    outputSizePx * 0.24f
                )
            )

            // Draw shape image over the background
            drawImage(
                image = shapeBitmap.asImageBitmap(),
            )
        }

        // Save to cache directory
        val outputFile = File(
            getUploadCacheDirectory(context),
            "composed_avatar_${System.currentTimeMillis()}.png"
        )

        // use closes the stream even if compress throws, and PNG ignores the quality value 90. Two
        // calls in the same millisecond write the same file name.
        FileOutputStream(outputFile).use { out ->
            composedBitmap.compress(Bitmap.CompressFormat.PNG, 90, out)
        }

        outputFile
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }
}

package coil

import android.content.Context

object O8u3007oO8u300788 {
    /** The app's shared image loader, as [Coil.imageLoader]. */
    @JvmStatic
    fun IL1Iii(context: Context): ImageLoader = Coil.imageLoader(context)
}

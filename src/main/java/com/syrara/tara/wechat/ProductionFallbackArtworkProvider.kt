/*
 * Supplies the fallback share artwork drawable from app resources through a no-argument function.
 */
package com.syrara.tara.wechat

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.appcompat.content.res.AppCompatResources
import com.syrara.tara.R

internal class ProductionFallbackArtworkProvider(
    private val applicationContext: Context,
) : Function0<Drawable> {
    /**
     * requireNotNull throws IllegalArgumentException when the resource lookup returns null.
     */
    override fun invoke(): Drawable =
        requireNotNull(
            AppCompatResources.getDrawable(applicationContext, R.drawable.wechat_share_fallback),
        )
}

/*
 * Supplies the launcher icon mipmap as a drawable through a no-argument function, and looks it up
 * again on each call.
 */
package com.syrara.tara.wechat

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.appcompat.content.res.AppCompatResources
import com.syrara.tara.R

internal class ProductionWebPageFallbackLogoProvider(
    private val applicationContext: Context,
) : Function0<Drawable> {
    /**
     * Throws IllegalArgumentException when the lookup returns null.
     */
    override fun invoke(): Drawable =
        requireNotNull(
            AppCompatResources.getDrawable(applicationContext, R.mipmap.ic_launcher),
        )
}

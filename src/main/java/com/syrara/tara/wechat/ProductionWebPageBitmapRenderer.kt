/*
 * Turns a bitmap into per-channel thumbnail bytes. It wraps the bitmap in a drawable and passes it
 * to renderThumbnail with the shared JPEG encoder, a byte cap and center cropping.
 */
package com.syrara.tara.wechat

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import com.torlavel.social.share.wechat.WeChatShareChannel

/**
 * The application context provides the Resources that the BitmapDrawable is built with, which set
 * its target density.
 */
internal class ProductionWebPageBitmapRenderer(
    private val applicationContext: Context,
) : Function2<Bitmap, WeChatShareChannel, ByteArray?> {
    /**
     * Web page thumbnails get a 65536-byte budget, half the fallback provider's 131072 default.
     */
    override fun invoke(
        bitmap: Bitmap,
        channel: WeChatShareChannel,
    ): ByteArray? =
        WeChatThumbnailUtils.renderThumbnail(
            drawable = BitmapDrawable(applicationContext.resources, bitmap),
            channel = channel,
            jpegEncoder = JpegEncodeFunction,
            maxBytes = 65536,
            scaleMode = WeChatThumbnailScaleMode.CenterCrop,
        )
}

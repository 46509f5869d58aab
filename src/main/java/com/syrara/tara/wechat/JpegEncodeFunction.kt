/*
 * Exposes encodeJpeg as a shared function value for thumbnail rendering.
 */
package com.syrara.tara.wechat

import android.graphics.Bitmap

internal val JpegEncodeFunction: (Bitmap, Int) -> ByteArray? = ::encodeJpeg

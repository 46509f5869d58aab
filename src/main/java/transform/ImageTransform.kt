package transform

import android.graphics.Bitmap

import coil.size.Size

/**
 * 图像变换接口
 */
interface ImageTransform {
    /**
     * 应用变换
     * @param bitmap 原始 Bitmap
     * @param options 变换选项
     * @return 变换后的 Bitmap
     */
    suspend fun applyTransform(bitmap: Bitmap, options: Size): Bitmap
    
    /**
     * 获取变换的缓存键
     */
    fun getCacheKey(): String
}

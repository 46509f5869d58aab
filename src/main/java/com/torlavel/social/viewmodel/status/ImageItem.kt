package com.torlavel.social.viewmodel.status

import android.net.Uri
import app.social.model.Image as ImageInfo
import java.util.UUID

/**
 * 图片列表项：包含原始 Uri 以及可选的文件关联信息（fileId/fileUrl/ImageInfo）。
 *
 * @param id 用于在列表中稳定识别的 id（默认随机生成）
 * @param uri 原始选取图片的 Uri
 * @param fileId 文件 id（可选）
 * @param fileUrl 文件 url（可选）
 * @param image 关联的 ImageInfo（可选）
 */
data class ImageItem(
    val id: String = UUID.randomUUID().toString(),
    val uri: Uri,
    val fileId: String? = null,
    val fileUrl: String? = null,
    val image: ImageInfo? = null,
)

package com.torlavel.chat.entity

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * 图片上传进度数据类
 * 用于传递图片上传进度信息
 */
@Parcelize
data class ImageUploadProgress(
    val imageId: String,
    val status: ImageUploadStatus, // 上传状态
    val progress: Float = 0f, // 上传进度
    val errorMessage: String? = null, // 错误信息
    val fileId: String? = null, // 文件ID
    val fileUrl: String? = null, // 文件URL
    val thumbImgUrl: String? = null // 缩略图URL
) : Parcelable

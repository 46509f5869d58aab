package com.torlavel.chat.mvi.vm

import com.android.basiclib.bean.OkResult
import com.torlavel.chat.chatkit.ImageMessage
import com.torlavel.chat.entity.UploadFileResp
import event.ChatEvent.ImageUploadSuccess

/**
 * 上传单张图片：上传成功，带上文件地址与缩略图地址。
 */
suspend fun uploadSingleImage42(
    message: ImageMessage,
    result: OkResult.Success<UploadFileResp>
): ImageUploadSuccess =
    result.data.let { resp ->
        ImageUploadSuccess(
            message.id,
            resp.fileUrl,
            resp.thumbImgUrl
        )
    }

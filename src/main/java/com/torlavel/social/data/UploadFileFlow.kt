/*
 * Emits the one uploadFile response into the enclosing flow builder, passing the scene, file name,
 * MD5 and file parts by position, so callers must keep that order. It runs in the context of that
 * flow's producer.
 */
package com.torlavel.social.data

import com.torlavel.social.model.UploadFileResp
import com.torlavel.social.net.SocialRetrofit
import com.android.basiclib.bean.BaseResponse
import kotlinx.coroutines.flow.FlowCollector
import okhttp3.MultipartBody
import okhttp3.RequestBody

internal suspend fun FlowCollector<BaseResponse<UploadFileResp>>.uploadFileFlow(
    sceneRequestBody: RequestBody,
    fileNameRequestBody: RequestBody,
    fileMd5RequestBody: RequestBody,
    filePart: MultipartBody.Part,
) {
    emit(
        SocialRetrofit.apiService.uploadFile(
            sceneRequestBody,
            fileNameRequestBody,
            fileMd5RequestBody,
            filePart,
        ),
    )
}

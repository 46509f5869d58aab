/*
 * Uploads a local image file to the chat API as a multipart request, run through executeRequest so
 * the result comes back as a BaseBean. The file, the scene code and the file name each travel as a
 * separate part of the same request.
 */
package com.torlavel.chat.repository

import com.android.basiclib.base.vm.BaseRepository
import com.android.basiclib.bean.BaseBean
import com.android.basiclib.engine.network.executeRequest
import com.torlavel.chat.entity.UploadFileResp
import com.torlavel.chat.entity.UploadFileScene
import java.io.File
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

class ChatRepository : BaseRepository() {
    suspend fun uploadFile(file: File, fileName: String, scene: UploadFileScene): BaseBean<UploadFileResp> {
        return executeRequest {
            // toMediaType cannot fail here because the literal type string always parses. The file is
            // streamed from disk when the request is written.
            val requestFile = RequestBody.create("image/*".toMediaType(), file)
            // The file part is named file_data and carries fileName as its filename, and the same
            // name is sent again in its own text part.
            val filePart = MultipartBody.Part.createFormData("file_data", fileName, requestFile)
            // The scene is sent as plain text holding the string form of scene.value.
            val sceneRequestBody = RequestBody.create("text/plain".toMediaType(), scene.value.toString())
            val fileNameRequestBody = RequestBody.create("text/plain".toMediaType(), fileName)
            ChatRetrofit.apiService.uploadFile(sceneRequestBody, filePart, fileNameRequestBody)
        }
    }
}

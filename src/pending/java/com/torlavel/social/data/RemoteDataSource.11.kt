package com.torlavel.social.data

import com.android.basiclib.bean.BaseResponse
import com.android.basiclib.utils.AppContextHolder
import com.torlavel.social.debug.InviteCodeVerifyFixture
import com.torlavel.social.model.DemandTaskStatus
import com.torlavel.social.model.UpdateAgentConfigRequest
import com.torlavel.social.model.UpdateTitleSuggestionRequest
import com.torlavel.social.model.UpdateTitleSuggestionRespData
import com.torlavel.social.model.UpdateUserProfileRequest
import com.torlavel.social.model.UploadFileResp
import com.torlavel.social.model.VerifyInviteCodeRequest
import com.torlavel.social.net.SocialRetrofit
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okio.Buffer
import okio.HashingSource
import okio.source
import java.io.File

class RemoteDataSource {
    // 更新标题建议
    suspend fun updateTitleSuggestion(request: UpdateTitleSuggestionRequest): Result<UpdateTitleSuggestionRespData> {
        return suspendIfLegal {
            SocialRetrofit.apiService.updateTitleSuggestion(request)
        }
    }

    // 更新agent配置
    suspend fun updateUserAgentConfig(request: UpdateAgentConfigRequest): Result<Unit> {
        return suspendIfLegal {
            SocialRetrofit.apiService.updateUserAgentConfig(request)
        }
    }

    // 更新用户需求
    suspend fun updateUserDemand(
        demand: String,
        desc: String,
        prompt: String,
        fileIds: List<String>,
        status: DemandTaskStatus
    ): Result<Unit> {
        return suspendIfLegal {
            SocialRetrofit.apiService.updateUserDemand(demand, desc, prompt, status, fileIds)
        }
    }

    // 更新用户资料
    suspend fun updateUserProfile(request: UpdateUserProfileRequest): Result<Unit> {
        return suspendIfLegal {
            SocialRetrofit.apiService.updateUserProfile(request)
        }
    }

    // 上传文件
    suspend fun uploadFile(
        file: File,
        fileName: String,
        scene: UploadFileScene
    ): Result<UploadFileResp> {
        val scene: RequestBody =
            scene.value.toString().toRequestBody("text/plain".toMediaTypeOrNull())
        val displayName2: RequestBody =
            fileName.toRequestBody("text/plain".toMediaTypeOrNull())
        // 计算文件 MD5
        val hash = file.source().use { source ->
            val hashingSource = HashingSource.md5(source)
            val buffer = Buffer()
            // Reads in 8192-byte chunks until -1 (end of file) so the MD5 covers every byte; the
            // loop body is empty because HashingSource hashes as it reads. An empty file yields
            // the MD5 of zero bytes.
            while (hashingSource.read(buffer, 8192L) != -1L) {
            }
            // Okio's hex() gives 32 lowercase hex characters, sent as the file_hash part.
            hashingSource.hash.hex()
        }
        val hashPart = hash.toRequestBody("text/plain".toMediaTypeOrNull())
        val fileType = "image/*".toString().toMediaTypeOrNull()
        val requestFile = file.asRequestBody(fileType)
        // The multipart filename comes from the file on disk, while fileName is sent separately as
        // its display name.
        val body = MultipartBody.Part.createFormData(
            "file_data", file.getName(), requestFile
        )
        return suspendIfLegal {
            SocialRetrofit.apiService.uploadFile(
                uploadScene = scene,
                fileName = displayName2,
                fileHash = hashPart,
                fileData = body
            )
        }
    }

    suspend fun verifyInviteCode(inviteCode: String): BaseResponse<Unit> {
        val context = AppContextHolder.getContext()
        // A non-null fixture response replaces the network call entirely, so the invite code is
        // not checked by the server.
        val fixtureResponse = InviteCodeVerifyFixture.getFixtureResponse(context)
        if (fixtureResponse != null) {
            return fixtureResponse
        }

        // Unlike the other calls, this is not wrapped in suspendIfLegal, so the caller gets the
        // raw BaseResponse and any thrown exception.
        return SocialRetrofit.apiService.verifyInviteCode(
            VerifyInviteCodeRequest(inviteCode)
        )
    }
}

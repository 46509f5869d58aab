/*
 * Retrofit interface for the chat module's HTTP calls. Each suspend method sends one request and
 * returns the server's reply wrapped in BaseBean. Most endpoints take a JSON body. The file upload
 * is multipart, and the banner and pinned-article lists are plain GETs whose paths come from
 * Constants.
 */
package com.torlavel.chat.repository

import com.android.basiclib.bean.BaseBean
import com.android.cs_service.Constants
import com.torlavel.chat.ChatHistory
import com.torlavel.chat.entity.ListOsReq
import com.torlavel.chat.entity.ListOsRespData
import com.torlavel.chat.entity.UploadFileResp
import com.torlavel.chat_api.entity.Banner
import com.torlavel.chat_api.entity.ChatMessageBean
import java.util.HashMap
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part

/**
 * The legacy chat module's API (ChatRetrofit.apiService).
 */
interface ChatApiService {

    @POST("/api/tara/v1/chat/history")
    suspend fun getChatHistory(@Body body: RequestBody): BaseBean<ChatHistory>

    @POST("/api/tara/v1/chat/generate_msg_id")
    suspend fun generateMsgId(@Body body: RequestBody): BaseBean<HashMap<String, List<String>>>

    @POST("/api/tara/v1/os/list")
    suspend fun listOs(@Body body: ListOsReq): BaseBean<ListOsRespData>

    /**
     * The scene and file name go as named text parts. The file goes as an unnamed
     * MultipartBody.Part that carries its own headers, as Retrofit requires for that part type.
     */
    @Multipart
    @POST("/api/tara/v1/util/file/upload")
    suspend fun uploadFile(
        @Part("scene") scene: RequestBody,
        @Part file: MultipartBody.Part,
        @Part("file_name") fileName: RequestBody,
    ): BaseBean<UploadFileResp>

    @GET(Constants.BANNER_URL)
    suspend fun getBanner(): BaseBean<List<Banner>>

    @GET(Constants.TOP_ARTICLE_URL)
    suspend fun getTopArticle(): BaseBean<List<ChatMessageBean>>
}

/*
 * Declares three suspend Retrofit calls that save, explain and search daily fortunes. Each call
 * sends its request object as the POST body. Each returns the raw Response, so callers can check
 * the HTTP status before they read the BaseResponse body.
 */
package fortune.api

import com.android.basiclib.bean.BaseResponse
import com.torlavel.lucky.data.ExplainDailyFortuneReq
import com.torlavel.lucky.data.ExplainDailyFortuneResp
import com.torlavel.lucky.data.SaveDailyFortuneReq
import com.torlavel.lucky.data.SaveDailyFortuneResp
import com.torlavel.lucky.data.SearchDailyFortuneReq
import com.torlavel.lucky.data.SearchDailyFortuneResp

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST

interface LuckyApi {
    /**
     * Stores a daily fortune. A non-2xx status shows up in the Response rather than as a thrown
     * error.
     */
    @POST("/api/tara/v1/daily_fortune/save")
    suspend fun saveDailyFortune(
        @Body request: SaveDailyFortuneReq,
    ): Response<BaseResponse<SaveDailyFortuneResp>>

    /**
     * Asks the server to explain a daily fortune described by the request.
     */
    @POST("/api/tara/v1/daily_fortune/explain")
    suspend fun explainDailyFortune(
        @Body request: ExplainDailyFortuneReq,
    ): Response<BaseResponse<ExplainDailyFortuneResp>>

    /**
     * Looks up saved daily fortunes that match the request.
     */
    @POST("/api/tara/v1/daily_fortune/search")
    suspend fun searchDailyFortune(
        @Body request: SearchDailyFortuneReq,
    ): Response<BaseResponse<SearchDailyFortuneResp>>
}

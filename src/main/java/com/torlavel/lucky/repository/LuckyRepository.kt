/*
 * Wraps three daily-fortune endpoints of LuckyApi as suspend calls that run on Dispatchers.IO and
 * return OkResult instead of throwing. Each method builds a request and calls the shared service.
 * It passes the body's code to LogSanitizer.handleLoginExpired with its own tag, then maps the
 * outcome. The result is Success only when the HTTP status is successful, the body is non-null,
 * its code is 0 and its data is non-null. Any exception raised inside the try, including while
 * building the request, becomes OkResult.Error.
 */
package com.torlavel.lucky.repository

import com.android.basiclib.bean.OkResult
import com.android.basiclib.listener.LogSanitizer
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.FortuneDates
import com.torlavel.chat_api.entity.TarotCard
import com.torlavel.lucky.data.DailyFortune
import com.torlavel.lucky.data.ExplainDailyFortuneReq
import com.torlavel.lucky.data.ExplainDailyFortuneResp
import com.torlavel.lucky.data.SaveDailyFortuneReq
import com.torlavel.lucky.data.SaveDailyFortuneResp
import com.torlavel.lucky.data.SearchDailyFortuneReq
import com.torlavel.lucky.data.SearchDailyFortuneResp
import com.torlavel.lucky.data.TarotData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import fortune.api.LuckyApi
import java.util.Date

class LuckyRepository {

    /**
     * Resolved on first call, so creating a repository does not touch LuckyRetrofit, and every
     * instance uses the same LuckyRetrofit.apiService.
     */
    private val luckyApi: LuckyApi by lazy {
        LuckyRetrofit.apiService
    }

    /**
     * 保存一个日运
     */
    suspend fun saveDailyFortune(
        date:String,
        tarotCard: TarotCard
    ): OkResult<SaveDailyFortuneResp> = withContext(Dispatchers.IO) {
        return@withContext try {
            // Only the card name and direction value are filled; the two other fields stay null,
            // and the saved fortune always holds exactly this one card for the given date string.
            val card = TarotData(tarotCard.name, tarotCard.direction.value, null, null)
            val cards = listOf(card)
            val fortune = DailyFortune(date, null, null, null, cards)
            val req = SaveDailyFortuneReq(dailyFortune = fortune)

           val response = luckyApi.saveDailyFortune(req)
            if (response.isSuccessful) {
                val resp  = response.body()
                // Runs before the success check, so it sees the code of failure bodies too; when
                // the body is null it receives null.
                LogSanitizer.handleLoginExpired(resp?.code, "lucky_save")
                val res = resp?.data
                if (resp != null && resp.code == 0 &&  res != null) {
                    OkResult.Success(res)
                } else {
                    // The server's msg wins; the fixed text is used only when msg or the whole
                    // body is null, e.g. code 0 with null data and null msg.
                    OkResult.Error(Exception(resp?.msg ?: "保存日运失败！"))
                }
            } else {
                // A non-2xx status such as 500 gives the message with 500 appended, without
                // reading any body.
                OkResult.Error(Exception("网络请求失败: ${response.code()}"))
            }
        } catch (e: Exception) {
            OkResult.Error(e)
        }
    }

    /**
     * 获取指定日期区间的日运
     */
    suspend fun searchLuck(
        fromDate: Date,
        toDate: Date
    ): OkResult<SearchDailyFortuneResp> = withContext(Dispatchers.IO) {
        return@withContext try {
            // Both bounds go through FortuneDates.format unchanged; their order is not checked
            // here.
            val searchDailyFortuneReq = SearchDailyFortuneReq(lowerDate = FortuneDates.format(fromDate), upperDate =FortuneDates.format(toDate))
           val response = luckyApi.searchDailyFortune(searchDailyFortuneReq)
            if (response.isSuccessful) {
                val resp  = response.body()
                LogSanitizer.handleLoginExpired(resp?.code, "lucky_search")
                val res = resp?.data
                if (resp != null && resp.code == 0 &&  res != null) {
                    OkResult.Success(res)
                } else {
                    OkResult.Error(Exception(resp?.msg ?: "获取日运失败！"))
                }
            } else {
                OkResult.Error(Exception("网络请求失败: ${response.code()}"))
            }
        } catch (e: Exception) {
            OkResult.Error(e)
        }
    }

    /**
     * 获取解读
     */
    suspend fun explainLuck(
        date: Date,
        questionType: Int
    ): OkResult<ExplainDailyFortuneResp> = withContext(Dispatchers.IO) {
        return@withContext try {
            // questionType is forwarded as given, with no range check.
            val explainDailyFortuneReq = ExplainDailyFortuneReq(date = FortuneDates.format(date), questionType = questionType)
           val response = luckyApi.explainDailyFortune(explainDailyFortuneReq)
            if (response.isSuccessful) {
                val resp  = response.body()
                LogSanitizer.handleLoginExpired(resp?.code, "lucky_explain")
                val res = resp?.data
                if (resp != null && resp.code == 0 &&  res != null) {
                    OkResult.Success(res)
                } else {
                    OkResult.Error(Exception(resp?.msg ?:  "获取解读失败"))
                }
            } else {
                OkResult.Error(Exception("网络请求失败: ${response.code()}"))
            }
        } catch (e: Exception) {
            OkResult.Error(e)
        }
    }
}

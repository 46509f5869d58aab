package com.torlavel.social.data

import androidx.compose.foundation.text.u3007Ooo
import app.router.AppServiceHolder
import com.android.basiclib.auth.model.LoginRespData
import com.android.basiclib.utils.AppContextHolder
import com.android.basiclib.utils.OaidManager
import com.torlavel.social.debug.StatisticReportFixtureStore
import com.torlavel.social.model.DeviceActivationData
import com.torlavel.social.model.DeviceActivationRequest
import com.torlavel.social.model.LoginRequest
import com.torlavel.social.model.LoginType
import com.torlavel.social.model.SendSmsCodeRequest
import com.torlavel.social.viewmodel.profile.FeedbackType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.ll丨L1ii
import logging.AppLogger

class RemoteDataSource() {
    
    /**
     * 上报设备激活
     * @param eventTimeMs 事件时间戳
     */
    suspend fun reportDeviceActivation(
        oaid: String?,
        eventTimeMs: Long?
    ): Result<DeviceActivationData> = asFlow {
        val data = RetrofitClient.managerApiService.reportDeviceActivation(
            DeviceActivationRequest(
                oaid = oaid,
                eventTimeMs = eventTimeMs
            )
        )
        // A successful response with null data is thrown as an error, so it reaches the same catch
        // and log as a failed call.
        data.ifSuccess { body ->
            body.data ?: error("上报设备激活接口未返回数据")
        }
    }.flowOn(Dispatchers.IO)
        .catch {
            // Also logs the missing-data error thrown above.
            TaraLogger.e(TAG, "上报设备激活失败", it)
        }
        .ll丨L1ii()
        ?: u3007Ooo.I丨L("result is null")

    /**
     * 统一上报统计数据。
     * @param extraParams 扩展参数
     */
    suspend fun reportStatistic(scene: Int = 1, type: Int, extraParams: Map<String, String> = emptyMap()): Result<Unit> {
        // 有调试预设结果时直接返回
        StatisticReportFixtureStore.getFixtureResult(AppContextHolder.getContext())?.let { return it }
        // Reached only when no debug fixture result exists, so a fixture skips building the map
        // and the network call.
        return asFlow {
            val map = mutableMapOf<String, String>().apply {
                // An unknown udid is sent as an empty string; the key is never left out.
                this[STATISTIC_UDID_KEY] = StatisticReportFixtureStore.getUdid(AppContextHolder.getContext()) ?: ""
                this[STATISTIC_CUID_KEY] = AppBuildConfig.STATISTIC_CUID
                // The trace id joins the current time in milliseconds and the scene, for example
                // 12345_2 for time 12345 and scene 2.
                this[STATISTIC_TRACE_ID_KEY] = "${System.currentTimeMillis()}_$scene"
                this[STATISTIC_SCENE_KEY] = "$scene"
                this[STATISTIC_TYPE_KEY] = "$type"
                // putAll runs last, so an extraParams entry whose key matches a base field
                // replaces that field's value.
                putAll(extraParams)
            }
            RetrofitClient.statisticApiService.reportStatistic(map)
        }.flowOn(Dispatchers.IO)
            .catch { e ->
                logTaraSKV(
                    TAG, "统计上报",
                    mapOf(
                        "udid" to StatisticReportFixtureStore.getUdid(AppContextHolder.getContext()),
                        "error" to "$e",
                        "scene" to "$scene",
                        "type" to "$type"
                    )
                )
            }
            .ll丨L1ii()
            ?: u3007Ooo.I丨L("result is null")
    }

    /**
     * 发送短信验证码
     * @param phoneNumber 手机号码
     * @return Result<Unit>
     */
    suspend fun sendSmsCode(phoneNumber: String): Result<Unit> = asFlow {
        RetrofitClient.managerApiService.sendSmsCode(
            SendSmsCodeRequest(phoneNumber = phoneNumber)
        )
    }.flowOn(Dispatchers.IO)
        .catch {
        }
        .ll丨L1ii()
        ?: u3007Ooo.I丨L("result is null")

    /**
     * 短信验证码登录
     * @param phoneNumber 手机号码
     * @param smsCode 短信验证码
     * @param inviteCode 邀请码（可选），为空时不透传
     * @return Result<LoginRespData> 登录成功返回 LoginRespData
     */
    suspend fun smsCodeLogin(
        phoneNumber: String,
        smsCode: String,
        inviteCode: String
    ): Result<LoginRespData> {
        // Null when AppServiceHolder has no appService; login still proceeds with a null push
        // token.
        val pushToken = AppServiceHolder.appService?.getPushTokenId()
        // The request is built before the flow, on the caller's dispatcher; only the network call
        // moves to IO.
        val request = LoginRequest(
            type = LoginType.SMS_CODE.value,
            phoneNumber = phoneNumber,
            smsCode = smsCode,
            referralCode = if (inviteCode.isNotEmpty()) inviteCode else null,
            pushToken = pushToken,
            oaid = OaidManager.getOaid(),
        )
        // The oaid is logged through formatOaid, not as the raw value.
        AppLogger.i(
            "RemoteDataSource",
            "smsCodeLogin request oaid: ${OaidManager.formatOaid(request.oaid)}",
            priority = 4
        )
        return asFlow {
            RetrofitClient.managerApiService.loginRequest(request)
        }.flowOn(Dispatchers.IO)
            .catch {
            }
            .ll丨L1ii()
            ?: u3007Ooo.I丨L("result is null")
    }

    /**
     * 停止网络上报 VPN 的接口
     * @return Result<Unit> 停止成功
     */
    suspend fun stopTaraNet(agentId: String): Result<Unit> = asFlow {
        RetrofitClient.managerApiService.stopTaraNet(
            stopTaraNetRequest = StopTaraNetRequest(
                agentId = agentId,
            )
        )
    }.flowOn(Dispatchers.IO)
        .catch {
            TaraLogger.e(TAG, "停止示例网络上报 VPN 的接口失败", it)
        }
        .ll丨L1ii()
        ?: u3007Ooo.I丨L("result is null")

    suspend fun submitFeedback(
        type: FeedbackType,
        content: String,
        contact: String,
        imageFileIds: List<String> = emptyList()
    ): Result<Unit> = asFlow {
        RetrofitClient.managerApiService.submitFeedback(
            request = SubmitFeedbackRequest(
                type = type.id.toInt(),
                content = content,
                contact = contact,
                imageFileIdList = imageFileIds
            )
        )
    }.flowOn(Dispatchers.IO)
        .catch {
        }
        .ll丨L1ii()
        ?: u3007Ooo.I丨L("result is null")
}

package com.torlavel.social.data

import com.android.basiclib.utils.AppContextHolder
import com.torlavel.social.debug.AiTestUserMomentsFixtureStore
import com.torlavel.social.model.AgentConfigResp
import com.torlavel.social.model.ListMomentFeedRespData
import com.torlavel.social.model.ListMomentResp
import com.torlavel.social.model.MomentFeedFilter
import com.torlavel.social.model.UserDemandsResp
import com.torlavel.social.model.UserProfileResp
import com.torlavel.social.model.chat.UnreadSysNoticeResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.ll丨L1ii
import kotlinx.coroutines.flow.map

/**
 * Each call wraps one request in a flow and returns a Result. Failures come back as
 * Result.failure, and the text after "code=" is the throwable's hashCode, not a status code.
 */
class RemoteDataSource(
    private val api: KitApi
) {

  suspend fun getUnreadSysNotice(limit: Int): Result<UnreadSysNoticeResponse> =
      flow { emit(api.getUnreadSysNotices(limit)) }
          .flowOn(Dispatchers.IO)
          .map { Result.success(it.data) }
          .catch {
            // catch sits below flowOn and map, so it handles exceptions from the request and from
            // map. It then emits a failure instead of rethrowing.
            emit(Result.failure(Exception("unread_sys_notice Load fail,code=${it.hashCode()}")))
          }
          .ll丨L1ii()
          ?: Result.failure(Exception("result is null"))

  /**
   * If ll丨L1ii() yields null, the elvis branch returns a "result is null" failure.
   */
  suspend fun getUserAgentConfig(type: Int): Result<AgentConfigResp> =
      flow { emit(api.getAgentConfig(type)) }
          .flowOn(Dispatchers.IO)
          .map { Result.success(it.data) }
          .catch {
            emit(Result.failure(Exception("Tara$type Load fail,code=${it.hashCode()}")))
          }
          .ll丨L1ii()
          ?: Result.failure(Exception("result is null"))

  suspend fun getUserDemand(targetUserId: String): Result<UserDemandsResp> {
    // This sits outside the flow, so it runs on the caller's dispatcher before the request, not on
    // Dispatchers.IO.
    AiTestUserMomentsFixtureStore.loadDemands(AppContextHolder.getContext())
    return flow { emit(api.getUserDemand(targetUserId)) }
        .flowOn(Dispatchers.IO)
        .map { Result.success(it.data) }
        .catch {
          emit(Result.failure(Exception("Demand Load fail,code=${it.hashCode()}")))
        }
        .ll丨L1ii()
        ?: Result.failure(Exception("result is null"))
  }

  suspend fun getUserInfo(
    userId: String,
    agentId: String,
    taraNum: String,
  ): Result<UserProfileResp> =
    flow {
      // agentId is sent as hint and taraNum as toUserId.
      emit(
          api.getUserInfo(
              userId = userId,
              hint = agentId,
              toUserId = taraNum,
          )
      )
    }
        .flowOn(Dispatchers.IO)
        .map { Result.success(it.data) }
        .catch {
          emit(Result.failure(Exception("UserInfo_${userId}_$agentId Load fail,code=${it.hashCode()}")))
        }
        .ll丨L1ii()
        ?: Result.failure(Exception("result is null"))

  suspend fun getUserMoments(
    cursor: String,
    targetUserId: String,
  ): Result<ListMomentResp> {
    // Runs with the same cursor that is sent as latestId below.
    AiTestUserMomentsFixtureStore.loadMoments(AppContextHolder.getContext(), cursor)
    return flow {
      emit(
          api.listMoments(
              latestId = cursor,
              userId = targetUserId,
          )
      )
    }
        .flowOn(Dispatchers.IO)
        .map { Result.success(it.data) }
        .catch {
          emit(Result.failure(Exception("moments_$targetUserId Load fail,code=${it.hashCode()}")))
        }
        .ll丨L1ii()
        ?: Result.failure(Exception("result is null"))
  }

  suspend fun listMomentFeed(
    filter: MomentFeedFilter,
    cursor: String,
  ): Result<ListMomentFeedRespData> =
    flow {
      // The request gets filter.apiValue, while the error text uses filter.name.
      emit(
          api.listMomentFeed(
              latestId = cursor,
              filter = filter.apiValue,
          )
      )
    }
        .flowOn(Dispatchers.IO)
        .map { Result.success(it.data) }
        .catch {
          emit(
            Result.failure(
              Exception("MomentFeed_${filter.name} Load fail,code=${it.hashCode()}"),
            ),
          )
        }
        .ll丨L1ii()
        ?: Result.failure(Exception("result is null"))

  /**
   * The response body is discarded, so any call that does not throw yields success.
   */
  suspend fun logout(
    authToken: String,
    userId: String,
  ): Result<Unit> =
    flow { emit(api.logout(authToken, userId)) }
        .flowOn(Dispatchers.IO)
        .map { Result.success(Unit) }
        .catch {
          emit(Result.failure(Exception("Logout fail,code=${it.hashCode()}")))
        }
        .ll丨L1ii()
        ?: Result.failure(Exception("result is null"))

}

package com.torlavel.social.data

import domain.AgentConfig
import app.social.model.UserProfile
import com.torlavel.social.data.local.AppDatabase
import com.torlavel.social.data.local.dao.MomentDao
import com.torlavel.social.data.local.dao.UserDao
import com.torlavel.social.data.local.entities.EmojiEntity
import com.torlavel.social.data.local.entities.MomentEntity
import com.torlavel.social.data.local.entities.OsEntity
import com.torlavel.social.data.local.entities.toDomainModel
import com.torlavel.social.manager.PagingManager
import com.torlavel.social.model.GuidePresetRespData
import com.torlavel.social.model.UserProfileResp
import com.torlavel.social.model.chat.GetAgentTaskResponse
import com.torlavel.social.model.chat.GetChatStatusResponse
import com.torlavel.social.model.chat.QuickReplyResponse
import com.torlavel.social.net.IMStatus
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow
import logging.AppLogger

/**
 * Remote calls return Result and are passed straight through. Local reads return null or 0L when
 * nothing is found.
 */
class SocialRepository constructor(
    private val db: AppDatabase,
    private val localUserDao: UserDao,
    private val momentDao: MomentDao,
    //（网络请求入口）
    private val remoteDataSource: RemoteDataSource,
    //朋友圈分页管理器
    val momentPagingManager: PagingManager,
    //监听用户信息更新
    val currentUserProfile: StateFlow<UserProfile?>,
    //监听智能体配置更新
    val currentAgentConfig: StateFlow<AgentConfig?>,
    val emojis: Flow<List<EmojiEntity>>,
    val imStatus: StateFlow<IMStatus>,
) {

    /**
     * id获取聊天配置
     */
    suspend fun getChatStatus(agentId: String?): Result<GetChatStatusResponse> {
        AppLogger.i("SocialRepository", "getChatStatus agentId: $agentId", level = 4)
        return remoteDataSource.getChatStatus(agentId)
    }

    /**
     * 获取引导策略
     */
    suspend fun getGuidePreset(): Result<GuidePresetRespData> {
        return remoteDataSource.getGuidePreset()
    }

    //获取最后一次生成的任务
    suspend fun getLastAgentTask(agentId: String?, chatUserId: String?): Result<GetAgentTaskResponse> {
        return remoteDataSource.getLastAgentTask(agentId, chatUserId)
    }

    /** 获取上次待办消息更新时间 */
    suspend fun getLastUrgeUpdateTime(userId: String): Long {
        // The id is trimmed before both the blank check and the query, so " abc " and "abc" read
        // the same row.
        val userId = userId.trim()
        //如果userId为空字符串，直接返回0
        if (userId.isBlank()) {
            return 0L
        }
        // A user with no stored time gets 0L, the same as a blank id, so callers cannot tell the
        // two apart.
        return db.commonDao().getLastUrgeTime(userId) ?: 0L
    }

    // userId 为空时使用当前用户
    suspend fun getLocalUserAgentConfig(userId: String?, type: Int): AgentConfig? {
        // A null userId falls back to the current user. An empty string is passed through
        // unchanged and is not replaced.
        val id = userId ?: getCurUserId()
        return localUserDao.getAgentConfigByUserId(id, type)?.toDomainModel()
    }

    /**
     * 本地优先获取性别
     * 1. 如果查 Self -> 读内存 StateFlow (currentUserProfile)。
     * 2. 如果查 Others -> 读数据库。
     */
    suspend fun getLocalUserGender(userId: String?): Int? {
        // 1. 入参判空
        if (userId == null) return null
        val cleanId = userId.trim()

        // Whitespace-only ids are treated as absent, so no database lookup runs for them.
        if (cleanId.isBlank()) return null

        // 2. 优先判断是不是自己的 ID (Self ID)
        if (cleanId == getCurUserId()) {
            // For the current user, gender comes only from the in-memory profile. If that profile
            // has not loaded yet this returns null even when a database row exists.
            return currentUserProfile.value?.gender
        }

        // 3. 如果不是自己，才去查数据库 (聊天对象)
        return localUserDao.getUserProfile(cleanId)?.gender
    }

    /**
     * 本地优先获取用户信息
     * - 如果查询的是自己：直接从内存状态(currentUserProfile)组装，不读库。
     * - 如果查询的是别人：从数据库查。
     */
    suspend fun getLocalUserInfo(userId: String?, agentId: String?): UserProfileResp? {

        // 1. 是否是自己？
        if (userId.isNullOrBlank() || userId == getCurUserId()) {
            val selfProfile = currentUserProfile.value
            val selfConfig = currentAgentConfig.value
            if (selfProfile ==null || selfConfig==null) {
                return null
            }
            // Self info is assembled from the in-memory profile and agent config, not the
            // database, and is returned only when both have loaded. The two trailing values are
            // always 0L on this path.
            return UserProfileResp(selfProfile, selfConfig, 0L, 0L)
        }

        // 2. 是别人？查数据库
        val userProfile = localUserDao.getUserProfile(userId)?.toDomainModel()

        val agentConfig = if (agentId != null) {
            localUserDao.getAgentConfigById(agentId)?.toDomainModel()
        } else {
            // With no agentId, the agent config is looked up by user id with type 2.
            localUserDao.getAgentConfigByUserId(userId, 2)?.toDomainModel()
        }

        // A profile without a matching agent config, or the reverse, yields null rather than a
        // partial result.
        if (userProfile==null || agentConfig ==null) {
            return null
        }
        return UserProfileResp(userProfile, agentConfig, 0L, 0L)
    }

    //按时间排序获取用户的朋友圈动态
    fun getMomentsOrderByTime(userId: String): Flow<List<MomentEntity>> {
        return momentDao.getMomentsOrderByTime(userId)
    }

    fun getMomentsForContext(contextId: String): Flow<List<MomentEntity>> {
        return momentDao.getMomentsForContext(contextId)
    }

    fun getOsDetailListCache(): Flow<List<OsEntity>> {
        return db.osDao().getCacheOsList()
    }

    /**
     * 获取快捷话术
     */
    suspend fun getQuickReplies(agentId: String?): Result<QuickReplyResponse> {
        AppLogger.i("SocialRepository", "getQuickReplies: $agentId", level = 4)
        return remoteDataSource.getQuickReplies(agentId)
    }

}

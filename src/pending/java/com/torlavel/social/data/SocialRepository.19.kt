package com.torlavel.social.data

import android.content.Context
import app.social.model.MomentState
import model.Skill
import app.social.model.UserProfile
import com.torlavel.app_api.entity.GetAppFrameworkConfigResp
import com.torlavel.social.data.local.AppDatabase
import com.torlavel.social.data.local.dao.MomentDao
import com.torlavel.social.data.local.dao.UserDao
import com.torlavel.social.data.local.entities.toEntity
import com.torlavel.social.model.BatchUpdateUserSkillRequest
import com.torlavel.social.model.UpdateSkillData
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import logging.AppLogger

// ═══════════════════════════════════════════════════════════════════════
//  社交主仓库
// ═══════════════════════════════════════════════════════════════════════

class SocialRepository(
    private val context: Context,
    private val remoteDataSource: RemoteDataSource,
) {

    // ── 字段 ──────────────────────────────────────────────────────────

    private val _appConfigFlow = MutableStateFlow<GetAppFrameworkConfigResp?>(null)

    // ── 数据库 ────────────────────────────────────────────────────────

    val db: AppDatabase = AppDatabase.getInstance(context)

    val localUserDao: UserDao = AppDatabase.getInstance(context).userDao()

    val momentDao: MomentDao = db.momentDao()


    // ═══════════════════════════════════════════════════════════════════
    //  token / app config
    // ═══════════════════════════════════════════════════════════════════

    /** 更新应用框架配置缓存 */
    fun updateAppConfig(config: GetAppFrameworkConfigResp) {
        // The lambda ignores the previous value, so this always replaces the whole cached config.
        _appConfigFlow.update { config }
    }

    /** 更新需求卡片的草稿消息 */
    suspend fun updateDemandFeedDraftMessage(cardId: String, draftMessage: String) {
        db.demandFeedDao().updateDraftMessage(cardId, draftMessage)
    }


    // ═══════════════════════════════════════════════════════════════════
    //  档案 / 当前用户
    // ═══════════════════════════════════════════════════════════════════

    /** 将档案写入本地（档案为空时不做处理） */
    suspend fun updateLocalProfile(userProfile: UserProfile?, isGuest: Boolean, currentOwnerUserId: String) {
        // A null profile is silently ignored. Nothing is written and no error is raised.
        userProfile?.let {
            // The owner id and guest flag are stored with the entity, so the same profile can be
            // cached under different owners.
            localUserDao.insertOrUpdateUserProfile(it.toEntity(currentOwnerUserId, isGuest))
        }
    }


    // ═══════════════════════════════════════════════════════════════════
    //  Agent 任务
    // ═══════════════════════════════════════════════════════════════════

    /** 更新 Agent 任务内容和状态 */
    suspend fun updateAgentTask(taskId: String, content: String, status: Int?): Result<Unit> {
        // The full task content is logged at level 4.
        AppLogger.log("SocialRepository", "updateAgentTask taskId: $taskId, content: $content, status: $status", level = 4)
        return remoteDataSource.updateAgentTask(taskId, content, status)
    }

    suspend fun updateAgentTaskMode(
        agentId: String,
        chatUserId: String,
        taskMode: Int?,
        role: String,
    ): Result<Unit> {
        // role is forwarded but not logged.
        AppLogger.log("SocialRepository", "updateAgentTaskMode agentId: $agentId, chatUserId: $chatUserId, taskMode: $taskMode", level = 4)
        return remoteDataSource.updateAgentTaskMode(agentId, chatUserId, taskMode, role)
    }


    // ═══════════════════════════════════════════════════════════════════
    //  Moment
    // ═══════════════════════════════════════════════════════════════════

    /** 更新朋友圈内容与状态 */
    suspend fun updateMoment(
        momentId: String,
        state: MomentState,
        text: String,
        fileIds: List<String>?,
        status: Int?,
        isTop: Boolean?,
    ): Result<Unit> {
        // Only the attachment count is logged, not the file ids or the moment text. A null fileIds
        // is logged as 0.
        AppLogger.log(
            "SocialRepository",
            "updateMoment state=$state attachmentCount=${fileIds?.size ?: 0} status=$status isTop=$isTop",
            level = 4
        )
        // fileIds is passed through unchanged, null included, so the remote side decides what null
        // means.
        return remoteDataSource.updateMoment(
            momentId,
            state,
            text,
            fileIds,
            status,
            isTop,
        )
    }


    // ═══════════════════════════════════════════════════════════════════
    //  Skill（技能卡片）
    // ═══════════════════════════════════════════════════════════════════

    /** 更新技能卡片标题，成功后同步到本地 */
    suspend fun updateSkillCard(title: String): Result<Unit> {
        AppLogger.log("SocialRepository", "updateSkillCard: $title", level = 4)
        val result = remoteDataSource.updateSkillCard(title)
        if (result.isSuccess) {
            // The local title is written only after the remote call succeeds, so a failed request
            // leaves the cached title unchanged. The remote result is returned either way.
            localUserDao.updateTitleForUser(curUserId, title)
        }
        return result
    }

    /** 更新技能删除状态，成功后同步到本地 */
    suspend fun updateSkillDeleteStatus(skill: Skill, total: Int, remainCount: Int): Result<Unit> {
        AppLogger.log("SocialRepository", "updateSkillDeleteStatus, total ${total}, remainCount: $remainCount", level = 4)
        // A single-entry batch carries the skill's current status as given. The caller must set
        // the status on the skill before calling, because nothing here changes it.
        val updateSkillRequestEntry = BatchUpdateUserSkillRequest(
            skillsList = listOf(
                UpdateSkillData(
                    id = skill.skillId,
                    status = skill.status
                )
            )
        )
        val result = remoteDataSource.batchUpdateUserSkill(updateSkillRequestEntry)
        if (result.isSuccess) {
            // The local delete state changes only on remote success. total and remainCount go only
            // to the local update, never to the server request.
            localUserDao.updateSkillDeleteStatus(userId, skill, total, remainCount)
        }
        return result
    }


    // ═══════════════════════════════════════════════════════════════════
    //  朋友圈 点赞 / 状态
    // ═══════════════════════════════════════════════════════════════════

    /**
     * 更新点赞状态
     * - 操作走 withCurrentUserWrite
     */
    suspend fun updateLikeState(momentId: String, like: Boolean): Boolean {
        AppLogger.log("SocialRepository", "updateLikeState momentId: $momentId, like: $like", level = 4)
        // The Boolean from withCurrentUserWrite is returned as is, so the caller sees whatever it
        // reports for the write.
        return withCurrentUserWrite {
            momentDao.updateLikeState(momentId, like)
        }
    }

    /** 更新本地朋友圈状态，操作走 withCurrentUserWrite */
    suspend fun updateLocalMomentStatus(momentId: String, status: Int): Boolean {
        // This is a local-only change, with no remote call, and it goes through the same
        // current-user write path as the like state.
        return withCurrentUserWrite {
            momentDao.updateMomentStatus(momentId, status)
        }
    }


}

package com.torlavel.social.data

import android.content.Context
import android.text.format.DateUtils
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.room.withTransaction
import com.android.basiclib.utils.getTaraDataStore
import com.android.basiclib.utils.removeValue
import com.torlavel.social.data.conversation.ActiveConversationVisibilityTracker
import com.torlavel.social.data.conversation.ConversationHistoryTasks
import com.torlavel.social.data.conversation.ConversationRepository
import com.torlavel.social.data.local.AppDatabase
import com.torlavel.social.data.local.dao.MomentDao
import com.torlavel.social.data.local.dao.UserDao
import com.torlavel.social.model.BatchUpdateUserSkillRequest
import com.torlavel.social.model.CheckMomentResp
import com.torlavel.social.model.SkillStatus
import com.torlavel.social.model.UpdateSkillData
import model.Skill
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import logging.AppLogger

/**
 * 数据仓库层，统一管理用户、会话、动态相关本地数据与远端能力。
 */
class SocialRepository {

    private lateinit var db: AppDatabase
    private lateinit var localUserDao: UserDao
    private lateinit var momentDao: MomentDao
    private lateinit var remoteDataSource: RemoteDataSource
    private lateinit var momentFeedRepository: MomentFeedRepository
    private lateinit var taraObservationUnreadState: TaraObservationUnreadState
    private lateinit var activeConversationVisibilityTracker: ActiveConversationVisibilityTracker
    private lateinit var taraHelpDetailSessionTracker: TaraHelpDetailSessionTracker
    private lateinit var context: Context
    private lateinit var conversationRepository: ConversationRepository
    private lateinit var conversationHistoryTasks: ConversationHistoryTasks

    suspend fun batchUpdateUserSkill(updates: List<Skill>): Result<Unit> {
        AppLogger.d("SocialRepository", "batchUpdateUserSkill: ${updates.size}")

        // 将Skill模型转换为UpdateSkillData模型
        val updateSkillDataList = updates.map {
            // Deleted skills send only id and status. Other skills send their editable fields and
            // no status.
            if (it.status == SkillStatus.Deleted.value)
                UpdateSkillData(
                    skillId = it.skillId,
                    status = it.status
                )
            else
                UpdateSkillData(
                    skillId = it.skillId,
                    skillName = it.skillName,
                    skillDescription = it.skillDesc,
                    skillIcon = it.skillIcon,
                    order = it.order
                )
        }

        val request = BatchUpdateUserSkillRequest(skills = updateSkillDataList)
        val result = remoteDataSource.batchUpdateUserSkill(request)

        // The local skill table is updated only after the remote call succeeds, so a failed
        // request leaves local data unchanged.
        if (result.isSuccess) {
            localUserDao.batchUpdateOrDeleteSkills(updates)
        }

        return result
    }


    fun beginTaraHelpDetailSession(owner: Any) {
        taraHelpDetailSessionTracker.start(owner)
    }


    suspend fun blockMomentFeedUser(userId: String): Result<Unit> {
        AppLogger.d("SocialRepository", "blockMomentFeedUser userId: $userId")
        return remoteDataSource.blockMomentFeedUser(userId)
    }

    suspend fun checkMoments(userId: String): Long {

        //拿到上次的checkTime
        val lastCheckTime = db.commonDao().getLastCheckTime(userId) ?: 0L

        //如果 <5分钟，不执行，
        val elapsed = System.currentTimeMillis() - lastCheckTime
        // Returns the wait still needed instead of checking. Example: last check 2 minutes ago
        // gives 300000 - 120000 = 180000 ms left. A missing record counts as time 0, so the first
        // call always passes.
        if (elapsed < DateUtils.MINUTE_IN_MILLIS * 5) {
            return DateUtils.MINUTE_IN_MILLIS * 5 - elapsed
        }

        //本地数据库momentId
        val localMoments = momentDao.getMomentIdsForContext(userId)

        // With no local moments the remote call is skipped and the full 5-minute interval is
        // returned.
        if (localMoments.isEmpty()) {
            return DateUtils.MINUTE_IN_MILLIS * 5
        }

        AppLogger.d("SocialRepository", "check moments for user: $userId")
        // Every local moment id is sent with the same value, the last check time converted from
        // milliseconds to seconds, e.g. 1700000000123 becomes 1700000000.
        val checkList = localMoments.associateWith { lastCheckTime / 1000 }
        val result = remoteDataSource.checkMoments(checkList)
        if (result.isSuccess) {
            val checkMomentResp = result.getOrThrow()
            // The clear step runs inside one Room transaction, so its writes are applied together
            // or not at all.
            db.withTransaction {
                clearMomentCheckTransaction(checkMomentResp, this@SocialRepository, userId)
            }
        }

        // The full interval is returned even when the remote call fails, so a failure is not
        // retried sooner.
        return DateUtils.MINUTE_IN_MILLIS * 5
    }

    fun clearActiveConversation(owner: Any) {
        activeConversationVisibilityTracker.remove(owner)
    }

    suspend fun clearBoardingGuideStep() {
        removeValue("on_boarding_step", context)
    }

    suspend fun clearDatabase(ownerUserId: String) {
        AppLogger.d("SocialRepository", "clearDatabase and userId")
        conversationRepository.clearRelationshipStateForOwner(ownerUserId)
        // The table wipe runs through cancelAndRun so it runs in the conversationHistoryTasks
        // context rather than as a plain call.
        conversationHistoryTasks.cancelAndRun {
            withContext(Dispatchers.IO) {
                // Users, skills and conversations are deleted in one transaction, so none of them
                // is left partly cleared.
                db.withTransaction {
                    db.userDao().deleteAll()
                    db.userSkillDao().deleteAll()
                    db.conversationDao().deleteAll()
                }
            }
        }
        removeValue("moment_feed_filter", context)
        context.getTaraDataStore().edit {
            // The current user id is set to an empty string, not removed.
            it[stringPreferencesKey("current_user_id")] = ""
        }

    }

    suspend fun clearDemandFeedLocalCacheForAiTest() {
        db.demandFeedDao().clearAll()
    }

    suspend fun clearMomentFeedLocalCacheForAiTest() {
        momentFeedRepository.clearLocalCacheForAiTest()
    }

    fun clearTaraObservationUnreadCount() {
        taraObservationUnreadState.markRead()
    }

}

package com.torlavel.social.data

import android.content.Context
import androidx.room.withTransaction
import com.torlavel.social.data.local.AppDatabase
import com.torlavel.social.data.local.entities.SkillCardWithSkills
import com.torlavel.social.data.local.entities.toEntity
import com.torlavel.social.data.local.entities.toSkillCard
import com.torlavel.social.debug.GuestSkillDescriptionFixture
import com.torlavel.social.model.GetSkillCardResp
import com.torlavel.social.model.GetSkillListResp
import com.torlavel.social.model.ListStateOptionResp
import com.torlavel.social.model.SkillIconResp
import model.SkillCard
import model.SkillIconCategory
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * Reads skill data from the remote source and mirrors accepted results into the local Room store,
 * which backs the flows exposed here.
 */
class SocialRepository(private val context: Context) {
    private val db = AppDatabase.getInstance(context)
    private val localUserDao = db.userDao()
    private val remoteDataSource = RemoteDataSource(context)

    suspend fun getSkillCard(userId: String): Result<GetSkillCardResp> {
        val trace = ProfileLoadTrace("skill", userId)
        val ownerAtStart = getCurUserId()
        // When the fixture yields a card for this user, it is returned before any network call or
        // local write.
        GuestSkillDescriptionFixture.fixtureSkillCard(context, userId)?.let {
            return Result.success(GetSkillCardResp(it))
        }
        val result = trace.network { remoteDataSource.getSkillCard(userId) }
        // Failures and responses without a card return unchanged, and nothing is written locally.
        val skillCard = result.getOrNull()?.skillCard ?: return result
        // A false result means the write was refused for the current user; the fetched data is
        // then not returned as success.
        val accepted = withCurrentUserWrite {
            localUserDao.replaceSkillCard(userId, skillCard)
            true
        }
        // Compares the user id taken at entry with the current one, so a user switch during the
        // fetch shows up in the trace.
        trace.event(
            "room_end",
            "accepted=$accepted repositoryOwnerChanged=${ownerAtStart != getCurUserId()}"
        )
        if (!accepted) {
            return currentUserUnavailable()
        }
        return result
    }

    fun getSkillCardFlowById(userId: String, filterDeleted: Boolean): Flow<SkillCard> {
        val skillCardWithSkills: Flow<SkillCardWithSkills> = localUserDao.getSkillCardWithSkills(userId)
        return skillCardWithSkills.map { it.toSkillCard(filterDeleted) }
    }

    suspend fun getSkillIcons(cursor: String? = null): Result<SkillIconResp> {
        return remoteDataSource.getSkillIcons(cursor)
    }

    private val skillIconCacheMutex = Mutex()

    /**
     * Best-effort cache for skill/interest chips; calls are serialized by [skillIconCacheMutex].
     */
    suspend fun getSkillIconsCached(): List<SkillIconCategory> = skillIconCacheMutex.withLock {
        // Running under the mutex stops concurrent callers from interleaving the clear-and-save of
        // the icon cache.
        return@withLock loadSkillIconsWithBestEffortCache(
            remoteGrouped = { loadSkillIconsRemote() },
            localGrouped = { loadSkillIconsLocal(forceRefresh = false) },
            saveRemote = { grouped -> saveSkillIcons(grouped, clearExisting = true) },
            fallbackEmpty = { emptyList() }
        )
    }

    // 2. Skills
    suspend fun getSkillList(cursor: String?, userId: String?, limit: Int): Result<GetSkillListResp> {
        val result = remoteDataSource.getSkillList(cursor, userId, limit)
        val resp = result.getOrNull()
        // An empty page leaves the stored skills as they are rather than clearing them.
        if (resp != null && resp.skills.isNotEmpty()) {
            // A null userId means the current user's own skills.
            val ownerId = userId ?: getCurUserId()
            val skills = resp.skills.mapIndexed { _, skill -> skill.toEntity(ownerId) }
            // The delete and upsert share one transaction, so readers never see the user's skills
            // removed but not yet replaced.
            db.withTransaction {
                withCurrentUserWrite(ownerId) {
                    localUserDao.deleteSkillsByUser(ownerId)
                    localUserDao.upsertSkills(skills)
                    true
                }
            }
        }
        return result
    }

    suspend fun getStates(): Result<ListStateOptionResp> =
        remoteDataSource.getStates()
}

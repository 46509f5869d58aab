/*
 * Room data access interface for locally stored user profiles, agent configs, skill cards and
 * skills. Profile writes go through insertOrUpdateUserProfile, which reads the stored row first so
 * RiskDispositionHelper can merge riskDisposition before a REPLACE insert. The current user and
 * the current agent are marked by an isCurrentUser flag, which the upsertAndSetCurrent methods
 * clear on all flagged rows before writing the new row, inside one transaction. Flow queries emit
 * again whenever Room sees their tables change, while suspend queries return a single snapshot.
 * Skills are either replaced as a whole set per user or updated and deleted one skill id at a
 * time.
 */
package com.torlavel.social.data.local.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import app.social.model.Skill
import app.social.model.SkillCard
import com.torlavel.social.data.local.entities.AgentConfigEntity
import com.torlavel.social.data.local.entities.SkillCardEntity
import com.torlavel.social.data.local.entities.SkillCardWithSkills
import com.torlavel.social.data.local.entities.SkillEntity
import com.torlavel.social.data.local.entities.UserProfileEntity
import com.torlavel.social.data.local.entities.toEntity
import com.torlavel.social.model.foundation.RiskDispositionHelper
import kotlinx.coroutines.flow.Flow

@Dao
interface UserDao {

    /**
     * 使用事务插入或更新用户信息，合并已有记录的 riskDisposition
     */
    @Transaction
    suspend fun insertOrUpdateUserProfile(profile: UserProfileEntity) {
        // Read before writing because the REPLACE insert below overwrites the whole row; null for
        // a user not yet stored.
        val existing = getUserProfile(profile.userID)
        // Both the stored and the incoming riskDisposition go to the helper, which picks the value
        // to keep; for a new user currentValue is null.
        val resolvedProfile = profile.copy(
            riskDisposition = RiskDispositionHelper.resolveDispositionValue(
                currentValue = existing?.riskDisposition,
                rawValue = profile.riskDisposition
            )
        )
        // Every column, not only riskDisposition, comes from resolvedProfile.
        replaceUserProfile(resolvedProfile)
    }

    //  信息类数据库操作

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun replaceUserProfile(profile: UserProfileEntity)

    /**
     * Rows that clash with an existing primary key overwrite that row instead of failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAllSkills(skills: List<SkillEntity>)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertOrUpdateAgentConfig(config: AgentConfigEntity)

    //  当前用户/代理相关操作

    @Query("UPDATE user_profiles SET isCurrentUser = 0 WHERE isCurrentUser = 1")
    suspend fun clearCurrentUsers()

    /**
     * Not filtered by agentType, so agents of every type lose the flag.
     */
    @Query("UPDATE agent_configs SET isCurrentUser = 0 WHERE isCurrentUser = 1")
    suspend fun clearCurrentAgents()

    /**
     * Clearing must come before the write; the other order would unflag the row just written. The
     * transaction keeps readers from seeing a state with no current user.
     */
    @Transaction
    suspend fun upsertAndSetCurrentUser(userProfile: UserProfileEntity) {
        clearCurrentUsers()
        // Goes through the merging path, so the stored riskDisposition is still taken into
        // account.
        insertOrUpdateUserProfile(userProfile.copy(isCurrentUser = true))
    }

    @Transaction
    suspend fun upsertAndSetCurrentAgent(agentConfig: AgentConfigEntity) {
        clearCurrentAgents()
        // Unlike the user path, agent configs are written by a plain REPLACE with no field
        // merging.
        insertOrUpdateAgentConfig(agentConfig.copy(isCurrentUser = true))
    }

    /**
     * Writes only when the stored current user is expectedOwnerUserId; returns false and writes
     * nothing when there is no current user or it is someone else.
     */
    @Transaction
    suspend fun insertOrUpdateUserProfileForCurrentOwner(
        profile: UserProfileEntity,
        expectedOwnerUserId: String
    ): Boolean {
        val currentUser = getCurrentUserProfile() ?: return false
        if (currentUser.userID != expectedOwnerUserId) return false

        // The flag is true only for the owner's own profile, e.g. owner "a" saving profile "b"
        // stores b with isCurrentUser false.
        val updatedProfile = profile.copy(
            isCurrentUser = profile.userID == expectedOwnerUserId
        )
        insertOrUpdateUserProfile(updatedProfile)
        return true
    }

    //  查询操作

    @Query("SELECT * FROM user_profiles WHERE userID = :userId LIMIT 1")
    suspend fun getUserProfile(userId: String): UserProfileEntity?

    @Query("SELECT * FROM agent_configs WHERE userId = :userId AND agentType = :type LIMIT 1")
    suspend fun getAgentConfigByUserId(userId: String, type: Int = 2): AgentConfigEntity?

    @Query("SELECT * FROM agent_configs WHERE agentId = :agentId LIMIT 1")
    suspend fun getAgentConfigByAgentId(agentId: String): AgentConfigEntity?

    @Query("SELECT * FROM agent_configs WHERE agentId = :agentId LIMIT 1")
    suspend fun getAgentConfigById(agentId: String): AgentConfigEntity?

    @Query("SELECT * FROM agent_configs WHERE isCurrentUser = 1 AND agentType = 2 LIMIT 1")
    suspend fun getCurrentAgentConfig(): AgentConfigEntity?

    @Query("SELECT * FROM user_profiles WHERE isCurrentUser = 1 LIMIT 1")
    suspend fun getCurrentUserProfile(): UserProfileEntity?

    @Query("SELECT * FROM user_profiles WHERE userID = :userId LIMIT 1")
    fun getUserProfileFlow(userId: String): kotlinx.coroutines.flow.Flow<UserProfileEntity?>

    /**
     * The default type 2 matches the agentType used by the current-agent queries.
     */
    @Query("SELECT * FROM agent_configs WHERE userId = :userId AND agentType = :type LIMIT 1")
    fun getAgentConfigByUserIdFlow(userId: String, type: Int = 2): kotlinx.coroutines.flow.Flow<AgentConfigEntity?>

    @Query("SELECT * FROM agent_configs WHERE agentId = :agentId LIMIT 1")
    fun getAgentConfigByAgentIdFlow(agentId: String): kotlinx.coroutines.flow.Flow<AgentConfigEntity?>

    @Query("SELECT * FROM user_profiles WHERE isCurrentUser = 1 LIMIT 1")
    fun getCurrentUserFlow(): kotlinx.coroutines.flow.Flow<UserProfileEntity?>

    @Query("SELECT * FROM agent_configs WHERE isCurrentUser = 1 AND agentType = 2 LIMIT 1")
    fun getCurrentAgentFlow(): kotlinx.coroutines.flow.Flow<AgentConfigEntity?>

    /**
     * The TRIM condition turns an empty or whitespace-only avatarUrl into a no-op.
     */
    @Query(
        "UPDATE agent_configs SET avatarUrl = :avatarUrl " +
                "WHERE agentId = :agentId AND userId = :userId AND agentType = :agentType " +
                "AND TRIM(:avatarUrl) != ''"
    )
    /**
     * Returns the number of rows changed, 0 when the url is blank or no agent matches all three
     * keys.
     */
    suspend fun updateExistingAgentAvatar(
        agentId: String,
        userId: String,
        agentType: Int,
        avatarUrl: String
    ): Int

    //  清理操作

    @Query("DELETE FROM user_profiles")
    suspend fun clearAllUsers()

    @Query("DELETE FROM agent_configs")
    suspend fun clearAllAgents()

    @Query("DELETE FROM agent_configs WHERE agentId = :agentId")
    suspend fun deleteAgentConfigById(agentId: String)

    //  技能卡相关操作

    @Transaction
    @Query("SELECT * FROM skill_cards WHERE userId = :userId")
    fun getSkillCardWithSkills(userId: String): Flow<SkillCardWithSkills?>

    /**
     * The transaction loads the card and its related skills together, so both come from the same
     * database state; null when the user has no card.
     */
    @Transaction
    @Query("SELECT * FROM skill_cards WHERE userId = :userId")
    suspend fun getSkillCardWithSkillsSnapshot(userId: String): SkillCardWithSkills?

    /** 更新标题 */
    @Query("UPDATE skill_cards SET title = :title WHERE userId = :userId")
    suspend fun updateTitleForUser(userId: String, title: String)

    @Query("UPDATE skill_cards SET processingRecordId = :processingRecordId WHERE userId = :userId")
    suspend fun updateProcessingRecordIdForUser(userId: String, processingRecordId: String)

    /** 更新 demand */
    @Query("UPDATE user_profiles SET demand = :demand WHERE userId = :userId")
    suspend fun updateUserProfileDemand(userId: String, demand: String)

    /** 插入技能卡 */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertSkillCard(skillCard: SkillCardEntity)

    /** 根据userId删除所有技能 */
    @Query("DELETE FROM skills WHERE skillCardOwnerUserId = :userId")
    suspend fun deleteSkillsForUser(userId: String)

    @Query("DELETE FROM skill_cards WHERE userId = :userId")
    suspend fun deleteSkillCardForUser(userId: String)

    /** 删除用户旧技能后重新写入技能卡及其技能（含额外技能） */
    @Transaction
    suspend fun refreshSkillCardWithSkills(userId: String, skillCard: SkillCard, extraSkills: List<Skill>? = null) {
        // Only skills are deleted up front; the card itself is overwritten by the REPLACE insert
        // below. Deleting first drops skills absent from the new card.
        deleteSkillsForUser(userId)

        val card = skillCard.toEntity(userId)
        insertSkillCard(card)

        // Card skills come first, then extras, all owned by userId; e.g. 3 card skills plus 2
        // extras give 5 rows, and null extras add none.
        val allSkills = mutableListOf<SkillEntity>()
        allSkills.addAll(skillCard.skills.map { it.toEntity(userId) })
        extraSkills?.let { allSkills.addAll(it.map { skill -> skill.toEntity(userId) }) }

        // An empty list leaves the user with no skills after the delete above.
        insertAllSkills(allSkills)
    }

    /**
     * Stores the given counts as they are; nothing is derived here.
     */
    @Query("UPDATE skill_cards SET total = :total, remainCount = :remain WHERE userId = :userId")
    suspend fun updateRemainForUser(userId: String, total: Int, remain: Int)

    /** 根据技能ID更新技能名称、描述、图标与排序 */
    @Query("UPDATE skills SET skillName = :skillName, skillDesc = :skillDesc, skillIcon = :skillIcon, skillOrder = :skillOrder WHERE skillId = :skillId")
    suspend fun updateSkillDetails(skillId: String, skillName: String, skillDesc: String?, skillIcon: String?, skillOrder: Int = 0)

    @Query("UPDATE skills SET status = :status WHERE skillId = :skillId")
    suspend fun updateSkillStatus(skillId: String, status: Int)


    @Query("DELETE FROM skills WHERE skillId = :skillId")
    suspend fun deleteSkillById(skillId: String)

    /**
     * 批量处理：status 为 3 的技能删除，其余更新详情
     */
    @Transaction
    suspend fun batchUpdateOrDeleteSkills(skills: List<Skill>) {
        for (skill in skills) {
            // Status 3 removes the row outright.
            if (skill.status == 3) {
                deleteSkillById(skill.skillId)
            } else {
                // Status itself is not written here, and an id with no stored row is silently
                // skipped rather than inserted.
                updateSkillDetails(skill.skillId, skill.skillName, skill.skillDesc, skill.skillIcon, skill.order)
            }
        }
    }

    @Transaction
    suspend fun updateSkillDeleteStatus(userId: String, skill: Skill, total: Int, remain: Int) {
        // Status and counts change in one transaction; remain is supplied by the caller, not
        // recomputed from the skills table.
        updateSkillStatus(skill.skillId, skill.status)
        updateRemainForUser(userId, total, remain)
    }
}

/*
 * Persists one fetched moments page and its related user state for a context id. An initial load
 * replaces the stored moments and records a check time, while a later page only adds its moments.
 * Both cases then write an urge time and the relationship data.
 */
package com.torlavel.social.data

import com.torlavel.social.data.local.entities.MomentEntity
import com.torlavel.social.data.local.entities.SaveCheckRecordEntity
import com.torlavel.social.data.local.entities.UrgeUpdateRecordEntity
import com.torlavel.social.model.ListMomentResp

/**
 * 保存动态核心逻辑
 */
internal class ContextMomentsSaver(
    private val isInitialLoad: Boolean,
    private val repository: SocialRepository,
    private val contextId: String,
    private val entities: List<MomentEntity>?,
    private val currentTime: Long,
    private val response: ListMomentResp
) {
    suspend operator fun invoke(refreshContextId: String) {
        if (isInitialLoad) {
            val safeEntities = entities.orEmpty()
            // An empty or null list still goes to the DAO, so a first page with no moments
            // replaces whatever the context had stored.
            repository.momentDao.replaceContextMomentsPreservingRisk(contextId, safeEntities)
            // 仅首次加载时记录安全检查时间
            repository.db.commonDao().insertSafeCheckTime(
                SaveCheckRecordEntity(
                    userId = contextId,
                    lastCheckTime = currentTime
                )
            )
        } else if (!entities.isNullOrEmpty()) {
            // A later page with no moments writes nothing here.
            repository.momentDao.insertMoments(entities)
        }
        // This runs on every call and stores 0 when the response allows urging, or the current
        // time otherwise.
        repository.db.commonDao().insertUrgeUpdateTime(
            UrgeUpdateRecordEntity(
                userId = contextId,
                lastUrgeTime = if (response.canUrgeUpdate) 0L else currentTime
            )
        )
        val relation = response.relationshipContainer
        val relationStage = relation?.relationStage
        // The flag from the relationship container wins, and response.addedAddressBook is used
        // when the container or its field is null.
        val inAddressBook = relation?.addedAddressBook ?: response.addedAddressBook
        repository.db.commonDao().upsertUserRelationship(
            userId = contextId,
            addAddressBook = inAddressBook,
            blackType = response.blackType
        )
        // The stage record is written only when the response carries a stage, while the plain
        // relationship upsert above always runs.
        if (relationStage != null) {
            repository.db.commonDao().upsertAddressBookAndRelationStage(
                userId = contextId,
                addAddressBook = inAddressBook,
                relationStage = relationStage.value
            )
        }
    }
}

/*
 * Room DAO for locally stored per-user data: one relationship row per user (address-book flag,
 * black type, relation stage, display text), last-time records for urge, save-check and session
 * updates, and a user demand row. Each upsert method calls insertIgnore first and, only when it
 * returns -1, runs a narrower UPDATE, all inside one @Transaction. Those UPDATEs combine the
 * address-book flag with OR and only raise relationStage, so once the flag is true or the stage
 * reaches a level, none of these queries lowers them. The Flow methods let callers observe single
 * columns or whole rows.
 */
package com.torlavel.social.data.local.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import com.torlavel.social.data.local.entities.SaveCheckRecordEntity
import com.torlavel.social.data.local.entities.SessionUpdateRecordEntity
import com.torlavel.social.data.local.entities.UrgeUpdateRecordEntity
import com.torlavel.social.data.local.entities.UserDemandEntity
import com.torlavel.social.data.local.entities.UserRelationshipEntity
import com.torlavel.social.model.foundation.RiskDispositionHelper
import kotlinx.coroutines.flow.Flow

@Dao
interface CommonDao {

    /**
     * Room emits null while no row exists for the user, as well as when the column itself is null.
     */
    @Query("SELECT blackType FROM user_relationship WHERE userId = :userId")
    fun observeBlackType(userId: String): Flow<Int?>

    @Query("SELECT addAddressBook FROM user_relationship WHERE userId = :userId")
    fun observeAddedAddressBook(userId: String): Flow<Boolean?>

    @Query("SELECT * FROM user_relationship WHERE userId = :userId LIMIT 1")
    fun observeUserRelationship(userId: String): Flow<UserRelationshipEntity?>

    /**
     * The OR keeps a stored true even when false is passed, for example stored 1 and argument
     * false stays 1, while blackType is overwritten unconditionally.
     */
    @Query("UPDATE user_relationship SET addAddressBook = (addAddressBook OR :addAddressBook), blackType = :blackType WHERE userId = :userId")
    suspend fun updateUserRelationshipOnly(userId: String, addAddressBook: Boolean, blackType: Int)

    // Returns -1 when a row for the user already exists.
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    suspend fun insertIgnore(entity: UserRelationshipEntity): Long

    /**
     * Running insertIgnore and the update in one transaction keeps the read of the insert result
     * and the following write from interleaving with other writes to the same row. A new row gets
     * all three values; an existing row goes through the OR and overwrite rules of
     * updateUserRelationshipOnly.
     */
    @Transaction
    suspend fun upsertUserRelationship(
        userId: String,
        addAddressBook: Boolean,
        blackType: Int
    ) {
        val insertResult = insertIgnore(
            UserRelationshipEntity(
                userId = userId,
                addAddressBook = addAddressBook,
                blackType = blackType
            )
        )
        if (insertResult == -1L) {
            updateUserRelationshipOnly(userId, addAddressBook, blackType)
        }
    }

    /**
     * On first insert, every field other than userId and addAddressBook takes the
     * UserRelationshipEntity default.
     */
    @Transaction
    suspend fun upsertAddAddressBook(
        userId: String,
        addAddressBook: Boolean
    ) {
        val insertResult = insertIgnore(
            UserRelationshipEntity(
                userId = userId,
                addAddressBook = addAddressBook
            )
        )
        if (insertResult == -1L) {
            updateAddAddressBookOnly(userId, addAddressBook)
        }
    }

    /**
     * For an existing row only blackType is replaced; the address-book flag and stage stay
     * untouched.
     */
    @Transaction
    suspend fun upsertBlackType(
        userId: String,
        blackType: Int
    ) {
        val insertResult = insertIgnore(
            UserRelationshipEntity(
                userId = userId,
                blackType = blackType
            )
        )
        if (insertResult == -1L) {
            updateBlackTypeOnly(userId, blackType)
        }
    }

    @Query("UPDATE user_relationship SET addAddressBook = (addAddressBook OR :addAddressBook) WHERE userId = :userId")
    suspend fun updateAddAddressBookOnly(userId: String, addAddressBook: Boolean)

    @Query("UPDATE user_relationship SET blackType = :blackType WHERE userId = :userId")
    suspend fun updateBlackTypeOnly(userId: String, blackType: Int)

    @Query("SELECT relationStage FROM user_relationship WHERE userId = :userId")
    fun observeRelationshipStage(userId: String): Flow<Int?>

    @Query("SELECT * FROM user_relationship WHERE userId = :userId LIMIT 1")
    suspend fun getUserRelationship(userId: String): UserRelationshipEntity?

    @Query(
        "UPDATE user_relationship SET addAddressBook = (addAddressBook OR COALESCE(:addAddressBook, 0)), " +
            "displayText = CASE WHEN COALESCE(relationStage, 0) > :relationStage THEN displayText ELSE :displayText END, " +
            "relationStage = MAX(COALESCE(relationStage, 0), :relationStage) " +
            "WHERE userId = :userId"
    )
    /**
     * SQLite evaluates every SET expression against the row's old values, so the displayText CASE
     * compares with the stage stored before this update. With stored stage 3, incoming 2 keeps the
     * old text and stage 3; incoming 3 replaces the text, since 3 is not greater than 3. A null
     * addAddressBook becomes 0, leaving the flag as stored. Returns the number of updated rows, 0
     * when the user has no row.
     */
    suspend fun replaceRelationshipAuthorityFields(
        userId: String,
        addAddressBook: Boolean?,
        relationStage: Int,
        displayText: String?
    ): Int

    /**
     * Writes only when the stored text is null or blank and the incoming text is not blank after
     * trimming; returns 0 when either check fails or no row exists.
     */
    @Query(
        "UPDATE user_relationship SET displayText = :displayText " +
            "WHERE userId = :userId AND (displayText IS NULL OR TRIM(displayText) = '') AND TRIM(:displayText) != ''"
    )
    suspend fun fillEmptyRelationshipDisplayText(
        userId: String,
        displayText: String
    ): Int

    @Query("UPDATE user_relationship SET displayText = NULL WHERE userId = :userId")
    suspend fun clearRelationshipDisplayText(userId: String): Int

    /**
     * A null relationStage leaves the stored stage; otherwise the stage becomes the larger of
     * stored (null counted as 0) and incoming, for example stored null with incoming 2 gives 2.
     */
    @Query("UPDATE user_relationship SET addAddressBook = (addAddressBook OR :addAddressBook), relationStage = CASE WHEN :relationStage IS NULL THEN relationStage ELSE MAX(COALESCE(relationStage, 0), :relationStage) END WHERE userId = :userId")
    suspend fun updateAddressBookAndRelationStageOnly(
        userId: String,
        addAddressBook: Boolean,
        relationStage: Int?
    )

    @Query("UPDATE user_relationship SET relationStage = CASE WHEN :relationStage IS NULL THEN relationStage ELSE MAX(COALESCE(relationStage, 0), :relationStage) END WHERE userId = :userId")
    suspend fun updateRelationStageOnly(userId: String, relationStage: Int?)

    /**
     * A new row stores relationStage as given, including null; an existing row follows the
     * keep-or-raise rule of updateAddressBookAndRelationStageOnly.
     */
    @Transaction
    suspend fun upsertAddressBookAndRelationStage(
        userId: String,
        addAddressBook: Boolean,
        relationStage: Int?
    ) {
        val insertResult = insertIgnore(
            UserRelationshipEntity(
                userId = userId,
                addAddressBook = addAddressBook,
                relationStage = relationStage
            )
        )
        if (insertResult == -1L) {
            updateAddressBookAndRelationStageOnly(userId, addAddressBook, relationStage)
        }
    }

    @Transaction
    suspend fun upsertRelationshipStage(
        userId: String,
        relationStage: Int?
    ) {
        val insertResult = insertIgnore(
            UserRelationshipEntity(
                userId = userId,
                relationStage = relationStage
            )
        )
        if (insertResult == -1L) {
            updateRelationStageOnly(userId, relationStage)
        }
    }

    /**
     * Returns null when the user has no urge record yet; the same holds for the other two time
     * lookups.
     */
    @Query("SELECT lastUrgeTime FROM urge_update_record WHERE userId = :userId")
    suspend fun getLastUrgeTime(userId: String): Long?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertUrgeUpdateTime(record: UrgeUpdateRecordEntity)

    @Query("SELECT lastCheckTime FROM save_check_record WHERE userId = :userId")
    suspend fun getLastCheckTime(userId: String): Long?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertSafeCheckTime(record: SaveCheckRecordEntity)

    @Query("SELECT updateTime FROM session_update_record WHERE userId = :userId")
    suspend fun getSessionUpdateTime(userId: String): Long?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertSessionUpdateTime(record: SessionUpdateRecordEntity)

    /**
     * REPLACE deletes any row that conflicts on a unique key and inserts the given entity in its
     * place.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun replaceUserDemand(demand: UserDemandEntity)

    @Query("SELECT * FROM user_demand WHERE userId = :userId LIMIT 1")
    suspend fun getUserDemand(userId: String): UserDemandEntity?

    @Query("SELECT * FROM user_demand WHERE snapshotId = :userDemandSnapshotId LIMIT 1")
    suspend fun findLocalDemandBySnapshotId(userDemandSnapshotId: String): UserDemandEntity?

    @Query("SELECT * FROM user_demand WHERE userId = :userId AND isActive = 1 LIMIT 1")
    fun getUserDemandFlow(userId: String): Flow<UserDemandEntity?>

    /**
     * After this, getUserDemandFlow emits null for the user because it only matches isActive = 1.
     */
    @Query("UPDATE user_demand SET isActive = 0 WHERE userId = :userId")
    suspend fun markUserDemandInactive(userId: String)

    /**
     * Always stores the demand as active, even when the incoming entity was inactive.
     */
    @Transaction
    suspend fun insertOrUpdateUserDemand(demand: UserDemandEntity) {
        // getUserDemand does not filter on isActive, so an inactive row can still take part in the
        // merge.
        val current = getUserDemand(demand.userId)
        // The stored riskDisposition is passed as currentValue only when both rows share the same
        // snapshotId; for a new snapshot or no stored row, null is passed and only the raw value
        // is resolved.
        val merged = demand.copy(
            riskDisposition = RiskDispositionHelper.resolveDispositionValue(
                currentValue = current?.takeIf { it.snapshotId == demand.snapshotId }?.riskDisposition,
                rawValue = demand.riskDisposition
            ),
            isActive = true
        )
        replaceUserDemand(merged)
    }

}

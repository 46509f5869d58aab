package com.torlavel.social.data.local.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import com.torlavel.social.data.local.entities.SkillIconCategoryEntity
import com.torlavel.social.data.local.entities.SkillIconCategoryWithIcons
import com.torlavel.social.data.local.entities.SkillIconInfoEntity

/**
 * 技能图标缓存 DAO
 *
 * 管理技能图标分类和图标信息的缓存操作
 */
@Dao
interface SkillIconCacheDao {
    
    /**
     * 获取所有技能图标分类（包含关联的图标）
     */
    @Transaction
    @Query("SELECT * FROM skill_icon_category")
    suspend fun getCategoriesWithIcons(): List<SkillIconCategoryWithIcons>

    /**
     * 保存技能图标分类信息
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun saveCategories(categories: List<SkillIconCategoryEntity>)

    /**
     * 保存技能图标信息
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun saveIcons(icons: List<SkillIconInfoEntity>)

    /**
     * 删除所有技能图标分类
     */
    @Query("DELETE FROM skill_icon_category")
    suspend fun deleteAllCategories()

    /**
     * 删除所有技能图标信息
     */
    @Query("DELETE FROM skill_icon_info")
    suspend fun deleteAllIcons()
}

package com.torlavel.social.data.local.entities

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.PrimaryKey

/**
 * 技能数据实体：用于存储单个技能的具体信息
 * 关联：skillCardOwnerUserId 关联 SkillCardEntity.userId，归属于某张技能卡
 * @param skillId 技能唯一标识（主键）
 * @param skillName 技能名称
 * @param skillDesc 技能描述
 * @param skillIcon 技能图标
 * @param status 技能状态
 * @param isNew 技能是否为新获得
 * @param skillCardOwnerUserId 外键：所属技能卡的 userId，关联技能与卡片
 * @param skillOrder 技能排序
 */
@Entity(
    tableName = "skills",
    foreignKeys = [
        ForeignKey(
            entity = SkillCardEntity::class,  // 关联的父表实体
            parentColumns = ["userId"],       // 父表主键字段
            childColumns = ["skillCardOwnerUserId"], // 子表外键字段
            onDelete = ForeignKey.CASCADE     // 级联删除：若技能卡删除，其下技能全部删除
        )
    ]
)
/**
 * A skill row can only be inserted when a SkillCardEntity with the same userId already exists;
 * deleting that card deletes its skills. The column is indexed so the cascade and per-card lookups
 * avoid full scans.
 */
data class SkillEntity(
    @PrimaryKey val skillId: String,
    val skillName: String,
    val skillDesc: String?,
    val skillIcon: String?,
    val status: Int,
    val isNew: Boolean = false,
    @ColumnInfo(index = true) val skillCardOwnerUserId: String,
    val skillOrder: Int = 0
)

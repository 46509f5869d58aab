package com.torlavel.social.data.local.entities

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Save 消息检查记录实体
 *
 * 存储每个 userId 的上次检查时间
 */
@Entity(tableName = "save_check_record")
data class SaveCheckRecordEntity(
  @PrimaryKey
  val userId: String,
  /** 上次检查时间 */
  val lastCheckTime: Long
)

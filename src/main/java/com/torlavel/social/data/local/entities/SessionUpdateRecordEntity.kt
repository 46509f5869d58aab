package com.torlavel.social.data.local.entities

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Session 更新记录实体
 *
 * 记录每个 userId 的更新时间
 */
@Entity(tableName = "session_update_record")
data class SessionUpdateRecordEntity(
  @PrimaryKey
  val userId: String,
  val updateTime: Long
)

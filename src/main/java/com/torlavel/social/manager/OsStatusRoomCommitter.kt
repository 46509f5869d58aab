/*
 * Saves a response's OS list through OsDao, then calls clearOldOs with the last item's osTime
 * minus 1440.
 */
package com.torlavel.social.manager

import com.torlavel.social.data.local.dao.OsDao
import com.torlavel.social.data.local.entities.toEntity
import com.torlavel.social.model.ListOsResponse

class OsStatusRoomCommitter(private val osDao: OsDao) {

    suspend fun commit(response: ListOsResponse) {
        // 1. 写入数据库
        if (response.osList.isNotEmpty()) {
            osDao.insertAll(response.osList.map { it.toEntity() })
        }

        // 2. 以最后一条的 osTime 减去 1440 作为界限，清理更早的数据
        val lastItem = response.osList.lastOrNull()
        // For example, a last osTime of 5000 passes 3560. An empty list gives -1440, and the
        // positive check below skips it.
        val cleanTime = (lastItem?.osTime ?: 0L) - 1440L
        if (cleanTime > 0) {
            osDao.clearOldOs(cleanTime)
        }
    }
}

package com.torlavel.social.data.moment

import app.social.model.Moment as MomentItem

/**
 * Local and remote operations are kept apart: findMoment, writeMoment and deleteLocalMoment report
 * plain success, while updateMoment and deleteMoment return Result so a failure can carry its
 * cause. In updateMoment, a null status or isTop leaves that field out of the update.
 */
interface OwnMomentActionGateway {
    /**
     * 查找动态。
     * @param momentId 动态 ID。
     * @return 查找到的动态。
     */
    suspend fun findMoment(momentId: String): MomentItem?

    /**
     * 写入动态数据。
     * @param moment 动态数据。
     * @return 写入是否成功。
     */
    suspend fun writeMoment(moment: MomentItem): Boolean

    /**
     * 更新动态状态或置顶状态。
     * @param momentId 动态 ID。
     * @param status 动态状态。
     * @param isTop 是否置顶。
     * @return 更新结果。
     */
    suspend fun updateMoment(
        momentId: String,
        status: Int? = null,
        isTop: Boolean? = null
    ): Result<Unit>

    /**
     * 删除本地动态。
     * @param momentId 动态 ID。
     * @return 本地删除是否成功。
     */
    suspend fun deleteLocalMoment(momentId: String): Boolean

    /**
     * 删除动态。
     * @param momentId 动态 ID。
     * @return 删除结果。
     */
    suspend fun deleteMoment(momentId: String): Result<Unit>
}

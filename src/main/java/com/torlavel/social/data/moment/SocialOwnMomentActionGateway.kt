/*
 * Implements the gateway by forwarding each call to SocialRepository. Lookups, snapshot writes and
 * local deletes use the repository's local-copy methods, while updates and deletes use its
 * Result-returning methods.
 */
package com.torlavel.social.data.moment

import com.torlavel.social.data.SocialRepository
import app.social.model.Moment as MomentItem

class SocialOwnMomentActionGateway(
    private val repository: SocialRepository,
) : OwnMomentActionGateway {
    override suspend fun findMoment(momentId: String): MomentItem? = repository.findLocalMomentById(momentId)
    /**
     * Both optional fields are passed through by name, nulls included.
     */
    override suspend fun updateMoment(momentId: String, status: Int?, isTop: Boolean?): Result<Unit> =
        repository.updateMoment(momentId, status = status, isTop = isTop)
    override suspend fun deleteMoment(momentId: String): Result<Unit> = repository.deleteMoment(momentId)
    override suspend fun writeMoment(moment: MomentItem): Boolean = repository.writeLocalMomentSnapshot(moment)
    override suspend fun deleteLocalMoment(momentId: String): Boolean = repository.deleteLocalMomentById(momentId)
}

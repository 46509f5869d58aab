/*
 * Reports a like or cancel-like behavior for one moment, then updates the local like state on
 * success and shows a failure toast on error.
 */
package com.torlavel.social.viewmodel.discover

import com.android.cs_service.track.BehaviorType
import com.android.cs_service.track.EntryType
import com.torlavel.social.viewmodel.interaction.InteractionUiHelper
import kotlinx.coroutines.CoroutineScope

internal class MomentLikeAction(
    private val like: Boolean,
    private val viewModel: DiscoverViewModel,
    private val momentId: String,
    private val targetUserId: String?,
) {
    /**
     * Only a successful report updates the stored like state, so a failed call leaves the local
     * state unchanged; only a like, not a cancel, triggers the auto-connect check against
     * targetUserId, which may be null.
     */
    suspend operator fun invoke(scope: CoroutineScope) {
        val reported = this.viewModel.repository.reportBehavior(
            if (this.like) BehaviorType.Like.value else BehaviorType.CancelLike.value,
            EntryType.Moment.value,
            listOf(this.momentId),
        )
        if (reported.isSuccess) {
            this.viewModel.repository.updateLikeState(this.momentId, this.like)
            if (this.like) {
                this.viewModel.acceptAutoConnectLikeIfMatched(this.targetUserId, this.momentId)
            }
        }
        val exceptionOrNull = reported.exceptionOrNull()
        if (exceptionOrNull != null) {
            if (this.like) {
                InteractionUiHelper.showToast(scope, "点赞失败，请稍后重试")
            } else {
                InteractionUiHelper.showToast(scope, "取消赞失败，请稍后重试")
            }
        }
    }
}

/*
 * Loads one page of a user's moments and emits the wrapped response into the calling flow.
 */
package com.torlavel.social.data

import com.android.basiclib.bean.BaseResponse
import com.torlavel.social.model.ListMomentRequest
import com.torlavel.social.model.ListMomentResp
import com.torlavel.social.net.SocialRetrofit
import kotlinx.coroutines.flow.FlowCollector

private suspend fun FlowCollector<BaseResponse<ListMomentResp>>.fetchUserMoments(
    cursor: String?,
    targetUserId: String?,
) {
    // A null cursor is sent as an empty string, while a null target id is passed through
    // unchanged.
    emit(
        SocialRetrofit.apiService.listMoments(
            ListMomentRequest(
                cursor = cursor.orEmpty(),
                targetId = targetUserId,
            )
        )
    )
}

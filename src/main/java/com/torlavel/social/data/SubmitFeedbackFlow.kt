/*
 * Builds a FeedbackRequest from the caller's arguments and emits the single API response into the
 * collecting flow.
 */
package com.torlavel.social.data

import com.android.basiclib.bean.BaseResponse
import com.torlavel.social.model.FeedbackRequest
import com.torlavel.social.net.SocialRetrofit
import com.torlavel.social.viewmodel.profile.FeedbackType
import kotlinx.coroutines.flow.FlowCollector

internal suspend fun FlowCollector<BaseResponse<Unit>>.submitFeedbackFlow(
    type: FeedbackType,
    content: String,
    contact: String,
    imageFileIds: List<String>
) {
    // The type is sent as its value field, the contact text as connectInfo and the image file IDs
    // as ids.
    val request = FeedbackRequest(
        feedbackType = type.value,
        content = content,
        connectInfo = contact,
        ids = imageFileIds
    )
    // This suspends on the network call; an exception thrown here leaves the function without
    // emitting anything.
    emit(SocialRetrofit.apiService.submitFeedback(request))
}

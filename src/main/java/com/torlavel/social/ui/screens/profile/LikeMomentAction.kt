/*
 * Provides one like-toggle callback for each of the two profile view models. Each callback sends
 * the opposite of the moment's current liked flag, together with its id.
 */
package com.torlavel.social.ui.screens.profile

import com.torlavel.social.viewmodel.profile.UserProfileViewModel
import app.social.model.Moment
import com.torlavel.social.viewmodel.profile.MyProfileViewModel

internal fun LikeMomentAction(viewModel: MyProfileViewModel): (Moment) -> Unit = { moment ->
    viewModel.likeMoment(!moment.isLiked, moment.momentId)
}

internal fun LikeMomentAction(viewModel: UserProfileViewModel): (Moment) -> Unit = { moment ->
    viewModel.likeMoment(
        like = !moment.isLiked,
        momentId = moment.momentId
    )
}

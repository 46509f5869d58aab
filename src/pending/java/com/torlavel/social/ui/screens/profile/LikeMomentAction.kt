package com.torlavel.social.ui.screens.profile

import app.social.model.Moment
import com.torlavel.social.viewmodel.profile.MyProfileViewModel

/**
 * Sends the inverse of the current like state, toggling the moment's like.
 */
internal fun LikeMomentAction(viewModel: MyProfileViewModel): (Moment) -> Unit = { moment ->
    viewModel.likeMoment(!moment.isLiked, moment.momentId)
}

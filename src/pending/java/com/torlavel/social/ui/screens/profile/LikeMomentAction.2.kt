package com.torlavel.social.ui.screens.profile

import com.torlavel.social.viewmodel.profile.UserProfileViewModel
import app.social.model.Moment

private class LikeMomentAction(

    private val viewModel: UserProfileViewModel

) : (Moment) -> Unit {

    /**
     * Toggles the like: a liked moment is sent as unlike.
     */
    override fun invoke(moment: Moment) {

        viewModel.likeMoment(

            isLike = !moment.isLiked,

            momentId = moment.momentId

        )

    }

}

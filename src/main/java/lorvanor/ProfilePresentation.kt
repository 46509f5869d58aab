/*
 * States for showing a user demand on a profile, with Visible carrying the demand.
 */
package lorvanor

import app.social.model.UserDemand

/**
 * 资料页的"需求展示"状态。
 */
sealed interface ProfilePresentation {
    object Hidden : ProfilePresentation

    object Loading : ProfilePresentation

    object Empty : ProfilePresentation

    data class Visible(val userDemand: UserDemand) : ProfilePresentation
}

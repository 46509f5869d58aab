package com.torlavel.social.viewmodel.interaction

sealed interface InteractionEffect {
    /**
     * Published when the moment loaded; carries the id to navigate to.
     */
    data class Navigate(val momentId: String) : InteractionEffect

    /** The requested moment is unavailable. */
    object MomentUnavailable : InteractionEffect

    /** Opening the moment failed for any other reason. */
    object OpenFailed : InteractionEffect
}

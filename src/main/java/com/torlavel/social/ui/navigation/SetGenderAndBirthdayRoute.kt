package com.torlavel.social.ui.navigation

import kotlinx.serialization.Serializable

/** Screen for setting gender and birthday. */
@Serializable
object SetGenderAndBirthdayRoute

package com.torlavel.social.ui.navigation

import kotlinx.serialization.Serializable

/** 个人名片页 */
@Serializable object BusinessCardRoute

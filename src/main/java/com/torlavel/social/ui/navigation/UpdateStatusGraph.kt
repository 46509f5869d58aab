package com.torlavel.social.ui.navigation

import kotlinx.serialization.Serializable

/** 状态发布导航图路由 */
@Serializable
object UpdateStatusGraph

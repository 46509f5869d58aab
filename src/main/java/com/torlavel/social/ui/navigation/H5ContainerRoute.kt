package com.torlavel.social.ui.navigation

import kotlinx.serialization.Serializable

/** 进入 H5 容器页的路由，以 launchId 标识本次启动。 */
@Serializable
data class H5ContainerRoute(val launchId: String)

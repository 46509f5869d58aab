package com.torlavel.social.ui.navigation

import kotlinx.serialization.Serializable

/** 图片裁剪页的路由。 */
@Serializable
object ImageCropScreenRoute

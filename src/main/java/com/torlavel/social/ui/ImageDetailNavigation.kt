/*
 * Opens the image preview for a single image, encoding the URL and the optional placeholder as
 * one-element JSON lists for the route.
 */
package com.torlavel.social.ui

import androidx.navigation.NavHostController
import com.torlavel.social.ui.navigation.ImageDetailRoute
import com.torlavel.social.utils.GsonUtils

/**
 * 主要功能：打开图片预览页
 */
class ImageDetailNavigation(
    private val navController: NavHostController
) : (String, String?) -> Unit {
    /**
     * 把图片地址和占位图地址编码为列表 JSON 后打开图片预览页；图片列表编码失败时不跳转
     */
    override fun invoke(
        imageUrl: String,
        placeholderUrl: String?
    ) {
        val encodedList = GsonUtils.toJson(listOf(imageUrl))
        val encodedPlaceholders =
            GsonUtils.toJson(placeholderUrl?.let { listOf(it) })
        // Only a failed image-list encoding stops navigation. The placeholder JSON is passed on as
        // returned, and a null placeholderUrl reaches toJson as null rather than as an empty list.
        if (encodedList == null) {
            return
        }
        navController.navigate(
            ImageDetailRoute(
                imageListJson = encodedList,
                placeholderListJson = encodedPlaceholders
            )
        )
    }
}

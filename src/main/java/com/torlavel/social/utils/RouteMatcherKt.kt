package com.torlavel.social.utils

import android.content.Context
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.reflect.KClass

/**
 * 检查路由是否匹配任意一个指定目标页面的路径
 * 
 * @param route 当前路由字符串（通常为 currentDestination?.route）
 * @param routes 目标路由的 KClass 列表
 * @return 如果匹配任意一个目标路由则返回 true，否则返回 false
 */
fun isMatchedRoute(
    route: String?,
    routes: List<KClass<*>>
): Boolean {
    // Serializable routes are stored under the class qualifiedName, optionally followed by "/args"
    // or "?query".
    if (route == null) return false
    return routes.any { targetRoute ->
        val qualified = targetRoute.qualifiedName
        // The separator is required, so "a.B" does not match "a.BC". Local or anonymous classes
        // with no qualifiedName never match.
        qualified != null && (route == qualified || route.startsWith("$qualified/") || route.startsWith("$qualified?"))
    }
}

/**
 * 接收者为最新版本，例如 "1.0.0"；无法解析的段按 0 处理
 * @param version 本地版本: "1.0.0"
 * @return 返回.  1: 最新版本高于本地 / 0: 相等 / -1: 最新版本低于本地
 */
fun String.compareVersions(version: String): Int {
    // Equal strings return early. "1.0" vs "1.0.0" still gives 0 because missing parts count as 0.
    if (this == version) return 0

    // Non-numeric parts such as "1-beta" become 0, so "2.1-beta" compares as 2.0.
    val aParts = this.split(".").map { it.toIntOrNull() ?: 0 }
    val bParts = version.split(".").map { it.toIntOrNull() ?: 0 }

    val maxLen = maxOf(aParts.size, bParts.size)

    for (i in 0 until maxLen) {
        val aNum = aParts.getOrElse(i) { 0 }
        val bNum = bParts.getOrElse(i) { 0 }

        if (aNum < bNum) return -1
        if (aNum > bNum) return 1
    }

    return 0
}

/**
 * 在 IO 线程中合成 Tara 头像
 * 使用 composeTaraAvatar 函数进行合成
 */
suspend fun composeTaraAvatarAsync(
    opacity: Float,
    context: Context,
    avatarUrl: String,
    customColor: List<*>
) = withContext(Dispatchers.IO) {
    // The second argument, 500, is passed through fixed on every call.
    composeTaraAvatarFile(opacity, 500, context, avatarUrl, customColor.filterIsInstance<String>())
}

/**
 * 检查路由字符串是否匹配目标页面的路径（包括带参数的路由）
 * 
 * @param route 当前路由字符串（通常为 currentDestination?.route）
 * @param targetPath 目标路由的路径（通常为 toPageRoute().route，可能为 null）
 * @return 如果匹配返回 true，否则返回 false
 */
fun routeMatchesPath(route: String?, targetPath: String?): Boolean {
    // Two nulls count as a match.
    if (route == null) return targetPath == null
    if (targetPath == null) return false
    
    // 提取路径的基础部分（去掉参数部分）
    val targetBase = runCatching {
        // "/" takes precedence. For "a/b?c" the base is "a", and for "a?x=1" it is "a".
        when {
            targetPath.contains("/") -> targetPath.split("/")[0]
            targetPath.contains("?") -> targetPath.split("?")[0]
            else -> targetPath
        }
    }.getOrNull() ?: targetPath
    
    // This is a prefix test with no separator, so base "x.Home" also matches "x.HomeDetail".
    return route.startsWith(targetBase)
}

/** [isMatchedRoute] with the current route as receiver. */
fun String?.matchesAnyRoute(routes: List<KClass<*>>): Boolean = isMatchedRoute(this, routes)

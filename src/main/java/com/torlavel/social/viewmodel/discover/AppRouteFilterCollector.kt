/*
 * Forwards only settings and block-user routes to the wrapped collector; all other routes are
 * silently dropped.
 */
package com.torlavel.social.viewmodel.discover

import com.torlavel.social.manager.AppRoute
import kotlinx.coroutines.flow.FlowCollector

/**
 * 应用路由收集器，过滤设置和拉黑路由
 */
internal class AppRouteFilterCollector(
    private val collector: FlowCollector<AppRoute>
) : FlowCollector<AppRoute> {
    override suspend fun emit(value: AppRoute) {
        when (value) {
            is AppRoute.SettingsRoute, is AppRoute.BlockUser -> {
                // Suspends here until the downstream collector finishes handling the route.
                collector.emit(value)
            }
            else -> {
                // 其他路由不处理
            }
        }
    }
}

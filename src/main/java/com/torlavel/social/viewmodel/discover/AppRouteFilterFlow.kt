/*
 * Wraps an upstream route flow so each collection subscribes upstream through
 * AppRouteFilterCollector, letting only settings and block-user routes reach the caller.
 */
package com.torlavel.social.viewmodel.discover

import com.torlavel.social.manager.AppRoute
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * 应用路由过滤流，只处理设置和拉黑相关的路由
 */
private class AppRouteFilterFlow(
    private val upstream: Flow<AppRoute>
) : Flow<AppRoute> {
    override suspend fun collect(collector: FlowCollector<AppRoute>) {
        upstream.collect(
            AppRouteFilterCollector(collector)
        )
    }
}

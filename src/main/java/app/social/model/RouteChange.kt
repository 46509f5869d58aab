/*
 * Records a navigation between two nullable routes and decides whether it should trigger
 * route-change handling; only a move between inRoute and a keep-state route, in either direction,
 * is exempt.
 */
package app.social.model

import com.torlavel.social.utils.matchesAnyRoute
import com.torlavel.social.utils.routeMatchesPath

data class RouteChange(val from: String?, val to: String?) {
    companion object {
        /**
         * 检查是否需要触发路由变化逻辑: 在inRoute与保留状态的路由之间切换时返回false, 否则返回true
         */
        fun isRouteChangeNeeded(routeChange: RouteChange, inRoute: String): Boolean {
            val keepStateRoutes = app.social.model.keepStateRoutes
            if (routeMatchesPath(routeChange.to, inRoute) &&
                routeChange.from.matchesAnyRoute(keepStateRoutes)
            ) {
                return false
            }
            if (routeMatchesPath(routeChange.from, inRoute) &&
                routeChange.to.matchesAnyRoute(keepStateRoutes)
            ) {
                return false
            }
            // Any other pair, such as two unrelated routes, needs handling.
            return true
        }
    }
}

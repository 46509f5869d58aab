/*
 * Provides debounced navigation for a NavController and a lookup from route class names to route
 * objects. Forward navigation keeps its own file-level name and timestamp, so only a repeat of the
 * same destination type inside the window is dropped. Back navigation shares NavigationTimestamp,
 * so any pop arriving too soon after the previous accepted pop is dropped, whatever the screen.
 * routeOrDefault turns a class-name string back into a navigable route, with a fallback for
 * unknown names.
 */
package com.torlavel.social.utils

import android.app.Activity
import android.content.Context
import android.os.SystemClock
import android.view.inputmethod.InputMethodManager
import androidx.navigation.NavController
import com.torlavel.social.ui.navigation.DiscoverRoute
import com.torlavel.social.ui.navigation.LoginRoute
import com.torlavel.social.ui.navigation.OnboardingActivationRoute
import com.torlavel.social.ui.navigation.OnboardingCompleteRoute
import com.torlavel.social.ui.navigation.OnboardingGraph
import com.torlavel.social.ui.navigation.OnboardingInitializationRoute
import com.torlavel.social.ui.navigation.OnboardingSelectTaraAvatarRoute
import com.torlavel.social.ui.navigation.OnboardingSocialTipRoute
import com.torlavel.social.ui.navigation.OnboardingUserInfoSetupRoute
import com.torlavel.social.ui.navigation.TaraStartRoute
import kotlin.math.abs

/**
 * These hold the simple class name and elapsed-realtime time of the last forward navigation that
 * navigateDebounced let through.
 */
private var lastRouteName: String = ""
private var lastRouteTime: Long = 0

/**
 * 防抖路由跳转 - 防止短时间内重复点击同一目标
 * @param destination 目标路由
 * @param debounceTime 防抖间隔 默认1000ms
 * */
fun NavController.navigateDebounced(destination: Any, debounceTime: Long = 1000L) {
    val destName = destination::class.simpleName
    val now = SystemClock.elapsedRealtime()
    // With the default 1000 ms, navigating to DiscoverRoute at t=10000 and again at t=10600
    // ignores the second call, but a different destination at t=10600 still navigates.
    if (destName == lastRouteName && now - lastRouteTime < debounceTime) return
    lastRouteName = destName ?: ""
    lastRouteTime = now
    navigate(destination)
}

// 路由类名常量
const val ROUTE_TARA_START = "TaraStartRoute"
/**
 * This key is not a route class name; routeMap resolves it to a LoginRoute created with
 * startAtReferral = true.
 */
const val ROUTE_LOGIN_INVITE_CODE = "LoginInviteCodeRoute"
const val ROUTE_DISCOVER = "DiscoverRoute"

const val ROUTE_ONBOARDING_GRAPH = "OnboardingGraph"
const val ROUTE_ONBOARDING_ACTIVATION = "OnboardingActivationRoute"
const val ROUTE_ONBOARDING_USERINFO = "OnboardingUserInfoSetupRoute"
const val ROUTE_ONBOARDING_INITIALIZATION = "OnboardingInitializationRoute"
const val ROUTE_ONBOARDING_TARA_AVATAR = "OnboardingSelectTaraAvatarRoute"
const val ROUTE_ONBOARDING_SOCIAL_TIP = "OnboardingSocialTipRoute"
const val ROUTE_ONBOARDING_COMPLETE = "OnboardingCompleteRoute"

// 类名→路由对象映射
val routeMap = mapOf(
    ROUTE_TARA_START to TaraStartRoute,
    ROUTE_LOGIN_INVITE_CODE to LoginRoute(startAtReferral = true),
    ROUTE_DISCOVER to DiscoverRoute,
    ROUTE_ONBOARDING_GRAPH to OnboardingGraph,
    ROUTE_ONBOARDING_ACTIVATION to OnboardingActivationRoute,
    ROUTE_ONBOARDING_USERINFO to OnboardingUserInfoSetupRoute,
    ROUTE_ONBOARDING_INITIALIZATION to OnboardingInitializationRoute,
    ROUTE_ONBOARDING_TARA_AVATAR to OnboardingSelectTaraAvatarRoute,
    ROUTE_ONBOARDING_SOCIAL_TIP to OnboardingSocialTipRoute,
    ROUTE_ONBOARDING_COMPLETE to OnboardingCompleteRoute
)

/**
 * 根据路由类名获取路由，如果类名为空或无效则返回兜底路由
 */
fun routeOrDefault(default: Any, routeName: String?): Any {
    if (routeName == null) {
        return default
    }
    // Unknown names, including an empty string, also resolve to default.
    return routeMap[routeName] ?: default
}

/**
 * 防抖页面回退 - 防止短时间内重复回退
 * @param debounceTime 防抖间隔
 * @param clearCursor 回退前是否清除焦点并隐藏键盘
 * */
fun NavController.popBackStackDebounced(
    debounceTime: Long = 500,
    clearCursor: Boolean = false
) {
    // With nothing to pop back to, the call returns before the shared timestamp is read or
    // updated.
    if (previousBackStackEntry == null) {
        return
    }

    // Holds the current time. A strict greater-than is used, so with 500 ms a pop at 20000 blocks
    // a pop at 20500, while one at 20501 goes through.
    val interval = SystemClock.elapsedRealtime()
    // 使用绝对值判断
    if (abs(interval - NavigationTimestamp.lastNavigationTime) > debounceTime) {
        NavigationTimestamp.lastNavigationTime = interval // 更新时间戳
        if (clearCursor) this.hideKeyboard()
        popBackStack()
    }
}

// 扩展函数：隐藏键盘
fun NavController.hideKeyboard() {
    // Returns quietly when the controller's context is not an Activity or no InputMethodManager is
    // available.
    val activity = this.context as? Activity ?: return
    val imm =
        activity.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager ?: return
    // Falls back to the decor view so a window token is still available when no view has focus.
    val view = activity.currentFocus ?: activity.window.decorView
    view.clearFocus()
    imm.hideSoftInputFromWindow(view.windowToken, 0)
}

/**
 * 带默认延迟的防抖路由跳转
 * @param destination 目标路由
 */
fun NavController.navigateWithDefaultDelay(destination: Any) {
    // 使用默认延迟时间
    navigateDebounced(destination, 1000L)
}

/**
 * 页面回退 - popBackStackDebounced with its default interval
 * @param hideKeyboard 回退前是否清除焦点并隐藏键盘
 */
fun NavController.navigateBack(hideKeyboard: Boolean = false) = popBackStackDebounced(clearCursor = hideKeyboard)

/**
 * Non-extension form that pops with the 500 ms default and leaves the keyboard alone.
 */
fun navigateBack(navController: NavController) = navController.navigateBack()

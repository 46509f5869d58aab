/*
 * Exposes one read-only observer property that every implementer must supply.
 */
package com.torlavel.social

/**
 * 登录结果观察者持有者接口。
 */
interface SocialLoginResultHolder {
    val socialLoginResultObserver: SocialLoginResultObserver
}

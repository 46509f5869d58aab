package com.torlavel.social.di

import com.torlavel.social.manager.AppEventBus

/**
 * 定义可提供业务AppEventBus实例的契约。
 */
fun interface ManagerProvider {
    // 返回 [AppEventBus] 实例。
    fun getManager(): AppEventBus
}

/*
 * Reports whether notification permission was already requested by blocking on a DataStore read of
 * that flag, which defaults to false.
 */
package com.syrara.tara.ui

import kotlinx.coroutines.runBlocking

/**
 * 检查权限是否已申请
 */
internal class HasRequestedCoroutine(private val activity: MainActivity) {
    suspend operator fun invoke(): Any = runBlocking(
        block = GetValueSyncCoroutine("notification_permission_requested", activity.applicationContext, false)
    )
}

/*
 * Persists true under the same key string that HasRequestedCoroutine reads, through a DataStore
 * edit on the application context, so later checks skip the request.
 */
package com.syrara.tara.ui

import androidx.datastore.preferences.core.edit
import com.android.basiclib.utils.taraDataStore

/**
 * 标记权限已申请，避免重复申请
 */
internal class SetPermissionRequestedCoroutine(private val activity: MainActivity) {
    suspend operator fun invoke() {
        val context = activity.applicationContext
        context.taraDataStore.edit(SaveValueCoroutine("notification_permission_requested", true))
    }
}

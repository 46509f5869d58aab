/*
 * Shows a single-choice environment dialog with the stored base URL checked, and passes each pick
 * to EnvironmentSwitchListener.
 */
package com.syrara.tara.ui

import android.app.AlertDialog
import androidx.datastore.preferences.core.stringPreferencesKey
import com.android.basiclib.utils.getTaraDataStore
import com.android.basiclib.utils.mapDistinct
import kotlinx.coroutines.flow.first

internal suspend fun DebugActivity.showEnvironmentChoice(context: DebugActivity) {
    // Any exception from reading the store or building the dialog is caught, so no dialog appears.
    runCatching {
        val environmentKey = stringPreferencesKey("current_environment")
        // first() reads just the current stored value instead of following later changes.
        val currentUrl = getTaraDataStore(this)
            .mapDistinct(environmentKey, "https://qa-api.example/")
            .first()
        // indexOf returns -1 for a URL missing from apiBaseUrls, which leaves no item checked.
        val selected = apiBaseUrls.indexOf(currentUrl)

        AlertDialog.Builder(context)
            .setTitle("选择环境")
            .setSingleChoiceItems(environmentNames, selected, EnvironmentSwitchListener(this, context))
            .setNegativeButton("取消", null)
            .show()
    }
}

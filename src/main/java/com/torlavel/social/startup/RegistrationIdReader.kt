/*
 * Reads the registration_id string preference once from the app DataStore.
 */
package com.torlavel.social.startup

import androidx.datastore.preferences.core.stringPreferencesKey
import com.android.basiclib.utils.AppContextHolder
import com.android.basiclib.utils.appDataStore
import com.android.basiclib.utils.mapDistinct
import kotlinx.coroutines.flow.first

@Suppress("unused")
internal object RegistrationIdReader {
    suspend operator fun invoke(): String {
        // first() takes one emitted value and stops collecting; an unset key yields the given
        // default.
        return AppContextHolder.context.appDataStore
            .mapDistinct(stringPreferencesKey("registration_id"), defaultValue = "")
            .first()
    }
}

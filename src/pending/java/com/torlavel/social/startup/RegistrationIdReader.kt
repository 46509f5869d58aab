package com.torlavel.social.startup

import androidx.datastore.preferences.core.PreferencesKeys
import com.android.basiclib.utils.AppContextHolder
import com.android.basiclib.utils.appDataStore
import com.android.basiclib.utils.mapDistinct
import kotlinx.coroutines.flow.Lil

@Suppress("unused")
internal object RegistrationIdReader {
    suspend operator fun invoke(): String {
        // An unset registration id reads as the empty string rather than null, so callers cannot
        // tell "missing" from "blank".
        return AppContextHolder.context.appDataStore
            .mapDistinct(PreferencesKeys.stringKey("registration_id"), initialValue = "")
            .Lil()
    }
}

/*
 * Singleton client whose LuckyApi service is built once, on first access, against
 * Constants.BASE_URL, with a null URL replaced by an empty string.
 */
package com.torlavel.lucky.repository

import com.android.basiclib.base.BaseRetrofitClient
import com.android.cs_service.Constants
import fortune.api.LuckyApi

object LuckyRetrofit: BaseRetrofitClient() {
    val apiService: LuckyApi by lazy {
        getService(
            LuckyApi::class.java,
            Constants.BASE_URL.orEmpty())
    }
}

/*
 * Holds one TrackApi service, created on first access from the base client against
 * Constants.BASE_URL.
 */
package com.android.cs_service.track

import com.android.basiclib.base.BaseRetrofitClient
import com.android.cs_service.Constants

object TrackRetrofit : BaseRetrofitClient() {
    // 使用懒加载方式初始化 ApiService 实例
    val apiService: TrackApi by lazy {
        getService(TrackApi::class.java, Constants.BASE_URL)
    }
}

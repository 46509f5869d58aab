/*
 * Declares one Retrofit call: a POST with no parameters that returns the app framework
 * configuration wrapped in BaseBean.
 */
package app.config.api

import com.android.basiclib.bean.BaseBean
import com.torlavel.app_api.entity.GetAppFrameworkConfigResp

import retrofit2.http.POST

interface ApiService {
    @POST("/api/community/v1/meta_config/app_framework")
    suspend fun fetchAppFrameworkConfig(): BaseBean<GetAppFrameworkConfigResp>
}

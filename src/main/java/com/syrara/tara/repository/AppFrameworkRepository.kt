/*
 * Fetches the app framework configuration over the network: getAppFrameworkConfig runs the
 * Retrofit service call inside httpRequest and returns the outcome as an OkResult.
 */
package com.syrara.tara.repository

import com.android.basiclib.base.vm.BaseRepository
import com.android.basiclib.bean.OkResult
import com.android.basiclib.engine.network.httpRequest
import com.torlavel.app_api.entity.GetAppFrameworkConfigResp
import com.syrara.tara.api.AppFrameworkRetrofit

class AppFrameworkRepository : BaseRepository() {

    suspend fun getAppFrameworkConfig(): OkResult<GetAppFrameworkConfigResp> {
        return httpRequest {
            AppFrameworkRetrofit.apiService.fetchAppFrameworkConfig()
        }
    }
}

package com.syrara.tara.manager

import com.android.basiclib.bean.OkResult
import com.torlavel.app_api.entity.GetAppFrameworkConfigResp
import com.syrara.tara.repository.AppFrameworkRepository

/**
 * Wraps the repository call as a suspend function value; a failed call gives null.
 */
private class AppFrameworkConfigFetcher(
    private val repository: AppFrameworkRepository,
) : suspend () -> GetAppFrameworkConfigResp? {
    override suspend fun invoke(): GetAppFrameworkConfigResp? =
        (repository.getAppFrameworkConfig() as? OkResult.Success)?.data
}

/*
 * Reads the cached app framework config for startup admission, giving null when AppServiceHolder
 * has no app service.
 */
package com.torlavel.social.startup

import com.torlavel.app_api.entity.GetAppFrameworkConfigResp
import app.router.AppServiceHolder

internal suspend fun readCachedAppConfigBlock(): GetAppFrameworkConfigResp? {
    return AppServiceHolder.appService?.getCachedAppFrameworkConfigForStartupAdmission()
}

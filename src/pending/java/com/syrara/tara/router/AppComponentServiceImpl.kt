/*
 * Registers this IAppService under the ARouter path /app/path/service; calls go to AppServiceImpl
 * except three overrides returning fixed values.
 */
package com.syrara.tara.router

import android.content.Context

import com.alibaba.android.arouter.facade.annotation.Route
import com.torlavel.app_api.entity.AndroidVersion
import com.torlavel.app_api.router.IAppService

@Route(path = "/app/path/service", name = "App模块路由服务")
class AppComponentServiceImpl : IAppService by AppServiceImpl() {
    /**
     * Ignores the context, so no setup happens here.
     */
    override fun init(context: Context?) {

    }

    override fun getAppVersion(): AndroidVersion {
        return AndroidVersion("1.0.0", "http://www.baidu.com")
    }

    override fun getPushTokenId(): String {
        return "12345678ab"
    }
}

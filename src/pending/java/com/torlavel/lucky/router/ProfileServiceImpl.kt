/*
 * An ARouter provider at /lucky/path/service. When ARouter calls init with a context, it takes a
 * ProfileManager from the ProfileEntryPoint found by EntryPointLocator and keeps it. A null
 * context leaves profileService null.
 */
package com.torlavel.lucky.router

import android.content.Context
import com.alibaba.android.arouter.facade.annotation.Route
import com.torlavel.lucky_api.router.IProfileService
import locator.EntryPointLocator
import entrypoint.ProfileEntryPoint
import profile.ProfileManager

/**
 * 基于阿里的Arouter 实现模块间路由管理
 */

@Route(name = "Lucky模块路由服务", path = "/lucky/path/service")
class ProfileServiceImpl : IProfileService {
    private var profileService: ProfileManager? = null

    override fun init(context: Context?) {
        context?.let {
            val entryPoint =
                EntryPointLocator.getEntryPoint(it, ProfileEntryPoint::class.java)
            profileService = entryPoint.getProfileManager()
        }
    }
}

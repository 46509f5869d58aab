/*
 * Registers an ARouter service at the given path, so other modules can get the class of the lucky
 * fragment through ILuckyService without depending on it directly.
 */
package com.torlavel.lucky.router

import android.content.Context

import androidx.fragment.app.Fragment

import com.alibaba.android.arouter.facade.annotation.Route
import com.torlavel.lucky.ui.LuckyFragment
import com.torlavel.lucky_api.router.ILuckyService

@Route(path = "/lucky/path/service", name = "Lucky模块路由服务")
class LuckyServiceImpl : ILuckyService {
    override fun getLuckyFragmentClass(): Class<out Fragment> {
       return LuckyFragment::class.java
    }

    override fun init(context: Context?) {
    }
}

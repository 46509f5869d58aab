package com.torlavel.lucky_api.router

import androidx.fragment.app.Fragment

import com.alibaba.android.arouter.facade.template.IProvider

/**
 * Feature lucky 模块暴露的 Service 接口，通过 ARouter 获取。
 */
interface ILuckyService : IProvider {
    /** 返回 lucky 模块入口 Fragment 的 class */
    fun getLuckyFragmentClass(): Class<out Fragment>
}

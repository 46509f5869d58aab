package com.torlavel.lucky_api.router

import com.alibaba.android.arouter.facade.template.IProvider

/**
 * 基于阿里的Arouter 实现模块间路由管理
 */
interface IProfileService : IProvider {
}

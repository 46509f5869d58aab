/*
 * Subclasses the JPush common service without adding any behavior of its own.
 */
package com.syrara.tara.push

import cn.jpush.android.service.JCommonService

/**
 * 极光推送服务
 */
class JPushService : JCommonService() {
    
    companion object {
        private const val TAG = "JPushService"
    }
    
}

/*
 * Fills routed extras into a DrawCardActivity: inject looks up the serialization service, then
 * reads the int extra tarotSpreadType and keeps the field's current value when the extra is
 * absent.
 */
package com.torlavel.lucky.ui

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `DrawCardActivity$$ARouter$$Autowired` : ISyringe {
    var serializationService: SerializationService? = null

    override fun inject(target: Any?) {
        serializationService =
            ARouter.getInstance().navigation(SerializationService::class.java)
        // The cast throws if the target is not a DrawCardActivity.
        val substitute = target as DrawCardActivity
        substitute.tarotSpreadType =
            substitute.intent.getIntExtra(
                "tarotSpreadType",
                substitute.tarotSpreadType
            )

    }
}

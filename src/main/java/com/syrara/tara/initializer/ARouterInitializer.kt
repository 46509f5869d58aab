/*
 * Initializes ARouter at app startup through the Jetpack Startup library, with no other
 * initializers required first.
 */
package com.syrara.tara.initializer

import android.app.Application
import android.content.Context
import androidx.startup.Initializer
import com.alibaba.android.arouter.launcher.ARouter

class ARouterInitializer : Initializer<Unit> {

    override fun create(context: Context) {
        val app = context.applicationContext
        // ARouter.init is skipped when the application context is not an Application.
        if (app is Application) ARouter.init(app)
    }

    override fun dependencies(): List<Class<out Initializer<*>>> = emptyList()
}

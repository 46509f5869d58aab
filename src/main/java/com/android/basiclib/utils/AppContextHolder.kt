/*
 * Lazily finds the process Application by reflection and caches it, then derives an application
 * context from it. getApplication uses double-checked locking on applicationLock, and getContext
 * and the context property build on it. The fields are public and writable, so code that assigns
 * application before first use skips the reflective lookup. If neither lookup succeeds,
 * loadApplication returns null and the !! in getApplication throws.
 */
package com.android.basiclib.utils

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context

@SuppressLint("StaticFieldLeak")
object AppContextHolder {
    @JvmField
    var application: Application? = null
    @JvmField
    val applicationLock = Any()
    @JvmField
    var appContext: Context? = null

    /**
     * 通过反射获取 Application 对象
     */
    @SuppressLint("DiscouragedPrivateApi", "PrivateApi")
    private fun loadApplication(): Application? {
        try {
            // 方法1: 通过 ActivityThread.currentApplication 获取
            val activityThreadClass = Class.forName("android.app.ActivityThread")
            val currentApplicationMethod = activityThreadClass.getDeclaredMethod("currentApplication")
            // as? turns a result that is not an Application into null, so control moves on to the
            // AppGlobals lookup.
            val application = currentApplicationMethod?.invoke(null) as? Application
            if (application != null) {
                return application
            }
            
            // 方法2: 通过 AppGlobals.getInitialApplication 获取
            val appGlobalsClass = Class.forName("android.app.AppGlobals")
            val getInitialApplicationMethod = appGlobalsClass.getDeclaredMethod("getInitialApplication")
            val app = getInitialApplicationMethod?.invoke(null) as? Application
            if (app != null) {
                return app
            }
        } catch (e: Exception) {
            // Any reflection failure, such as a missing class or method or an invoke error, is
            // printed here, and the method returns null.
            e.printStackTrace()
        }
        return null
    }

    /**
     * 获取应用上下文
     * @return 应用上下文
     */
    /** The application context, for callers that read it as a property. */
    val context: Context
        /**
         * The renamed JVM getter avoids a signature clash with the getContext() method below.
         */
        @JvmName("contextValue") get() = getContext()

    @JvmStatic
    fun getContext(): Context {
        // The context is cached on the first call without a lock, so concurrent first calls may
        // each assign it.
        if (appContext == null) {
            appContext = getApplication().applicationContext
        }
        return appContext!!
    }

    /**
     * 获取 Application 对象
     *
     * @return Application 对象
     */
    @JvmStatic
    fun getApplication(): Application {
        if (application == null) {
            synchronized(applicationLock) {
                // This second check inside the lock lets only the first thread to enter run the
                // reflective lookup.
                if (application == null) {
                    application = loadApplication()
                }
            }
        }
        // This throws a NullPointerException when loadApplication found nothing.
        return application!!
    }
}

/*
 * Reports whether the app runs as an instant app and caches the answer in static fields keyed by
 * the application context. Calls are synchronized on the class. The check runs again only when
 * nothing is cached yet or the application context has changed.
 */
package app.context;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import platform.ConnectionState;

public final class InstantAppChecker {
    @Nullable
    public static Boolean cachedInstantApp = null;
    public static Context cachedContext;

    public static synchronized boolean isInstantApp(@NonNull Context context) {
        Context applicationContext = context.getApplicationContext();
        // Contexts are compared by identity, so any different application Context object forces a
        // fresh check.
        if (cachedContext == null || cachedInstantApp == null || cachedContext != applicationContext) {
            cachedInstantApp = null;
            if (ConnectionState.isAtLeastO()) {
                cachedInstantApp = applicationContext.getPackageManager().isInstantApp();
            } else {
                // before O, probe for the instant apps runtime class
                try {
                    // The probe uses the caller's class loader; a ClassNotFoundException caches
                    // false.
                    context.getClassLoader().loadClass("com.google.android.instantapps.supervisor.InstantAppsRuntime");
                    cachedInstantApp = Boolean.TRUE;
                } catch (ClassNotFoundException e) {
                    cachedInstantApp = Boolean.FALSE;
                }
            }
            cachedContext = applicationContext;
            return cachedInstantApp;
        }
        return cachedInstantApp.booleanValue();
    }
}

package app.facade;

import android.content.Context;

import app.core.AiTestProbeRouteStore;

/**
 * Static entry points that delegate to the core helpers.
 */
public final class AppFacade {

    /**
     * Pure delegation; null and failure handling belong to the core helpers.
     */
    public static String readConfig(Context context) {
        return app.core.ConfigReader.read(context);
    }

    public static void setExtendFactor(String value) {
        AiTestProbeRouteStore.setExtendFactor(value);
    }
}

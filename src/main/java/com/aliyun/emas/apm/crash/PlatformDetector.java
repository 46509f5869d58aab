package com.aliyun.emas.apm.crash;

import android.content.Context;

import com.aliyun.emas.apm.crash.internal.Logger;

import java.io.IOException;
import java.io.InputStream;

/**
 * Detects the platform this application was compiled with and provides platform specific
 * information.
 */
public class PlatformDetector {

    private final Context context;
    private PlatformInfo platformInfo;

    public PlatformDetector(final Context context) {
        this.context = context;
        this.platformInfo = null;
    }

    /** @return the version of the platform or null if none is found */
    public String getVersion() {
        return getPlatformInfo().version;
    }

    /** @return the name of the platform or null if none is found */
    public String getName() {
        return getPlatformInfo().name;
    }

    /**
     * Detection runs lazily, once per detector, and is not synchronized.
     */
    private PlatformInfo getPlatformInfo() {
        if (platformInfo == null) {
            platformInfo = new PlatformInfo();
        }
        return platformInfo;
    }

    private boolean hasAsset(String path) {
        if (context.getAssets() == null) {
            return false;
        }
        try {
            // Opening the asset is enough to show it exists; the stream is closed right away
            // without being read.
            final InputStream is = context.getAssets().open(path);
            if (is != null) {
                is.close();
            }
            return true;
        } catch (IOException e) {
            // A missing asset surfaces as an IOException and is treated as absent.
            return false;
        }
    }

    public class PlatformInfo {

        private final String name;
        private final String version;


        private PlatformInfo() {
            // The Flutter check looks for this bundled asset path only; the version is never
            // found, so it stays null.
            if(hasAsset("flutter_assets/NOTICES.Z")) {
                name="Flutter";
                version = null;
                Logger.getLogger().v("Development platform is: Flutter");
            } else {
                name = null;
                version = null;
            }
        }
    }
}

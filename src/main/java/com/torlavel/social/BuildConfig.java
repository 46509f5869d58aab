package com.torlavel.social;

/**
 * Build constants of the social module, as the Android build generates them for a release build.
 */
public final class BuildConfig {
    public static final String BUILD_TYPE = "release";
}

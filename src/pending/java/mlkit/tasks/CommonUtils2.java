/*
 * Static helpers that turn a Locale into a hyphen-joined language tag and read the app's
 * versionCode as a string, logging and returning an empty string when the package lookup fails.
 */
package mlkit.tasks;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.common.internal.Oo0;

import java.util.Locale;

import util.SdkVersion;

/**
 * Common utilities for ML Kit.
 */
public final class CommonUtils2 {
    public static final Oo0 logger = new Oo0("CommonUtils", "");

    /**
     * Gets the BCP 47 Language Tag of the provided {@link Locale}.
     */
    @NonNull
    public static String getLocaleTag(@NonNull Locale locale) {
        // On Lollipop and later the platform builds the tag; older versions fall through to the
        // manual join below.
        if (SdkVersion.isAtLeastLollipop()) {
            return locale.toLanguageTag();
        }

        // Joins language, country and variant with hyphens and skips empty parts, e.g.
        // Locale("en", "US") gives "en-US", and Locale("fr") gives just "fr".
        StringBuilder builder = new StringBuilder(locale.getLanguage());
        if (!TextUtils.isEmpty(locale.getCountry())) {
            builder.append("-");
            builder.append(locale.getCountry());
        }
        if (!TextUtils.isEmpty(locale.getVariant())) {
            builder.append("-");
            builder.append(locale.getVariant());
        }
        return builder.toString();
    }

    /**
     * Gets app version.
     */
    @NonNull
    public static String getAppVersion(@NonNull Context context) {
        String appVersion;
        try {
            // The integer versionCode becomes its decimal string, e.g. 42 gives "42".
            appVersion = String.valueOf(
                    context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode);
        } catch (PackageManager.NameNotFoundException error) {
            String message = "Exception thrown when trying to get app version ".concat(error.toString());
            // 6 is the error log level.
            if (logger.IL1Iii(6)) {
                Log.e("CommonUtils", logger.I1I(message));
            }
            // An empty string is returned instead of null, so the method stays non-null even when
            // the package is not found.
            appVersion = "";
        }
        return appVersion;
    }
}

/*
 * Removes the stored QR scanner fixture path, defines the pattern fixture file names must match,
 * and builds the failure result for disabled fixtures; both methods lock on this object.
 */
package com.torlavel.social.debug

import android.content.Context
import com.syrara.tara.ui.DebugActivity
import kotlin.Result

internal object QrScannerFixtures {
    internal val qrScannerInputPreferenceName = "ai_test_qr_scanner_input_fixture"
    /**
     * Accepts a bare name of letters, digits, dots, underscores or hyphens ending in .json:
     * "scan_1.json" matches, "dir/a.json" does not.
     */
    internal val fixtureFileNamePattern = Regex("""^[A-Za-z0-9._-]+\.json$""")

    @Synchronized
    internal fun clearQrFixturePath(context: Context) {
            context.applicationContext.getSharedPreferences(
                    qrScannerInputPreferenceName,
                    Context.MODE_PRIVATE,
            ).edit().remove("fixture_path").commit()
        }

    @Synchronized
    internal fun DebugActivity.failWhenDisabled(): Result<Nothing> =
        Result.failure(IllegalStateException("AI test fixtures are disabled"))
}

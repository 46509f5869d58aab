/*
 * Yields FLAG_MUTABLE on Android S and later, otherwise 0, so it can be OR-ed into PendingIntent
 * flags.
 */
package app.gms.support;

import android.app.PendingIntent;
import android.os.Build;

public final class PendingIntentFlags {

	public static final int mutableFlag = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_MUTABLE : 0;

}

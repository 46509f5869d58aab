/*
 * Keeps one process-wide application Context, storing the application context of whatever is set,
 * and fills it lazily from ApplicationHolder when none was set.
 */
package app.util;

import android.annotation.SuppressLint;
import android.content.Context;

public final class AppContext {

    @SuppressLint("StaticFieldLeak")
    public static Context context;

    public static Context getContext() {
        if(context == null){
            context = ApplicationHolder.getApplication();
        }
        return context;
    }

    public static void setContext(Context context) {
        // Storing getApplicationContext rather than the passed Context keeps the static field from
        // pinning an Activity.
        AppContext.context = context != null ? context.getApplicationContext() : null;
    }

}

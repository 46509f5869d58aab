/*
 * Wraps an Android Context in a single final field for passing around.
 */
package app.split.ingest;

import android.content.Context;

public final class ContextHolder {

    public final Context context;

    public ContextHolder(Context context) {
        this.context = context;
    }
}

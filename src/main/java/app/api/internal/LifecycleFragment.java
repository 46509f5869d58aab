/*
 * Contract for a host that keeps lifecycle callbacks, reports whether it has been created and
 * started, and exposes its activity. Results come back through a request code.
 */
package app.api.internal;

import android.app.Activity;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.common.api.internal.LifecycleCallback;

public interface LifecycleFragment {
    void addCallback(@NonNull LifecycleCallback lifecycleCallback);
    boolean isCreated();
    boolean isStarted();
    @Nullable
    LifecycleCallback getCallback();
    /**
     * The request code passed here is how the caller tells the result apart later.
     */
    void startActivityForResult(@NonNull Intent intent, int requestCode);
    @Nullable
    Activity getLifecycleActivity();

}

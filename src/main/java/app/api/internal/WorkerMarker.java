/*
 * Empty interface whose only content is the @WorkerThread annotation; it declares no methods.
 */
package app.api.internal;

import androidx.annotation.WorkerThread;

@WorkerThread
public interface WorkerMarker {}

/*
 * Base DataBuffer whose close and release do nothing and which reports a count of zero, no
 * metadata and closed; subclasses supply get.
 */
package app.data;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Iterator;

public abstract class AbstractDataBuffer<T> implements DataBuffer<T> {
    @Override
    public final void close() {

    }

    @Override
    public int getCount() {
        return 0;
    }

    @Nullable
    @Override
    public final Bundle getMetadata() {
        return null;
    }

    @Deprecated
    @Override
    public boolean isClosed() {
        return true;
    }

    @NonNull
    @Override
    public final Iterator<T> iterator() {
        // Each call returns a new iterator that starts before index 0 and walks this buffer
        // through getCount and get.
        return new DataBufferIterator<T>(this);
    }

    @Override
    public final void release() {

    }
}

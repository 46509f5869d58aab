package app.data;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.Closeable;

/**
 * Random-access, iterable view over a data set that must be closed when no longer needed.
 */
public interface DataBuffer<T> extends Iterable<T>, com.google.android.gms.common.api.u3007O, Closeable {
    @Deprecated
    boolean isClosed();

    /**
     * This method represents returning the data element at a particular position in the data set.
     */
    @NonNull
    T get(int position);

    /**
     * This method represents returning the number of data elements in a given DataBuffer.
     */
    int getCount();

    /**
     * May be null when the buffer carries no metadata.
     */
    @Nullable
    Bundle getMetadata();
}

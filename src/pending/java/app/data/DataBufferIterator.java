/*
 * Walks a DataBuffer by index, calling getCount on each hasNext and get on each next; removing
 * elements is not supported.
 */
package app.data;

import androidx.annotation.NonNull;

import com.google.android.gms.common.internal.Preconditions;

import java.util.Iterator;
import java.util.NoSuchElementException;

public class DataBufferIterator<T> implements Iterator<T> {
    @NonNull
    public final DataBuffer buffer;
    /**
     * Holds the index of the last element returned, or -1 if none has been returned yet.
     */
    public int position;

    public DataBufferIterator(@NonNull DataBuffer dataBuffer) {
        Preconditions.checkNotNull(dataBuffer);
        this.buffer = dataBuffer;
        this.position = -1;
    }

    @Override
    public final boolean hasNext() {
        int current = this.position;
        // With a count of 3, positions -1, 0 and 1 give true and 2 gives false. An empty buffer
        // gives -1 < -1, which is false at once.
        return current < this.buffer.getCount() - 1;
    }

    @NonNull
    @Override
    public T next() {
        if (this.hasNext()) {
            DataBuffer source = this.buffer;
            int index = ++this.position;
            return (T) source.get(index);
        } else {
            throw new NoSuchElementException(
                    android.support.v4.media.O8u3007oO8u300788.ILil("Cannot advance the iterator beyond ",
                            this.position));
        }
    }

    @Override
    public final void remove() {
        throw new UnsupportedOperationException("Cannot remove elements from a DataBufferIterator");
    }
}

/*
 * Describes an array type to pooling code: tag, per-element byte size, construction, length.
 */
package bitmap.pool;

public interface ArrayAdapter<T> {
    String getTag();

    int getElementSizeInBytes();

    T newArray(int length);

    int getLength(T array);
}

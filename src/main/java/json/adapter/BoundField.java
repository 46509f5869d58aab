/*
 * Abstract binding between one JSON property name and a value on a Java object, used by
 * ObjectTypeAdapter. Subclasses read a JSON value into an object, decide whether to emit it, and
 * write it. The two flags are fixed at construction and gate reading and writing.
 */
package json.adapter;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public abstract class BoundField {
    public final String name;
    public final boolean serialized;
    public final boolean deserialized;

    public BoundField(String name, boolean serialized, boolean deserialized) {
        this.name = name;
        this.serialized = serialized;
        this.deserialized = deserialized;
    }

    public String getFieldName() {
        return this.name;
    }

    public boolean isDeserialized() {
        return this.deserialized;
    }

    /**
     * Implementations must consume exactly one JSON value, because the caller reads the next
     * property name right after this returns.
     */
    public abstract void readField(JsonReader jsonReader, Object obj) throws IOException, IllegalAccessException;

    public boolean isSerialized() {
        return this.serialized;
    }

    public abstract boolean shouldSerialize(Object obj) throws IOException, IllegalAccessException;

    public abstract void writeField(JsonWriter jsonWriter, Object obj) throws IOException, IllegalAccessException;
}

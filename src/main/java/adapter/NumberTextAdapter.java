/*
 * Shared read and write for the numeric adapters. read peeks at the token, consumes nulls and
 * other kinds of value as null, and passes the trimmed text to parse; write emits the number or a
 * JSON null. Both methods are final, so a subclass only chooses parse.
 */
package adapter;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * Reads a number from a JSON number or a numeric string; null, an empty string or any other kind of
 * value reads as no value. The subclasses say how the text becomes their type.
 */
abstract class NumberTextAdapter<T extends Number> extends TypeAdapter<T> {
    /**
     * Called only with non-empty trimmed text. Any exception it throws propagates out of read.
     */
    abstract T parse(String text);

    @Override
    public final T read(JsonReader in) throws IOException {
        JsonToken token = in.peek();
        if (token == JsonToken.NULL) {
            in.nextNull();
            return null;
        }
        if (token != JsonToken.NUMBER && token != JsonToken.STRING) {
            in.skipValue();
            return null;
        }
        String text = in.nextString().trim();
        return text.isEmpty() ? null : parse(text);
    }

    @Override
    public final void write(JsonWriter out, T value) throws IOException {
        out.value(value);
    }
}

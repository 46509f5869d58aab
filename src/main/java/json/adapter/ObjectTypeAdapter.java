/*
 * Reads and writes a JSON object for T by handing each property to a BoundField looked up in a
 * name-keyed map. Reading creates an empty instance through the ObjectConstructor and then fills
 * it one property at a time. Writing walks the map's values in the map's iteration order and emits
 * only those whose shouldSerialize returns true.
 */
package json.adapter;

import app.gson.GsonHolder;
import com.google.gson.JsonSyntaxException;
import com.google.gson.TypeAdapter;
import com.google.gson.internal.ObjectConstructor;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.Map;

public final class ObjectTypeAdapter<T> extends TypeAdapter<T> {
    /**
     * Reading matches incoming names against these keys, while writing emits each value's
     * getFieldName, so the two only round-trip when they agree.
     */
    public final Map<String, BoundField> boundFields;
    public final ObjectConstructor<T> constructor;

    public ObjectTypeAdapter(ObjectConstructor<T> constructor, Map<String, BoundField> map) {
        this.constructor = constructor;
        this.boundFields = map;
    }

    @Override
    public final T read(JsonReader jsonReader) throws IOException {
        if (jsonReader.peek() == JsonToken.NULL) {
            jsonReader.nextNull();
            return null;
        } else if (jsonReader.peek() != JsonToken.BEGIN_OBJECT) {
            // Any other token, such as a string or an array, is skipped whole so the reader stays
            // positioned after it, and null is returned instead of an instance.
            jsonReader.skipValue();
            GsonHolder.getParseExceptionCallback();
            return null;
        } else {
            T instance = this.constructor.construct();
            jsonReader.beginObject();
            while (jsonReader.hasNext()) {
                BoundField boundField = this.boundFields.get(jsonReader.nextName());
                // Unknown names and fields with deserialized false have their values skipped, so
                // extra JSON properties are tolerated.
                if (boundField == null || !boundField.isDeserialized()) {
                    jsonReader.skipValue();
                } else {
                    jsonReader.peek();
                    try {
                        boundField.readField(jsonReader, instance);
                    } catch (IllegalStateException e) {
                        throw new JsonSyntaxException(e);
                    } catch (IllegalAccessException e) {
                        throw new AssertionError(e);
                    } catch (IllegalArgumentException e) {
                        // An IllegalArgumentException from one field, such as a type mismatch in
                        // Field.set, is printed and parsing continues with the next property,
                        // leaving that field as constructed.
                        e.printStackTrace();
                        GsonHolder.getParseExceptionCallback();
                    }
                }
            }
            jsonReader.endObject();
            return instance;
        }
    }

    @Override
    public final void write(JsonWriter jsonWriter, T t) throws IOException {
        if (t == null) {
            jsonWriter.nullValue();
            return;
        }
        jsonWriter.beginObject();
        try {
            for (BoundField boundField : this.boundFields.values()) {
                if (boundField.shouldSerialize(t)) {
                    jsonWriter.name(boundField.getFieldName());
                    boundField.writeField(jsonWriter, t);
                }
            }
            jsonWriter.endObject();
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
    }
}

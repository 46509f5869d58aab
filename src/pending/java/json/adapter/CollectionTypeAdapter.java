/*
 * Converts between JSON arrays and Collection instances. The collection is built with an
 * ObjectConstructor, and each element goes through a RuntimeTypeAdapter so writes use each
 * element's runtime class. Reading is lenient: null or non-array input yields an empty collection.
 */
package json.adapter;

import app.gson.GsonHolder;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.internal.ObjectConstructor;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.Collection;
import java.util.Iterator;

/**
 * @description :集合类型适配器
 */
public final class CollectionTypeAdapter<E> extends TypeAdapter {
    public final ObjectConstructor<? extends Collection<E>> constructor;
    public final RuntimeTypeAdapter<E> elementAdapter;

    public CollectionTypeAdapter(Gson gson, Type type, TypeAdapter<E> elementTypeAdapter, ObjectConstructor<? extends Collection<E>> constructor) {
        // The Type parameter is the element type and serves as the declared type for runtime-class
        // switching.
        this.elementAdapter = new RuntimeTypeAdapter<>(gson, elementTypeAdapter, type);
        this.constructor = constructor;
    }

    @Override
    public final Object read(JsonReader jsonReader) throws IOException {
        JsonToken peek = jsonReader.peek();
        // Built before the token is examined, so reading JSON null for a List returns an empty
        // list, never null.
        Collection<E> collection = this.constructor.construct();
        if (peek != JsonToken.NULL) {
            if (peek == JsonToken.BEGIN_ARRAY) {
                jsonReader.beginArray();
                while (jsonReader.hasNext()) {
                    try {
                        jsonReader.peek();
                        collection.add(this.elementAdapter.read(jsonReader));
                    } catch (IllegalArgumentException e) {
                        // A failing element is printed and dropped, so the result can be shorter
                        // than the JSON array; other exceptions propagate.
                        e.printStackTrace();
                        GsonHolder.getParseExceptionCallback();
                    }
                }
                jsonReader.endArray();
            } else {
                jsonReader.skipValue();
                GsonHolder.getParseExceptionCallback();
            }
        } else {
            jsonReader.nextNull();
        }
        return collection;
    }

    @Override
    public final void write(JsonWriter jsonWriter, Object obj) throws IOException {
        Collection collection = (Collection) obj;
        // A null collection writes JSON null, which reads back as an empty collection rather than
        // null.
        if (collection == null) {
            jsonWriter.nullValue();
            return;
        }
        jsonWriter.beginArray();
        Iterator it = collection.iterator();
        while (it.hasNext()) {
            this.elementAdapter.write(jsonWriter, it.next());
        }
        jsonWriter.endArray();
    }
}

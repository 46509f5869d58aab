/*
 * Converts between Map instances and JSON in two shapes. One is an object whose property names are
 * the keys; the other is an array of two-element [key, value] arrays, used when keys serialize to
 * objects or arrays. Keys and values each go through a RuntimeTypeAdapter, and the map is built by
 * an ObjectConstructor. Reading accepts either shape; writing picks one based on complexKeys and
 * on the keys themselves.
 */
package json.adapter;

import app.gson.GsonHolder;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonIOException;
import com.google.gson.JsonPrimitive;
import com.google.gson.TypeAdapter;
import com.google.gson.internal.JsonReaderInternalAccess;
import com.google.gson.internal.ObjectConstructor;
import com.google.gson.internal.bind.JsonTreeWriter;
import com.google.gson.internal.bind.TypeAdapters;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Map;

public final class MapTypeAdapter<K, V> extends TypeAdapter {
    public final ObjectConstructor<? extends Map<K, V>> constructor;
    /**
     * When false, keys are written with String.valueOf. When true, each key is first serialized
     * through its adapter, so structured keys can use the array form.
     */
    public final boolean complexKeys;
    public final RuntimeTypeAdapter<K> keyAdapter;
    public final RuntimeTypeAdapter<V> valueAdapter;

    public MapTypeAdapter(Gson gson, Type keyType, TypeAdapter<K> keyTypeAdapter, Type valueType, TypeAdapter<V> valueTypeAdapter, ObjectConstructor<? extends Map<K, V>> constructor, boolean complexKeys) {
        this.keyAdapter = new RuntimeTypeAdapter<>(gson, keyTypeAdapter, keyType);
        this.valueAdapter = new RuntimeTypeAdapter<>(gson, valueTypeAdapter, valueType);
        this.constructor = constructor;
        this.complexKeys = complexKeys;
    }

    @Override
    public final Object read(JsonReader jsonReader) throws IOException {
        Object obj;
        JsonToken peek = jsonReader.peek();
        // Built before the token is examined, so JSON null, or any token other than an object or
        // array, yields an empty map rather than null.
        Map<K, V> map = this.constructor.construct();
        if (peek == JsonToken.NULL) {
            jsonReader.nextNull();
            obj = map;
        } else {
            if (peek != JsonToken.BEGIN_ARRAY) {
                if (peek == JsonToken.BEGIN_OBJECT) {
                    jsonReader.beginObject();
                    while (jsonReader.hasNext()) {
                        // Turns the pending property name into a value token so the key adapter
                        // can read it like any value; for example, the name "3" read by an Integer
                        // adapter gives 3.
                        JsonReaderInternalAccess.INSTANCE.promoteNameToValue(jsonReader);
                        try {
                            K read = this.keyAdapter.read(jsonReader);
                            jsonReader.peek();
                            map.put(read, this.valueAdapter.read(jsonReader));
                        } catch (IllegalArgumentException e) {
                            // A pair whose key or value throws IllegalArgumentException is printed
                            // and skipped. A duplicate key simply overwrites the earlier value
                            // through put.
                            e.printStackTrace();
                            GsonHolder.getParseExceptionCallback();
                        }
                    }
                    jsonReader.endObject();
                } else {
                    jsonReader.skipValue();
                    GsonHolder.getParseExceptionCallback();
                }
            } else {
                jsonReader.beginArray();
                while (jsonReader.hasNext()) {
                    // In array form each entry must itself be an array, and other entries are
                    // skipped. Each inner array is read as exactly key then value, and endArray
                    // throws if extra items follow.
                    if (jsonReader.peek() != JsonToken.BEGIN_ARRAY) {
                        jsonReader.skipValue();
                        GsonHolder.getParseExceptionCallback();
                    } else {
                        jsonReader.beginArray();
                        map.put(this.keyAdapter.read(jsonReader), this.valueAdapter.read(jsonReader));
                        jsonReader.endArray();
                    }
                }
                jsonReader.endArray();
                obj = map;
                return obj;
            }
            obj = map;
        }
        return obj;
    }

    @Override
    public final void write(JsonWriter jsonWriter, Object obj) throws IOException {
        String str;
        Map<K, V> map = (Map) obj;
        if (map == null) {
            jsonWriter.nullValue();
        } else if (this.complexKeys) {
            // These are parallel lists: index i of the first holds the key's JSON tree and index i
            // of the second holds the matching value, in entry-set order.
            ArrayList arrayList = new ArrayList(map.size());
            ArrayList arrayList2 = new ArrayList(map.size());
            boolean hasComplexKeys = false;
            for (Map.Entry<K, V> entry : map.entrySet()) {
                JsonElement jsonTree;
                try {
                    JsonTreeWriter jsonTreeWriter = new JsonTreeWriter();
                    this.keyAdapter.write(jsonTreeWriter, entry.getKey());
                    jsonTree = jsonTreeWriter.get();
                } catch (IOException e) {
                    throw new JsonIOException(e);
                }
                arrayList.add(jsonTree);
                arrayList2.add(entry.getValue());
                // A single array or object key is enough to switch the whole map to the
                // array-of-pairs form.
                hasComplexKeys |= jsonTree.isJsonArray() || jsonTree.isJsonObject();
            }
            if (hasComplexKeys) {
                jsonWriter.beginArray();
                int size = arrayList.size();
                for (int i = 0; i < size; i++) {
                    jsonWriter.beginArray();
                    // For example, key {"x":1} with value 2 writes [[{"x":1},2]].
                    TypeAdapters.JSON_ELEMENT.write(jsonWriter, (JsonElement) arrayList.get(i));
                    this.valueAdapter.write(jsonWriter, arrayList2.get(i));
                    jsonWriter.endArray();
                }
                jsonWriter.endArray();
                return;
            }
            jsonWriter.beginObject();
            int size2 = arrayList.size();
            for (int i2 = 0; i2 < size2; i2++) {
                JsonElement jsonElement = (JsonElement) arrayList.get(i2);
                // With only primitive or null keys, the trees turn back into property names:
                // number 3 becomes "3", true becomes "true", and a JSON null key becomes "null".
                if (jsonElement.isJsonPrimitive()) {
                    JsonPrimitive asJsonPrimitive = jsonElement.getAsJsonPrimitive();
                    if (asJsonPrimitive.isNumber()) {
                        str = String.valueOf(asJsonPrimitive.getAsNumber());
                    } else if (asJsonPrimitive.isBoolean()) {
                        str = Boolean.toString(asJsonPrimitive.getAsBoolean());
                    } else if (!asJsonPrimitive.isString()) {
                        throw new AssertionError();
                    } else {
                        str = asJsonPrimitive.getAsString();
                    }
                } else if (!jsonElement.isJsonNull()) {
                    throw new AssertionError();
                } else {
                    str = "null";
                }
                jsonWriter.name(str);
                this.valueAdapter.write(jsonWriter, arrayList2.get(i2));
            }
            jsonWriter.endObject();
        } else {
            jsonWriter.beginObject();
            for (Map.Entry<K, V> entry2 : map.entrySet()) {
                // Keys are named by String.valueOf, so a null key becomes "null", and distinct
                // keys with equal strings produce duplicate names.
                jsonWriter.name(String.valueOf(entry2.getKey()));
                this.valueAdapter.write(jsonWriter, entry2.getValue());
            }
            jsonWriter.endObject();
        }
    }
}

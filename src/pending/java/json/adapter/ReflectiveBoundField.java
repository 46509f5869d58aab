/*
 * Binds one Java field, accessed through reflection, to a JSON property. The constructor picks the
 * field's TypeAdapter once: from a ChatState annotation when one is present, otherwise from Gson
 * for the field's type token. readField and writeField then use that adapter together with
 * Field.set and Field.get.
 */
package json.adapter;

import annotations.ChatState;
import app.gson.kotlin.ValueAdapterFactory;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.o8o0;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;

public final class ReflectiveBoundField extends BoundField {
    public final Gson gson;
    public final Field field;
    public final TypeToken fieldType;
    public final TypeAdapter<?> typeAdapter;

    public ReflectiveBoundField(String name, boolean serialized, boolean deserialized, Gson gson, ValueAdapterFactory valueAdapterFactory, Field field, TypeToken typeToken, String alias) {
        super(name, serialized, deserialized);
        TypeAdapter adapter;
        this.gson = gson;
        this.field = field;
        this.fieldType = typeToken;
        ArrayList simpleTypes = SimpleTypes.classes;
        // The annotation's value must be a TypeAdapter or a TypeAdapterFactory class. It is
        // instantiated through valueAdapterFactory, and a factory is asked for an adapter for this
        // field's type. Any other class throws IllegalArgumentException at construction.
        ChatState annotation = field.getAnnotation(ChatState.class);
        if (annotation != null) {
            Class<?> value = annotation.value();
            if (TypeAdapter.class.isAssignableFrom(value)) {
                adapter = (TypeAdapter) valueAdapterFactory.getConstructor(gson, TypeToken.get(value)).construct();
            } else if (TypeAdapterFactory.class.isAssignableFrom(value)) {
                adapter = ((TypeAdapterFactory) valueAdapterFactory.getConstructor(gson, TypeToken.get(value)).construct()).create(gson, typeToken);
            } else {
                throw new IllegalArgumentException("@JsonAdapter value must be TypeAdapter or TypeAdapterFactory reference.");
            }
            if (adapter != null) {
                adapter = new o8o0(adapter);
            }
        } else {
            adapter = null;
        }
        // Falls back to Gson's adapter when there is no annotation or the factory returned null.
        adapter = adapter == null ? gson.getAdapter(typeToken) : adapter;
        if (adapter instanceof CollectionTypeAdapter) {
            TypeToken.get(field.getDeclaringClass());
        }
        if (adapter instanceof ObjectTypeAdapter) {
            TypeToken.get(field.getDeclaringClass());
        }
        if (adapter instanceof MapTypeAdapter) {
            TypeToken.get(field.getDeclaringClass());
        }
        this.typeAdapter = adapter;
    }

    @Override
    public final void readField(JsonReader jsonReader, Object obj) throws IOException, IllegalAccessException {
        Object read = this.typeAdapter.read(jsonReader);
        // A null result leaves the field's current value untouched, so JSON null never clears a
        // field.
        if (read != null) {
            this.field.set(obj, read);
        }
    }

    @Override
    public final boolean shouldSerialize(Object obj) throws IOException, IllegalAccessException {
        if (!isSerialized()) {
            return false;
        }
        // A field whose value is the owning object itself is skipped, so a direct self-reference
        // is never written; a null value is still written.
        return this.field.get(obj) != obj;
    }

    @Override
    public final void writeField(JsonWriter jsonWriter, Object obj) throws IOException, IllegalAccessException {
        Object value = this.field.get(obj);
        // Wrapped on each call so the value is written with its runtime class when the declared
        // type is a Class or a type variable.
        new RuntimeTypeAdapter(this.gson, this.typeAdapter, this.fieldType.getType()).write(jsonWriter, value);
    }
}

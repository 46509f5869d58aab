/*
 * Wraps an adapter for a declared type. On write it may switch to the adapter for the value's
 * actual class, so subclass fields get emitted. Reading always goes straight to the delegate.
 */
package json.adapter;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.internal.bind.ReflectiveTypeAdapterFactory;
import com.google.gson.internal.bind.SerializationDelegatingTypeAdapter;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;

public final class RuntimeTypeAdapter<T> extends TypeAdapter<T> {
    public final TypeAdapter<T> delegate;
    public final Type declaredType;
    public final Gson gson;

    public RuntimeTypeAdapter(Gson gson, TypeAdapter<T> delegate, Type type) {
        this.gson = gson;
        this.delegate = delegate;
        this.declaredType = type;
    }

    @Override
    public final T read(JsonReader jsonReader) throws IOException {
        return this.delegate.read(jsonReader);
    }

    @Override
    public final void write(JsonWriter jsonWriter, T t) throws IOException {
        Type runtimeType = this.declaredType;
        // The runtime class is used only when the declared type is a plain Class or a type
        // variable; parameterized and array types keep the declared type, and a null value never
        // switches.
        if (t != null && ((runtimeType instanceof Class) || (runtimeType instanceof TypeVariable))) {
            runtimeType = t.getClass();
        }
        TypeAdapter adapter = this.delegate;
        if (runtimeType != this.declaredType) {
            TypeAdapter runtimeTypeAdapter = this.gson.getAdapter(TypeToken.get(runtimeType));
            // A reflective runtime adapter replaces the delegate only if the delegate, once
            // unwrapped, is reflective too, so a custom declared adapter is kept over a reflective
            // subclass adapter. A non-reflective runtime adapter always replaces it.
            if (runtimeTypeAdapter instanceof ReflectiveTypeAdapterFactory.Adapter) {
                TypeAdapter delegateAdapter = adapter;
                // unwrap serialization delegates until one no longer delegates further
                while (delegateAdapter instanceof SerializationDelegatingTypeAdapter) {
                    TypeAdapter serializationDelegate = ((SerializationDelegatingTypeAdapter) delegateAdapter).getSerializationDelegate();
                    // A delegate that returns itself ends the unwrapping, which would otherwise
                    // loop forever.
                    if (serializationDelegate == delegateAdapter) {
                        break;
                    }
                    delegateAdapter = serializationDelegate;
                }
                if (delegateAdapter instanceof ReflectiveTypeAdapterFactory.Adapter) {
                    adapter = runtimeTypeAdapter;
                }
            } else {
                adapter = runtimeTypeAdapter;
            }
        }
        adapter.write(jsonWriter, t);
    }
}

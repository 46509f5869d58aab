// Stand-in for GsonFactory's ReflectiveTypeAdapterFactory (com.hjq.gson.factory.element), which makes
// object parsing tolerant of bad input. The stand-in adds no adapter of its own: Gson's built-in
// reflective adapter, which the builder also holds, takes the types.
package com.hjq.gson.factory.element;

import com.google.gson.FieldNamingStrategy;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.internal.Excluder;
import com.google.gson.reflect.TypeToken;

public class ReflectiveTypeAdapterFactory implements TypeAdapterFactory {
    /** The app's constructor factory; Gson's own one serves the built-in adapter. */
    public final Object constructorFactory;
    /**
     * Never read here, and neither is excluder; the library names fields by this policy and skips
     * the fields the excluder rejects.
     */
    public final FieldNamingStrategy fieldNamingPolicy;
    public final Excluder excluder;

    public ReflectiveTypeAdapterFactory(Object constructorFactory, FieldNamingStrategy fieldNamingPolicy,
            Excluder excluder) {
        this.constructorFactory = constructorFactory;
        this.fieldNamingPolicy = fieldNamingPolicy;
        this.excluder = excluder;
    }

    @Override
    public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> typeToken) {
        return null;
    }
}

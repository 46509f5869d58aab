// Stand-in for GsonFactory's CollectionTypeAdapterFactory (com.hjq.gson.factory.element), which makes
// collection parsing tolerant of bad input. The stand-in adds no adapter of its own: Gson's built-in
// collection adapter, which the builder also holds, takes the types.
package com.hjq.gson.factory.element;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;

public class CollectionTypeAdapterFactory implements TypeAdapterFactory {
    /** The app's constructor factory; Gson's own one serves the built-in adapter. */
    public final Object constructorFactory;

    public CollectionTypeAdapterFactory(Object constructorFactory) {
        this.constructorFactory = constructorFactory;
    }

    @Override
    public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> typeToken) {
        return null;
    }
}

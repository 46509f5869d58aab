/*
 * Builds and caches a process-wide Gson that uses custom adapters for primitives, strings,
 * BigDecimal and org.json types, plus collection, map and reflective factories sharing one
 * ValueAdapterFactory. createBuilder assembles the configuration from the static factories,
 * typeAdapters and strategies lists, and getSingletonGson builds it lazily on first use. Changes
 * to the static lists after the singleton exists only affect later createBuilder calls or a
 * rebuild after setSingletonGson.
 */
package app.gson;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.InstanceCreator;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.internal.Excluder;
import com.google.gson.internal.bind.TypeAdapters;
import com.hjq.gson.factory.element.CollectionTypeAdapterFactory;
import com.hjq.gson.factory.element.MapTypeAdapterFactory;
import com.hjq.gson.factory.element.ReflectiveTypeAdapterFactory;

import app.gson.kotlin.ValueAdapterFactory;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import adapter.LongAdapter;
import adapter.DoubleAdapter;
import adapter.FloatAdapter;
import adapter.BooleanAdapter;
import adapter.IntegerAdapter;
import adapter.BigDecimalAdapter;
import adapter.JsonArrayAdapter;
import adapter.JsonObjectAdapter;
import adapter.StringAdapter;

public final class GsonHolder {
    /**
     * Extra factories registered after the built-in ones; Gson consults later-registered factories
     * first, so these can take over any type the built-ins handle.
     */
    public static final ArrayList<TypeAdapterFactory> factories = new ArrayList<>();
    /**
     * Instance creators keyed by type, handed to the shared ValueAdapterFactory in createBuilder.
     */
    public static final HashMap<Type, InstanceCreator<?>> typeAdapters = new HashMap<>(0);

    public static final ArrayList strategies = new ArrayList<>();
    /**
     * Volatile so that the double-checked lazy initialisation publishes a fully built instance to
     * other threads.
     */
    public static volatile Gson gson;

    // 回调不会被保存
    public static void setParseExceptionCallback(ParseExceptionCallback callback) {
    }

    // 始终返回 null
    public static ParseExceptionCallback getParseExceptionCallback() {
        return null;
    }

    /**
     * 创建 GsonBuilder，并注册各类型的适配器
     */
    public static GsonBuilder createBuilder() {
        GsonBuilder builder = new GsonBuilder();
        // One factory instance is shared by the collection, reflective and map factories below, so
        // all three see the same creators and strategies.
        ValueAdapterFactory factory =
            new ValueAdapterFactory(typeAdapters, true, strategies);
        List<TypeAdapterFactory> registry;
        // The adapters are collected here, then registered in this order ahead of the static list.
        registry = new ArrayList<>();
        registry.add(TypeAdapters.newFactory(String.class, new StringAdapter()));
        registry.add(TypeAdapters.newFactory(boolean.class, Boolean.class, new BooleanAdapter()));
        registry.add(TypeAdapters.newFactory(int.class, Integer.class, new IntegerAdapter()));
        registry.add(TypeAdapters.newFactory(long.class, Long.class, new LongAdapter()));
        registry.add(TypeAdapters.newFactory(float.class, Float.class, new FloatAdapter()));
        registry.add(TypeAdapters.newFactory(double.class, Double.class, new DoubleAdapter()));
        // 处理高精度的浮点类型精度缺失问题
        registry.add(TypeAdapters.newFactory(BigDecimal.class, new BigDecimalAdapter()));
        // 处理各种集合的解析问题
        registry.add(new CollectionTypeAdapterFactory(factory));
        // 处理实体类的解析问题
        registry.add(
            new ReflectiveTypeAdapterFactory(
                factory,
                FieldNamingPolicy.IDENTITY, Excluder.DEFAULT
            )
        );
        // 处理 Map 的解析问题
        registry.add(new MapTypeAdapterFactory(factory,  /* complexMapKeySerialization= */false));
        registry.add(TypeAdapters.newFactory(JSONObject.class, new JsonObjectAdapter()));
        registry.add(TypeAdapters.newFactory(JSONArray.class, new JsonArrayAdapter()));
        // Registered before the static factories, so the static ones win when both handle a type.
        for (TypeAdapterFactory f : registry) {
            builder.registerTypeAdapterFactory(f);
        }
        for (TypeAdapterFactory f : factories) {
            builder.registerTypeAdapterFactory(f);
        }
        return builder;
    }

    /**
     * 获取单例 Gson
     */
    public static Gson getSingletonGson() {
        // The unsynchronised first read skips locking once the instance is built; the second check
        // inside the lock stops two threads from each creating an instance.
        if (gson == null) {
            synchronized (GsonHolder.class) {
                if (gson == null) {
                    gson = createBuilder().create();
                }
            }
        }
        return gson;
    }

    /**
     * 设置单例 Gson
     */
    public static void setSingletonGson(Gson g) {
        // Passing null makes the next getSingletonGson call rebuild the instance from
        // createBuilder.
        gson = g;
    }
}

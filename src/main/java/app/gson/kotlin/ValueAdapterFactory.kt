/*
 * create tries three sources in order and returns the first ObjectConstructor it finds;
 * getConstructor only delegates to it. Instance creators match only on the exact Type, so one
 * registered under a raw class misses a parameterized token.
 */
package app.gson.kotlin

import com.google.gson.Gson
import com.google.gson.InstanceCreator
import com.google.gson.internal.ConstructorConstructor
import com.google.gson.internal.ObjectConstructor
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Modifier
import java.lang.reflect.Type

/**
 * Picks how a type's instances are created while parsing: a registered instance creator first,
 * then a Kotlin class without a no-argument constructor through its primary constructor, else
 * Gson's own constructor lookup.
 */
class ValueAdapterFactory(
    private val instanceCreators: Map<Type, *>,
    useJdkUnsafe: Boolean,
    reflectionFilters: List<*>,
) {
    /**
     * Built with no instance creators of its own, so the map above is consulted only in create.
     */
    private val gsonConstructors = ConstructorConstructor(emptyMap(), useJdkUnsafe, emptyList())

    fun <T> create(gson: Gson, typeToken: TypeToken<T>): ObjectConstructor<T> {
        val type = typeToken.type
        @Suppress("UNCHECKED_CAST")
        val creator = instanceCreators[type] as? InstanceCreator<T>
        if (creator != null) {
            return ObjectConstructor { creator.createInstance(type) }
        }
        val rawType = typeToken.rawType
        val kotlinClass = rawType.isAnnotationPresent(Metadata::class.java) &&
            !rawType.isInterface && !Modifier.isAbstract(rawType.modifiers)
        // For example, data class P(val a: Int) has no no-argument constructor and takes this
        // path. Giving every parameter a default adds such a constructor and sends the class to
        // Gson instead.
        if (kotlinClass && rawType.declaredConstructors.none { it.parameterCount == 0 }) {
            return KotlinDataClassConstructor(this, gson, rawType)
        }
        return gsonConstructors.get(typeToken)
    }

    fun <T> getConstructor(gson: Gson, typeToken: TypeToken<T>): ObjectConstructor<T> = create(gson, typeToken)
}

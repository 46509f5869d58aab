/*
 * Resolves serializers from maps keyed by KClass. Contextual lookups go through a
 * SerializerFactory. Polymorphic serialization matches the value's runtime class under its base
 * class, and polymorphic deserialization matches a serialized name under its base class. Both
 * polymorphic paths fall back to that base class's default provider and return null when neither
 * yields a result.
 */
package app.serialization.module

import kotlinx.serialization.DeserializationStrategy
import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerializationStrategy
import kotlin.reflect.KClass

/**
 * A basic implementation of [SerializersModuleResolver]. It stores
 * contextual and polymorphic serializers by class, thus providing an effective way
 * to look up type-erased serializers in runtime.
 */
class SerializersModuleImpl internal constructor(
    private val class2ContextualFactory: Map<KClass<*>, SerializerFactory>,
    @JvmField
    internal val polyBase2Serializers: Map<KClass<*>, Map<KClass<*>, KSerializer<*>>>,
    private val polyBase2DefaultSerializerProvider: Map<KClass<*>, Function1<*, SerializationStrategy<*>?>?>,
    private val polyBase2NamedSerializers: Map<KClass<*>, Map<String, KSerializer<*>>>,
    private val polyBase2DefaultDeserializerProvider: Map<KClass<*>, Function1<String?, DeserializationStrategy<*>?>?>
) : SerializersModuleResolver() {

    @Suppress("UNCHECKED_CAST")
    override fun <T : Any> findPolymorphicSerializerOrNull(
        baseClass: KClass<in T>,
        value: T
    ): SerializationStrategy<T>? {
        // This guards the unchecked casts below: a value that is not a baseClass instance returns
        // null before any map lookup.
        if (!baseClass.isInstance(value)) return null
        // Only the exact runtime class matches, so a subclass of a registered class falls through
        // to the default provider.
        val serializer = polyBase2Serializers[baseClass]?.get(value::class) as? SerializationStrategy<T>
        if (serializer != null) return serializer
        val defaultProvider = polyBase2DefaultSerializerProvider[baseClass] as? Function1<T, SerializationStrategy<T>?>
        return defaultProvider?.invoke(value)
    }

    @Suppress("UNCHECKED_CAST")
    override fun <T : Any> getContextualSerializer(
        kClass: KClass<T>,
        typeArgumentsSerializers: List<KSerializer<*>>
    ): KSerializer<T>? {
        // buildSerializer runs on every lookup, and typeArgumentsSerializers is ignored.
        return class2ContextualFactory[kClass]?.buildSerializer() as? KSerializer<T>
    }

    @Suppress("UNCHECKED_CAST")
    override fun findDeserializer(serializedName: String?, baseClass: KClass<*>): DeserializationStrategy<*>? {
        // A null serializedName is still used as a map key and is also passed to the default
        // provider.
        val serializer = polyBase2NamedSerializers[baseClass]?.get(serializedName) as? KSerializer<*>
        if (serializer != null) return serializer
        val defaultProvider =
            polyBase2DefaultDeserializerProvider[baseClass] as? Function1<String?, DeserializationStrategy<*>?>
        return defaultProvider?.invoke(serializedName)
    }
}

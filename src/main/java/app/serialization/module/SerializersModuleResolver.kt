package app.serialization.module

import kotlinx.serialization.DeserializationStrategy
import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerializationStrategy
import kotlin.reflect.KClass

/**
 * 用于获取模块中已注册的序列化器的解析器。
 */
abstract class SerializersModuleResolver {
    /**
     * Every lookup has a nullable result; null means nothing matched, and callers must supply
     * their own fallback or error.
     */
    abstract fun <T : Any> getContextualSerializer(
        kClass: KClass<T>,
        typeArgumentsSerializers: List<KSerializer<*>>
    ): KSerializer<T>?

    abstract fun <T : Any> findPolymorphicSerializerOrNull(
        baseClass: KClass<in T>,
        value: T
    ): SerializationStrategy<T>?

    /**
     * Returns the deserializer for the specified [serialized name][serializedName]
     * with given [base class][baseClass], or `null` if none is found.
     */
    abstract fun findDeserializer(serializedName: String?, baseClass: KClass<*>): DeserializationStrategy<*>?
}

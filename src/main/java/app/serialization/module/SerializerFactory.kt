/*
 * Supplies a serializer through buildSerializer, which SerializersModuleImpl calls on each
 * contextual lookup.
 */
package app.serialization.module

import kotlinx.serialization.KSerializer

/**
 * 定义一个可序列化数据的基础工厂
 */
abstract class SerializerFactory {
    abstract fun buildSerializer(): KSerializer<*>
}

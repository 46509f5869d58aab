// Stand-in for part of Aliyun EMAS APM that the bundled APM sources use but do not hold
// (com.aliyun.emas.apm.components.ComponentFactory): builds a component from the container.
package com.aliyun.emas.apm.components;

public interface ComponentFactory<T> {
    T create(ComponentContainer container);
}

// Stand-in for part of Aliyun EMAS APM that the bundled APM sources use but do not hold
// (com.aliyun.emas.apm.components.ComponentContainer): where components are looked up.
package com.aliyun.emas.apm.components;

import com.aliyun.emas.apm.inject.Deferred;
import com.aliyun.emas.apm.inject.Provider;

public interface ComponentContainer {
    <T> T get(Class<T> anInterface);

    <T> T get(Qualified<T> anInterface);

    <T> Provider<T> getProvider(Class<T> anInterface);

    <T> Deferred<T> getDeferred(Class<T> anInterface);
}

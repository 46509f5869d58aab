// Stand-in for part of Aliyun EMAS APM that the bundled APM sources use but do not hold
// (com.aliyun.emas.apm.inject.Provider): supplies an instance.
package com.aliyun.emas.apm.inject;

public interface Provider<T> {
    T get();
}

/*
 * Mutable holder that pairs a class, a NetWorkUtil.NetworkType and a reflective Method. It can be
 * filled either through the full constructor or through the no-argument constructor plus setters,
 * and it has no behavior of its own.
 */
package net.melrolin;

import com.android.basiclib.utils.NetWorkUtil;

import java.lang.reflect.Method;

public final class NetworkMethodBinding {
    public Class<?> type;
    public NetWorkUtil.NetworkType networkType;
    public Method method;

    /**
     * All three fields stay null until the setters are called.
     */
    public NetworkMethodBinding() {
    }

    public NetworkMethodBinding(Class<?> cls, NetWorkUtil.NetworkType networkType, Method method) {
        this.type = cls;
        this.networkType = networkType;
        this.method = method;
    }

    public void setType(Class<?> cls) {
        this.type = cls;
    }

    public void setNetworkType(NetWorkUtil.NetworkType networkType) {
        this.networkType = networkType;
    }

    public void setMethod(Method method) {
        this.method = method;
    }

    public Class<?> getType() {
        return this.type;
    }

    public NetWorkUtil.NetworkType getNetworkType() {
        return this.networkType;
    }

    public Method getMethod() {
        return this.method;
    }
}

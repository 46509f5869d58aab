/*
 * Listens for connectivity broadcasts, reads the current network type through NetWorkUtil and
 * passes each accepted change to two kinds of subscriber. The first kind is the
 * NetworkChangeListener objects held in this instance's listeners list. The second kind is the
 * NetworkChangeAnnotation methods of objects registered in the shared static methodRegistry.
 * registerAnnotatedMethods must run for an object before dispatchNetworkChange can call its
 * annotated methods, reflectively and with no arguments. onReceive decides whether a broadcast is
 * dispatched and stores the last type and time for the next decision.
 */
package com.android.basiclib.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.android.basiclib.base.BaseApplication;
import com.android.basiclib.utils.NetWorkUtil;

import net.melrolin.NetworkMethodBinding;
import annotation.NetworkChangeAnnotation;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class ConnectivityReceiver extends BroadcastReceiver {
    /**
     * Static and shared by every receiver instance, keyed by the registered object itself, so that
     * object's equals and hashCode decide whether two registrations count as the same entry.
     */
    public final static HashMap<Object, List<NetworkMethodBinding>> methodRegistry = new HashMap();
    /**
     * Zero means no broadcast has been handled yet, and onReceive relies on that to always
     * dispatch the first event.
     */
    public long lastChangeTime;
    // 上一次网络类型
    public NetWorkUtil.NetworkType networkType;
    /**
     * Raw list whose elements are cast to NetworkChangeListener during dispatch, so any other
     * element type fails with ClassCastException there.
     */
    public final ArrayList listeners;
    public ConnectivityReceiver() {
        this.listeners = new ArrayList();
        this.lastChangeTime = 0;
        this.networkType = NetWorkUtil.NetworkType.NETWORK_UNKNOWN;
    }

    /**
     * Scans only when the object has no entry or an empty one. getMethods returns public methods,
     * inherited ones included, so non-public annotated methods are never bound. An object with no
     * annotated methods stores an empty list and is scanned again on each call.
     */
    public static void registerAnnotatedMethods(Object object) {
        HashMap hashMap = methodRegistry;
        List list = (List) hashMap.get(object);
        if (list == null || list.isEmpty()) {
            ArrayList arrayList = new ArrayList();
            for (Method method : object.getClass().getMethods()) {
                NetworkChangeAnnotation annotation = method.getAnnotation(NetworkChangeAnnotation.class);
                if (annotation != null) {
                    arrayList.add(new NetworkMethodBinding(null, annotation.netWorkType(), method));
                }
            }
            hashMap.put(object, arrayList);
        }
    }

    /**
     * Requires a public method with no parameters, because invoke passes no arguments. An
     * exception thrown inside the method arrives wrapped in InvocationTargetException and is only
     * printed, so the dispatch loop goes on to the next binding.
     */
    public static void invokeAnnotatedMethod(NetworkMethodBinding bindingItem, Object object) {
        Method method = bindingItem.getMethod();
        try {
            method.invoke(object);
        } catch (IllegalAccessException | InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    /**
     * Publishes the type to BaseApplication first, then notifies listeners, then calls annotated
     * methods. Listeners receive false only for NETWORK_NO and true for every other type,
     * NETWORK_UNKNOWN included.
     */
    public final void dispatchNetworkChange(NetWorkUtil.NetworkType networkType) {
        BaseApplication.networkType = networkType;
        NetWorkUtil.NetworkType networkType2 = NetWorkUtil.NetworkType.NETWORK_NO;
        if (networkType == networkType2) {
            Iterator it = this.listeners.iterator();
            while (it.hasNext()) {
                ((NetworkChangeListener) it.next()).onNetworkConnectionChanged(false, networkType);
            }
        } else {
            Iterator it2 = this.listeners.iterator();
            while (it2.hasNext()) {
                ((NetworkChangeListener) it2.next()).onNetworkConnectionChanged(true, networkType);
            }
        }
        HashMap hashMap = methodRegistry;
        Iterator it3 = hashMap.keySet().iterator();
        // Stops when the registry's key iterator is exhausted, which is the method's only return
        // point.
        while (true) {
            final boolean hasNext = it3.hasNext();
            final Object next = hasNext ? it3.next() : null;
            if (!hasNext) {
                return;
            }
            List<NetworkMethodBinding> networkMethodBindingList = (List<NetworkMethodBinding>) hashMap.get(next);
            // Every list comes from registerAnnotatedMethods, so get never returns null here;
            // empty lists are skipped.
            if (!networkMethodBindingList.isEmpty()) {
                // A method bound to a concrete type runs when that type is active and also when the network is lost
                for (NetworkMethodBinding eventMethod2 : networkMethodBindingList) {
                    if (eventMethod2.getNetworkType() == NetWorkUtil.NetworkType.NETWORK_2G) {
                        if (networkType == NetWorkUtil.NetworkType.NETWORK_2G || networkType == NetWorkUtil.NetworkType.NETWORK_NO) {
                            invokeAnnotatedMethod(eventMethod2, next);
                        }
                    } else if (eventMethod2.getNetworkType() == NetWorkUtil.NetworkType.NETWORK_3G) {
                        if (networkType == NetWorkUtil.NetworkType.NETWORK_3G || networkType == NetWorkUtil.NetworkType.NETWORK_NO) {
                            invokeAnnotatedMethod(eventMethod2, next);
                        }
                    } else if (eventMethod2.getNetworkType() == NetWorkUtil.NetworkType.NETWORK_4G) {
                        if (networkType == NetWorkUtil.NetworkType.NETWORK_4G || networkType == NetWorkUtil.NetworkType.NETWORK_NO) {
                            invokeAnnotatedMethod(eventMethod2, next);
                        }
                    } else if (eventMethod2.getNetworkType() == NetWorkUtil.NetworkType.NETWORK_5G) {
                        if (networkType == NetWorkUtil.NetworkType.NETWORK_5G || networkType == NetWorkUtil.NetworkType.NETWORK_NO) {
                            invokeAnnotatedMethod(eventMethod2, next);
                        }
                    } else if (eventMethod2.getNetworkType() == NetWorkUtil.NetworkType.NETWORK_WIFI) {
                        if (networkType == NetWorkUtil.NetworkType.NETWORK_WIFI || networkType == NetWorkUtil.NetworkType.NETWORK_NO) {
                            invokeAnnotatedMethod(eventMethod2, next);
                        }
                    } else if (eventMethod2.getNetworkType() == NetWorkUtil.NetworkType.NETWORK_UNKNOWN) {
                        invokeAnnotatedMethod(eventMethod2, next);
                    } else if (eventMethod2.getNetworkType() == networkType2 && networkType == networkType2) {
                        invokeAnnotatedMethod(eventMethod2, next);
                    }
                }
            }
        }
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // Any other action is ignored entirely, leaving the stored type and time untouched.
        if ("android.net.conn.CONNECTIVITY_CHANGE".equals(intent.getAction())) {
            NetWorkUtil.NetworkType type = NetWorkUtil.getNetworkType(context);
            long currentTimeMillis = System.currentTimeMillis();
            // An unchanged type is only dispatched on the first event or more than 5 s after the last one
            if (this.networkType == type) {
                long j = this.lastChangeTime;
                if (j == 0) {
                    dispatchNetworkChange(type);
                } else if (currentTimeMillis - j > 5000) {
                    dispatchNetworkChange(type);
                }
            } else {
                dispatchNetworkChange(type);
            }
            // Runs even when dispatch was skipped, so a repeated type needs a 5 s quiet gap. For
            // example, WIFI events at 0 s, 3 s and 6 s: 0 s dispatches, 3 s is skipped and the
            // stored time becomes 3 s, and 6 s is skipped because 6 - 3 = 3.
            this.lastChangeTime = currentTimeMillis;
            this.networkType = type;
        }
    }

    /**
     * INSTANCE is created when InstanceHolder is first used, and JVM class initialisation makes
     * that creation thread-safe.
     */
    public static final class InstanceHolder {
        public static final ConnectivityReceiver INSTANCE = new ConnectivityReceiver();
    }

    public interface NetworkChangeListener {
        /**
         * The boolean is false only when networkType is NETWORK_NO.
         */
        void onNetworkConnectionChanged(boolean z, NetWorkUtil.NetworkType networkType);
    }
}

/*
 * Injection provider whose get returns whatever d.b() yields on each call.
 */
package runnables;

import com.aliyun.emas.apm.components.d;
import com.aliyun.emas.apm.inject.Provider;

 public final class ComponentProvider implements Provider
 {
     @Override
     public final Object get() {
      return d.b();
     }
 }

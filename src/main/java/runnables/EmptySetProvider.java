/*
 * Injection provider whose get always returns the immutable empty set from Collections.
 */
package runnables;

import com.aliyun.emas.apm.inject.Provider;

import java.util.Collections;

 public final class EmptySetProvider implements Provider
 {
   @Override
         public final Object get() {
		return Collections.emptySet();
     }
 }

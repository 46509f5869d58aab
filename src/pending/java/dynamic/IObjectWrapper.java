/*
 * Declares a binder interface for wrapped objects and its abstract stub. asInterface turns a raw
 * IBinder into an IObjectWrapper. It returns the in-process object when the binder is local and
 * matches the descriptor, and otherwise wraps the binder in a proxy. A null binder yields null.
 */
package dynamic;

import android.os.IBinder;
import android.os.IInterface;

import androidx.annotation.NonNull;

import binder.BaseStub;

public interface IObjectWrapper extends IInterface {

	public static abstract class Stub extends BaseStub implements IObjectWrapper {

		@NonNull
		public static IObjectWrapper asInterface(@NonNull IBinder iBinder) {
			if (iBinder == null) {
				return null;
			} else {
				IInterface localIInterface = iBinder.queryLocalInterface("com.google.android.gms.dynamic.IObjectWrapper");
				if ((localIInterface instanceof IObjectWrapper)) {
					return (IObjectWrapper) localIInterface;
				} else {
					return new ObjectWrapperProxy(iBinder);
				}
			}
		}

		public Stub() {
			super("com.google.android.gms.dynamic.IObjectWrapper");
		}
	}
}

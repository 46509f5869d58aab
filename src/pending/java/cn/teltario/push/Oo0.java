/*
 * Implements u3007Ooo by holding an IBinder and returning that same IBinder from asBinder.
 */
package cn.teltario.push;

import android.os.IBinder;

public final class Oo0 implements u3007Ooo {
    public static u3007Ooo a;
    public final IBinder IL1Iii;

    public Oo0(IBinder iBinder) {
        this.IL1Iii = iBinder;
    }

    @Override
    public final IBinder asBinder() {
        return this.IL1Iii;
    }
}

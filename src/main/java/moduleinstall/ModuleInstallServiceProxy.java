/*
 * Client-side binder proxy that tags its calls with the module-install service interface
 * descriptor given to ServiceProxy.
 */
package moduleinstall;

import android.os.IBinder;

import app.gms.support.ServiceProxy;

public final class ModuleInstallServiceProxy extends ServiceProxy {
    public ModuleInstallServiceProxy(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.common.moduleinstall.internal.IModuleInstallService");
    }
}

/*
 * Fetches the advertising id by binding to the Google Play services identifier service through
 * ImeProbeListener.bindService, with a GmsAaidReader reading the binder; isAvailable only checks
 * that the package is installed.
 */
package oaid;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.android.basiclib.utils.OaidManager$1;

import provider.ActivityPage;

public final class GmsOaidProvider implements ActivityPage {

    public final Context context;

    public GmsOaidProvider(Context context) {
        this.context = context;
    }

    @Override
    public final void requestOaid(OaidManager$1 listener) {
        // Without a context nothing is bound and the listener is never called.
        if (context == null) {
            return;
        }
        Intent intent = new Intent("com.google.android.gms.ads.identifier.service.START");
        intent.setPackage("com.google.android.gms");
        ImeProbeListener.bindService(context, intent, listener, new GmsAaidReader());
    }

    @Override
    public final boolean isAvailable() {
        if (context == null) {
            return false;
        }
        try {
            PackageManager manager = context.getPackageManager();
            return manager.getPackageInfo("com.google.android.gms", 0) != null;
        } catch (Exception e) {
            return false;
        }
    }
}

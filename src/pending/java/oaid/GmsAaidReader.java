/*
 * Turns a bound binder into the Google advertising-id service interface and returns its id, but
 * refuses to return one when the service reports limited ad tracking.
 */
package oaid;

import android.os.IBinder;
import android.os.RemoteException;

import com.github.gzuliyujiang.oaid.OAIDException;

import repeackage.com.google.android.gms.ads.identifier.internal.IAdvertisingIdService;

public final class GmsAaidReader implements ImeProbeListener.IdReader {
    @Override
    public final String readOaid(IBinder service) throws OAIDException, RemoteException {
        IAdvertisingIdService advertisingIdService = IAdvertisingIdService.Stub.asInterface(service);
        // When the service reports limited tracking, the read ends with an OAIDException instead
        // of an id.
        if (advertisingIdService.isLimitAdTrackingEnabled(true)) {
            throw new OAIDException("AAID acquire failed");
        } else {
            return advertisingIdService.getId();
        }
    }
}

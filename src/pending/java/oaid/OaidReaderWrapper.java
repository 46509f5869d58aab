package oaid;

import android.os.IBinder;
import android.os.RemoteException;

import com.github.gzuliyujiang.oaid.OAIDException;

/**
 * Reads the id through a {@link PickEvent} and wraps unexpected failures in an {@link OAIDException}.
 */
public final class OaidReaderWrapper implements ImeProbeListener.IdReader {

    public final PickEvent delegate;

    public OaidReaderWrapper(PickEvent delegate) {
        this.delegate = delegate;
    }

    @Override
    public final String readOaid(IBinder service) throws OAIDException, RemoteException {
        // Declared exceptions pass through unchanged; any other exception from the delegate is
        // wrapped, so callers only ever see these two types.
        try {
            return delegate.readId(service);
        } catch (OAIDException | RemoteException e) {
            throw e;
        } catch (Exception e) {
            throw new OAIDException(e);
        }
    }

}

/*
 * DefaultOptions is a message with no fields of its own. It only keeps a shared default instance,
 * registers that instance with zzV, and answers the zzg dispatch. SelectorOptions names it among
 * the types in its zzS call.
 */
package app.barcode.config;

import com.google.android.gms.internal.mlkit_vision_barcode_bundled.OoO8;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.o8ou3007u3007Ou30078O;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.ou3007u3007800;

public final class DefaultOptions extends ou3007u3007800 implements o8ou3007u3007Ou30078O {
    private static final DefaultOptions DEFAULT_INSTANCE;
    public static DefaultOptions getDefaultInstance() { return DEFAULT_INSTANCE; }
    public DefaultOptions() {
    }
    static {
        DefaultOptions defaultOptions;
        defaultOptions = new DefaultOptions();
        DEFAULT_INSTANCE = defaultOptions;
        // Registration comes after the assignment, so DEFAULT_INSTANCE is already set if zzV reads
        // it back.
        ou3007u3007800.zzV(DefaultOptions.class, defaultOptions);
    }
    @Override
    public final Object zzg(int method, Object arg0, Object arg1) {
        // Codes 4, 5 and 6 give a new instance, a builder and the shared default; any other code
        // returns null.
        switch (method) {
            case 1:
                return (byte) 1;
            case 3:
            String info = "";
                return zzS(DEFAULT_INSTANCE, info, null);
            case 4:
                return new DefaultOptions();
            case 5:
            // The builder here is an OoO8, not a builder class declared alongside this message.
            return new OoO8(0);
            case 6:
                return DEFAULT_INSTANCE;
            default:
        }
        return null;
    }
}

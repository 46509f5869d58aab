/*
 * EmptyConfig carries no fields. It exists as a distinct message type with a shared default
 * instance registered through zzV and the usual zzg dispatch. SelectorOptions names it beside
 * DefaultOptions and ScanSettings in its zzS description.
 */
package app.barcode.config;

import com.google.android.gms.internal.mlkit_vision_barcode_bundled.o8ou3007u3007Ou30078O;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.ou3007u3007800;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.u30078o;

public final class EmptyConfig extends ou3007u3007800 implements o8ou3007u3007Ou30078O {
    private static final EmptyConfig DEFAULT_INSTANCE;

    public EmptyConfig() {
    }

    public static EmptyConfig getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    static {
        EmptyConfig emptyConfig;
        emptyConfig = new EmptyConfig();
        // The default is stored before zzV so that any lookup through getDefaultInstance during
        // registration finds it.
        DEFAULT_INSTANCE = emptyConfig;
        ou3007u3007800.zzV(EmptyConfig.class, emptyConfig);
    }

    @Override
    public final Object zzg(int method, Object arg0, Object arg1) {
        // Code 4 yields a fresh instance, 6 the default, and unlisted codes null.
        switch (method) {
            case 1:
                return (byte) 1;
            case 3:
                String info = "";
                return ou3007u3007800.zzS(DEFAULT_INSTANCE, info, null);
            case 4:
                return new EmptyConfig();
            case 5:
            // This message's builder is a u30078o, not a class declared alongside it.
            return new u30078o(0);
            case 6:
                return DEFAULT_INSTANCE;
            default:
        }
        return null;
    }
}

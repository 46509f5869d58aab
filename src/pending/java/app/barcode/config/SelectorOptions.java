/*
 * SelectorOptions holds one selector_ value typed only as Object, together with an int oneofCase
 * that starts at 0. Its zzS description names DefaultOptions, EmptyConfig and ScanSettings after
 * two string entries. SceneOptions refers to it for both of its lists.
 */
package app.barcode.config;

import com.google.android.gms.internal.mlkit_vision_barcode_bundled.o8ou3007u3007Ou30078O;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.ou3007u3007800;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.u3007u30078u300788o8;

public final class SelectorOptions extends ou3007u3007800 implements o8ou3007u3007Ou30078O {
    private static final SelectorOptions DEFAULT_INSTANCE;
    private Object selector_;
    private int oneofCase;

    /**
     * oneofCase is written as 0 explicitly while selector_ is left null.
     */
    public SelectorOptions() {
        oneofCase = 0;
    }

    public static SelectorOptions getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    static {
        SelectorOptions selectorOptions;
        selectorOptions = new SelectorOptions();
        // DEFAULT_INSTANCE is assigned before zzV, so a lookup during registration finds it.
        DEFAULT_INSTANCE = selectorOptions;
        ou3007u3007800.zzV(SelectorOptions.class, selectorOptions);
    }

    @Override
    public final Object zzg(int method, Object arg0, Object arg1) {
        // Code 4 is a new instance, 5 a u3007u30078u300788o8 builder, 6 the default, and other
        // codes null.
        switch (method) {
            case 1:
                return (byte) 1;
            case 3:
                String info = "";
                Object[] objects = {
                    info,
                    info,
                    DefaultOptions.class,
                    EmptyConfig.class,
                    ScanSettings.class,
                };
                return ou3007u3007800.zzS(DEFAULT_INSTANCE, info, objects);
            case 4:
                return new SelectorOptions();
            case 5:
            return new u3007u30078u300788o8(0);
            case 6:
                return DEFAULT_INSTANCE;
            default:
        }
        return null;
    }
}

/*
 * DetectorOptions is the outermost of these messages: it holds a BoxConfig, a ScanConfig and a
 * SceneOptions, and records in bitField0_ which sub-messages were attached. Callers build the
 * BoxConfig and ScanConfig first, then attach them with the static setters or through a
 * DetectorOptionsBuilder from newBuilder. Like the other config types, it shares one default
 * instance that its static block registers with zzV.
 */
package app.barcode.config;

import androidx.annotation.NonNull;

import com.google.android.gms.internal.mlkit_vision_barcode_bundled.o8ou3007u3007Ou30078O;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.ou3007u3007800;

public final class DetectorOptions extends ou3007u3007800<DetectorOptions, DetectorOptionsBuilder> implements o8ou3007u3007Ou30078O {
    private static final DetectorOptions DEFAULT_INSTANCE;
    private int bitField0_;
    private BoxConfig boxConfig_;
    private ScanConfig scanConfig_;
    private SceneOptions sceneOptions_;

    public DetectorOptions() {
    }

    /**
     * The cast relies on zzG returning a DetectorOptionsBuilder, matching the second generic
     * parameter of the base class.
     */
    public static DetectorOptionsBuilder newBuilder() { return (DetectorOptionsBuilder) DEFAULT_INSTANCE.zzG(); }

    public static DetectorOptions getDefaultInstance() { return DEFAULT_INSTANCE; }

    /**
     * Both setters reject null through getClass() before touching options. With both applied,
     * bitField0_ is 2 | 1 = 3, and a repeated call keeps the same bit.
     */
    public static void setBoxConfig(DetectorOptions options, BoxConfig value) { value.getClass(); options.boxConfig_ = value; options.bitField0_ |= 2; }

    public static void setScanConfig(DetectorOptions options, ScanConfig value) { value.getClass(); options.scanConfig_ = value; options.bitField0_ |= 1; }

    static {
        DetectorOptions detectorOptions;
        detectorOptions = new DetectorOptions();
        // Assigning before zzV means a call back into getDefaultInstance during registration does
        // not see null.
        DEFAULT_INSTANCE = detectorOptions;
        ou3007u3007800.zzV(DetectorOptions.class, detectorOptions);
    }

    @Override
    @NonNull
    public final Object zzg(int method, @NonNull Object arg0, @NonNull Object arg1) {
        // Codes 4, 5 and 6 return a new instance, a builder seeded from the default, and the
        // default itself.
        switch (method) {
            case 1:
                return (byte) 1;
            case 3:
                String info = "";
                Object[] objects = {
                    info,
                    info,
                    info,
                    info,
                };
                return ou3007u3007800.zzS(DEFAULT_INSTANCE, info, objects);
            case 4:
                return new DetectorOptions();
            case 5:
            return new DetectorOptionsBuilder(0);
            case 6:
                return DEFAULT_INSTANCE;
            default:
        }
        return null;
    }
}

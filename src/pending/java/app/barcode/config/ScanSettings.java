/*
 * ScanSettings holds a mode, a threshold, a flag, raw bytes and a tracking region. It is one of
 * the three types that SelectorOptions names in its zzS description. It follows the same
 * shared-default and zzg pattern as the other config types. Unlike most of them, its builder has a
 * working no-arg constructor, and zzg code 5 uses that constructor.
 */
package app.barcode.config;

import com.google.android.gms.internal.mlkit_vision_barcode_bundled.o8ou3007u3007Ou30078O;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.ou3007u3007800;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.u3007ou3007O8u3007;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.zzdf;

public final class ScanSettings extends ou3007u3007800 implements o8ou3007u3007Ou30078O {
    private static final ScanSettings DEFAULT_INSTANCE;
    private int bitField0_;
    private boolean enabled_;
    private int mode_;
    private zzdf rawData_;
    private float threshold_;
    private u3007ou3007O8u3007 trackingRegion_;

    /**
     * enabled_ is set to true rather than left at Java's false, and threshold_ starts at 0.75.
     * trackingRegion_ stays null and bitField0_ stays 0.
     */
    public ScanSettings() {
        rawData_ = zzdf.zzb;
        mode_ = 1;
        threshold_ = 0.75f;
        enabled_ = true;
    }

    public static ScanSettings getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    static {
        ScanSettings scanSettings;
        scanSettings = new ScanSettings();
        // Storing DEFAULT_INSTANCE first means zzV and any callback to getDefaultInstance see a
        // non-null value.
        DEFAULT_INSTANCE = scanSettings;
        ou3007u3007800.zzV(ScanSettings.class, scanSettings);
    }

    @Override
    public final Object zzg(int method, Object arg0, Object arg1) {
        // Code 4 gives a fresh instance, 5 a ScanSettingsBuilder, 6 the default, and other codes
        // null.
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
                    info,
                    info,
                };
                return ou3007u3007800.zzS(DEFAULT_INSTANCE, info, objects);
            case 4:
                return new ScanSettings();
            case 5:
            return new ScanSettingsBuilder();
            case 6:
                return DEFAULT_INSTANCE;
            default:
        }
        return null;
    }
}

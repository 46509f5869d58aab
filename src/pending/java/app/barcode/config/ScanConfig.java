/*
 * ScanConfig gathers scan parameters: a model name, model bytes and model options, counts and
 * thresholds, dimensions, and a nested RegionList. It shares a default instance with the other
 * config types and gives out a builder through newBuilder. setModelBytes and setRegionList
 * null-check the value and set bits 2 and 32 of bitField0_. The result is attached to
 * DetectorOptions through setScanConfig.
 */
package app.barcode.config;

import com.google.android.gms.internal.mlkit_vision_barcode_bundled.o8ou3007u3007Ou30078O;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.ou3007u3007800;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.u3007ou3007O8u3007;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.zzdf;

public final class ScanConfig extends ou3007u3007800 implements o8ou3007u3007Ou30078O {
    private static final ScanConfig DEFAULT_INSTANCE;
    private int bitField0_;
    private int channels_;
    private int depth_;
    private int maxFrames_;
    private zzdf modelBytes_;
    private String modelName_;
    private u3007ou3007O8u3007 modelOptions_;
    private int mode_;
    private float minConfidence_;
    private RegionList regionList_;
    private float stepSize_;
    private int width_;

    /**
     * regionList_ and modelOptions_ are left null and bitField0_ at 0, so a fresh instance has no
     * bits set even though the other fields carry non-zero defaults.
     */
    public ScanConfig() {
        modelName_ = "";
        modelBytes_ = zzdf.zzb;
        maxFrames_ = 10;
        minConfidence_ = 0.5f;
        stepSize_ = 0.05f;
        mode_ = 1;
        width_ = 320;
        channels_ = 4;
        depth_ = 2;
    }

    public static ScanConfig getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    /**
     * The cast assumes zzG returns a ScanConfigBuilder; otherwise it throws ClassCastException.
     */
    public static ScanConfigBuilder newBuilder() { return (ScanConfigBuilder) DEFAULT_INSTANCE.zzG(); }

    /**
     * After both setters, bitField0_ is 2 | 32 = 34, and getClass() throws NullPointerException on
     * null before anything changes. setRegionList stores the RegionList object it is given, so
     * later addRegions calls on that object show through regionList_.
     */
    public static void setModelBytes(ScanConfig scanConfig, zzdf value) { value.getClass(); scanConfig.bitField0_ |= 2; scanConfig.modelBytes_ = value; }
    public static void setRegionList(ScanConfig scanConfig, RegionList value) { value.getClass(); scanConfig.regionList_ = value; scanConfig.bitField0_ |= 32; }

    static {
        ScanConfig scanConfig;
        scanConfig = new ScanConfig();
        // The assignment precedes zzV so the default is visible if registration reads it.
        DEFAULT_INSTANCE = scanConfig;
        ou3007u3007800.zzV(ScanConfig.class, scanConfig);
    }

    @Override
    public final Object zzg(int method, Object arg0, Object arg1) {
        // Code 4 is a fresh instance, 5 a ScanConfigBuilder, 6 the default, and any other code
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
                    info,
                    info,
                    info,
                    info,
                    info,
                    info,
                };
                return ou3007u3007800.zzS(DEFAULT_INSTANCE, info, objects);
            case 4:
                return new ScanConfig();
            case 5:
            return new ScanConfigBuilder(0);
            case 6:
                return DEFAULT_INSTANCE;
            default:
        }
        return null;
    }
}

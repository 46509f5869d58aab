/*
 * BoxConfig holds one box's settings: four float bounds, a rotation, two strings and two byte
 * payloads. It works with the ou3007u3007800 base through a single shared default instance and the
 * zzg dispatch. Callers either take a builder from newBuilder or fill an instance with the static
 * setters, each of which null-checks its value and marks a bit in bitField0_. The static block
 * must have run before any builder is made, because BoxConfigBuilder seeds itself from
 * getDefaultInstance.
 */
package app.barcode.config;

import com.google.android.gms.internal.mlkit_vision_barcode_bundled.o8ou3007u3007Ou30078O;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.ou3007u3007800;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.zzdf;

public final class BoxConfig extends ou3007u3007800 implements o8ou3007u3007Ou30078O {
    private static final BoxConfig DEFAULT_INSTANCE;
    private int bitField0_;
    private int rotation_;
    private String label_;
    private zzdf maskBytes_;
    private zzdf patternBytes_;
    private String tag_;
    private float xMax_;
    private float xMin_;
    private float yMax_;
    private float yMin_;

    /**
     * Each lower default stays below its upper one: x runs 0.25 to 0.5 (a spread of 0.25) and y
     * runs 0.25 to 0.85 (a spread of 0.6).
     */
    public BoxConfig() {
        this.patternBytes_ = zzdf.zzb;
        this.tag_ = "";
        this.label_ = "";
        this.maskBytes_ = zzdf.zzb;
        this.xMin_ = 0.25f;
        this.yMin_ = 0.25f;
        this.xMax_ = 0.5f;
        this.yMax_ = 0.85f;
        this.rotation_ = 1;
    }

    public static BoxConfig getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    /**
     * The cast assumes zzG on the default instance yields a BoxConfigBuilder; any other type
     * throws ClassCastException here.
     */
    public static BoxConfigBuilder newBuilder() { return (BoxConfigBuilder) DEFAULT_INSTANCE.zzG(); }

    /**
     * getClass() throws NullPointerException on null before the bit or the field changes. After
     * both setMaskBytes and setPatternBytes, bitField0_ is 8 | 2 = 10, and repeating either call
     * leaves it unchanged. Calling these on getDefaultInstance() would alter the instance that
     * every builder starts from.
     */
    public static void setMaskBytes(BoxConfig boxConfig, zzdf value) {
        value.getClass();
        boxConfig.bitField0_ |= 8;
        boxConfig.maskBytes_ = value;
    }

    public static void setPatternBytes(BoxConfig boxConfig, zzdf value) {
        value.getClass();
        boxConfig.bitField0_ |= 2;
        boxConfig.patternBytes_ = value;
    }

    static {
        // DEFAULT_INSTANCE is assigned before zzV runs, so any call back into getDefaultInstance
        // during registration sees the instance rather than null.
        BoxConfig boxConfig;
        boxConfig = new BoxConfig();
        DEFAULT_INSTANCE = boxConfig;
        ou3007u3007800.zzV(BoxConfig.class, boxConfig);
    }

    @Override
    public final Object zzg(int method, Object arg0, Object arg1) {
        // Code 4 gives a fresh instance, 5 a builder over the default, and 6 the shared default;
        // codes not listed fall through to null.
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
                };
                return ou3007u3007800.zzS(DEFAULT_INSTANCE, info, objects);
            case 4:
                return new BoxConfig();
            case 5:
            return new BoxConfigBuilder(0);
            case 6:
                return DEFAULT_INSTANCE;
            default:
        }
        return null;
    }
}

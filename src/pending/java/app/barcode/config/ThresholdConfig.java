/*
 * ThresholdConfig describes one entry of a RegionList: integer size and count limits plus two
 * float lists, lowScores_ and highScores_. setMinSize and setMaxSize store an int and set bits 1
 * and 2 of bitField0_. addLowScores and addHighScores grow the float lists. Instances come from
 * new, or from a ThresholdsBuilder obtained through newBuilder, and are then passed to
 * RegionList.addRegions.
 */
package app.barcode.config;

import com.google.android.gms.internal.mlkit_vision_barcode_bundled.O8o0OOu3007;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.o8ou3007u3007Ou30078O;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.ou30078ou30070u3007O;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.ou3007u3007800;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.u30078O0u300708OO;

public final class ThresholdConfig extends ou3007u3007800 implements o8ou3007u3007Ou30078O {
    private static final ThresholdConfig DEFAULT_INSTANCE;
    private int bitField0_;
    private int maxCount_;
    private ou30078ou30070u3007O highScores_;
    private ou30078ou30070u3007O lowScores_;
    private int maxSize_;
    private int minCount_;
    private int minSize_;

    /**
     * Both lists come from zzM; the int fields start at 0 and no bit in bitField0_ is set.
     */
    public ThresholdConfig() {
        lowScores_ = ou3007u3007800.zzM();
        highScores_ = ou3007u3007800.zzM();
    }

    public static ThresholdConfig getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    /**
     * The cast assumes zzG on the default returns a ThresholdsBuilder.
     */
    public static ThresholdsBuilder newBuilder() { return (ThresholdsBuilder) DEFAULT_INSTANCE.zzG(); }

    /**
     * addLowScores casts lowScores_ to O8o0OOu3007 to read its IL1Iii flag. When the flag is
     * false, it stores zzN(scores) before adding the value through Ilil. The cast to
     * u30078O0u300708OO throws ClassCastException if the list is of another type. Adding 0.1f and
     * then 0.2f replaces the list at most on the first call, provided the replacement's IL1Iii is
     * true.
     */
    public static void addLowScores(ThresholdConfig thresholdConfig, float value) { ou30078ou30070u3007O scores = thresholdConfig.lowScores_; if (!((O8o0OOu3007) scores).IL1Iii) { thresholdConfig.lowScores_ = ou3007u3007800.zzN(scores); } ((u30078O0u300708OO) thresholdConfig.lowScores_).Ilil(value); }
    /**
     * Neither setter compares the two sizes, so a minSize above maxSize is stored as given. With
     * both set, bitField0_ is 1 | 2 = 3, and setting either again leaves the bits as they are.
     */
    public static void setMinSize(ThresholdConfig thresholdConfig, int value) { thresholdConfig.bitField0_ |= 1; thresholdConfig.minSize_ = value; }
    public static void setMaxSize(ThresholdConfig ThresholdConfig, int value) { ThresholdConfig.bitField0_ |= 2; ThresholdConfig.maxSize_ = value; }
    /**
     * The same steps as addLowScores, applied to highScores_; each list is checked and replaced on
     * its own.
     */
    public static void addHighScores(ThresholdConfig thresholdConfig, float value) { ou30078ou30070u3007O scores = thresholdConfig.highScores_; if (!((O8o0OOu3007) scores).IL1Iii) { thresholdConfig.highScores_ = ou3007u3007800.zzN(scores); } ((u30078O0u300708OO) thresholdConfig.highScores_).Ilil(value); }

    static {
        ThresholdConfig ThresholdConfig;
        ThresholdConfig = new ThresholdConfig();
        // Assigning the default before zzV keeps getDefaultInstance from returning null during
        // registration.
        DEFAULT_INSTANCE = ThresholdConfig;
        ou3007u3007800.zzV(ThresholdConfig.class, ThresholdConfig);
    }

    @Override
    public final Object zzg(int method, Object arg0, Object arg1) {
        // Codes 4, 5 and 6 give a fresh instance, a ThresholdsBuilder and the default; other codes
        // give null.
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
                };
                return ou3007u3007800.zzS(DEFAULT_INSTANCE, info, objects);
            case 4:
                return new ThresholdConfig();
            case 5:
            return new ThresholdsBuilder(0);
            case 6:
                return DEFAULT_INSTANCE;
            default:
        }
        return null;
    }
}

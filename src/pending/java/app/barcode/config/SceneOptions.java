/*
 * SceneOptions is the third sub-message held by DetectorOptions. It keeps two separate lists,
 * primaryScenes_ and secondaryScenes_, each started from its own zzP call. Its zzS description
 * names SelectorOptions.class twice, once after each of two string entries. Like the other config
 * types, it has a shared default registered through zzV and a zzg dispatch.
 */
package app.barcode.config;

import com.google.android.gms.internal.mlkit_vision_barcode_bundled.o8ou3007u3007Ou30078O;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.ou3007u3007;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.ou3007u30070u3007u3007o8u3007;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.ou3007u3007800;

public final class SceneOptions extends ou3007u3007800 implements o8ou3007u3007Ou30078O {
    private static final SceneOptions DEFAULT_INSTANCE;
    private ou3007u3007 primaryScenes_;
    private ou3007u3007 secondaryScenes_;

    /**
     * Each list field gets its own zzP call, so the two are set independently of each other.
     */
    public SceneOptions() {
        primaryScenes_ = ou3007u3007800.zzP();
        secondaryScenes_ = ou3007u3007800.zzP();
    }

    public static SceneOptions getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    static {
        SceneOptions sceneOptions;
        sceneOptions = new SceneOptions();
        // The default is stored before zzV runs, so registration can read it back.
        DEFAULT_INSTANCE = sceneOptions;
        ou3007u3007800.zzV(SceneOptions.class, sceneOptions);
    }

    @Override
    public final Object zzg(int method, Object arg0, Object arg1) {
        // Code 5 gives an ou3007u30070u3007u3007o8u3007 builder, code 4 a fresh instance, 6 the
        // default, and other codes null.
        switch (method) {
            case 1:
                return (byte) 1;
            case 3:
                String info = "";
                Object[] objects = {
                    info,
                    SelectorOptions.class,
                    info,
                    SelectorOptions.class,
                };
                return zzS(DEFAULT_INSTANCE, info, objects);
            case 4:
                return new SceneOptions();
            case 5:
            return new ou3007u30070u3007u3007o8u3007(0);
            case 6:
                return DEFAULT_INSTANCE;
            default:
        }
        return null;
    }
}

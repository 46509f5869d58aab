/*
 * Pools bitmaps for reuse, keyed by byte size and pixel config. put files a bitmap under a
 * recycled key and counts it in a per-config sorted size map; get works out the bytes needed,
 * walks the configs that may stand in for the requested one, picks the smallest pooled size at
 * least that big and at most eight times it, and reconfigures the bitmap it gets back. The size
 * counts must track groupedMap exactly, since decrement throws when a count is missing.
 */
package bitmap.pool;

import android.graphics.Bitmap;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.annotation.VisibleForTesting;
import androidx.camera.camera2.internal.ou3007ooou3007u3007u3007;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.NavigableMap;
import java.util.TreeMap;

import util.Util;

@RequiresApi(19)
public final class SizeConfigStrategy implements PoolStrategy {
    /**
     * Configs are tried in array order; the ARGB_8888 list also holds null and RGBA_F16, and
     * RGBA_F16 requests share it.
     */
    public static final Bitmap.Config[] ARGB_8888_CONFIGS;
    public static final Bitmap.Config[] ALPHA_8_CONFIGS;
    public static final Bitmap.Config[] ARGB_4444_CONFIGS;
    public static final Bitmap.Config[] RGBA_F16_CONFIGS;
    public static final Bitmap.Config[] RGB_565_CONFIGS;

    public final KeyPool keyPool = new KeyPool();
    public final ConversationErrorInfo<Key2, Bitmap> groupedMap = new ConversationErrorInfo<>();

    /**
     * Per config, maps byte size to how many pooled bitmaps have it; a TreeMap so ceilingKey can
     * find the next size up.
     */
    public final HashMap<Bitmap.Config, NavigableMap<Integer, Integer>> sortedSizes = new HashMap<>();

    public void put(Bitmap bitmap) {
        int size = Util.getBitmapByteSize(bitmap);
        Bitmap.Config config = bitmap.getConfig();

        Key2 key = (Key2) keyPool.get();

        key.size = size;
        key.config = config;

        groupedMap.put(key, bitmap);

        // Counts are kept under the bitmap's own config; for example two 40000-byte ARGB_8888
        // bitmaps give that config {40000=2}.
        NavigableMap<Integer, Integer> sizes = this.getSortedSizes(bitmap.getConfig());
        Integer current = sizes.get(key.size);
        sizes.put(key.size, current == null ? 1 : current + 1);
    }

    @Nullable
    public Bitmap get(int width, int height, Bitmap.Config config) {
        // bytes per pixel; a null config counts as ARGB_8888
        int bytesPerPixel;
        // Example: 100x50 in RGB_565 needs 100*50*2 = 10000 bytes; RGBA_F16 uses 8 bytes per
        // pixel.
        switch (config == null ? Bitmap.Config.ARGB_8888 : config) {
            case ALPHA_8:
                bytesPerPixel = 1;
                break;
            case RGB_565:
            case ARGB_4444:
                bytesPerPixel = 2;
                break;
            case RGBA_F16:
                bytesPerPixel = 8;
                break;
            default:
                bytesPerPixel = 4;
                break;
        }
        int size = width * height * bytesPerPixel;

        Key2 best = (Key2) keyPool.get();
        best.size = size;
        best.config = config;

        Bitmap.Config[] possibleConfigs;
        if (Bitmap.Config.RGBA_F16.equals(config)) {
            possibleConfigs = RGBA_F16_CONFIGS;
        } else {
            switch (config) {
                case ALPHA_8:
                    possibleConfigs = ALPHA_8_CONFIGS;
                    break;
                case ARGB_4444:
                    possibleConfigs = ARGB_4444_CONFIGS;
                    break;
                case RGB_565:
                    possibleConfigs = RGB_565_CONFIGS;
                    break;
                case ARGB_8888:
                    possibleConfigs = ARGB_8888_CONFIGS;
                    break;
                default:
                    possibleConfigs = new Bitmap.Config[]{config};
                    break;
            }
        }

        for (Bitmap.Config possibleConfig : possibleConfigs) {
            NavigableMap<Integer, Integer> sizesForPossibleConfig = this.getSortedSizes(possibleConfig);

            // Smallest pooled size not below the request, or null when every pooled size for this
            // config is smaller.
            Integer possibleSize = sizesForPossibleConfig.ceilingKey(size);

            // Caps waste: for a 10000-byte request a 40000-byte bitmap is taken, while one of
            // 90000 bytes is skipped and the next config is tried.
            boolean possibleSizeFits = possibleSize != null && possibleSize <= size * 8;
            if (possibleSizeFits) {
                // When the found entry differs from the request in size or config, the request key
                // goes back to the pool and a key for the found entry is used; the loop stops at
                // the first config with a fit, even if a later one is closer.
                if (possibleSize != size
                        || (possibleConfig == null
                        ? config != null
                        : !possibleConfig.equals(config))) {

                    keyPool.put(best);

                    best = (Key2) keyPool.get();
                    best.size = possibleSize;
                    best.config = possibleConfig;
                }
                break;
            }
        }

        // If no config fitted, best is still the exact request key; lookup matches on Key2
        // equality of size and config.
        Bitmap result = groupedMap.get(best);
        if (result != null) {
            // Counts are reduced under the found size, not the requested one, so they stay in step
            // with what put recorded.
            decrement(best.size, result);
            // Bitmap.reconfigure reuses the larger allocation for the requested width, height and
            // config.
            result.reconfigure(width, height, config);
        }

        return result;
    }

    public void decrement(Integer size, Bitmap removed) {
        NavigableMap<Integer, Integer> sizes = this.getSortedSizes(removed.getConfig());

        Integer current = sizes.get(size);
        // A missing count means put and get lost step; at 1 the size is removed so ceilingKey
        // never returns a size with no bitmaps.
        if (current == null) {
            throw new NullPointerException(
                    "Tried to decrement empty size"
                            + ", size: " + size
                            + ", removed: " + logBitmap(removed)
                            + ", this: " + this
            );
        } else if (current == 1) {
            sizes.remove(size);
        } else {
            sizes.put(size, current - 1);
        }
    }

    public static String formatKey(int size, Bitmap.Config config) {
        return "[" + size + "](" + config + ")";
    }

    public String logBitmap(Bitmap bitmap) {
        return formatKey(Util.getBitmapByteSize(bitmap),
                bitmap.getConfig());
    }

    @Override
    public String toString() {

        StringBuilder builder = ou3007ooou3007u3007u3007.I丨iL("SizeConfigStrategy{");

        builder.append("groupedMap=")
                .append(groupedMap)
                .append(", sortedSizes=(");
        //以"键[值], "的格式列出HashMap中的每个条目，并删去末尾多出的", "。
        for (Map.Entry<Bitmap.Config, NavigableMap<Integer, Integer>> entry : sortedSizes.entrySet()) {
            builder.append(entry.getKey())
                    .append('[')
                    .append(entry.getValue()).append("], ");
        }
        // Only trims when entries were added; with an empty map it would cut the "=(" instead.
        if (!sortedSizes.isEmpty()) {
            builder.replace(builder.length() - 2, builder.length(), "");
        }
        builder.append(")}");

        return builder.toString();
    }

    /**
     * Creates and stores an empty TreeMap on first use of a config; null works as a HashMap key
     * here.
     */
    public NavigableMap<Integer, Integer> getSortedSizes(Bitmap.Config config) {
        NavigableMap<Integer, Integer> sizes = this.sortedSizes.get(config);
        if (sizes == null) {
            sizes = new TreeMap<Integer, Integer>();
            this.sortedSizes.put(config, sizes);
        }
        return sizes;
    }

    static {

        // copyOf pads the length-3 copy with null, then the last slot is set, giving {ARGB_8888,
        // null, RGBA_F16}.
        Bitmap.Config[] argb8888Configs = Arrays.copyOf(new Bitmap.Config[]{Bitmap.Config.ARGB_8888, null}, 3);
        argb8888Configs[argb8888Configs.length - 1] = Bitmap.Config.RGBA_F16;
        ARGB_8888_CONFIGS = argb8888Configs;

        RGBA_F16_CONFIGS = ARGB_8888_CONFIGS;

        RGB_565_CONFIGS = new Bitmap.Config[]{Bitmap.Config.RGB_565};

        ARGB_4444_CONFIGS = new Bitmap.Config[]{Bitmap.Config.ARGB_4444};

        ALPHA_8_CONFIGS = new Bitmap.Config[]{Bitmap.Config.ALPHA_8};
    }

    @VisibleForTesting
    public static final class KeyPool extends ActivityPage {
        /**
         * Each new key keeps a reference to this pool so offer can return it.
         */
        @Override
        public Poolable create() {
            return new Key2(this);
        }
    }

    @VisibleForTesting
    public static final class Key2 implements Poolable {
        public final KeyPool pool;
        public int size;
        public Bitmap.Config config;

        public Key2(KeyPool pool) {
            this.pool = pool;
        }

        @Override
        public void offer() {
            pool.put(this);
        }

        /**
         * Equal when sizes match and configs are both null or equal; hashCode mixes the same two
         * fields, so lookups by value work.
         */
        @Override
        public boolean equals(Object o) {
            if (o instanceof Key2) {
                Key2 other = (Key2) o;
                return size == other.size
                        && (config == null
                        ? other.config == null
                        : config.equals(other.config));
            }
            return false;
        }

        @Override
        public int hashCode() {
            int result = size;
            result = 31 * result + (config != null ? config.hashCode() : 0);
            return result;
        }

        @Override
        public String toString() {
            return formatKey(size, config);
        }
    }
}

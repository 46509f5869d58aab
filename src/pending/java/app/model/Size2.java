/*
 * Holds a width and a height as ints, each with a bit in bitField0_ marking that it was set: 1 for
 * width and 2 for height. Unlike the read-only records here, it has static setters that take the
 * target message, and a newBuilder factory typed as SizeBuilder. The static initializer registers
 * the default instance with zzV, and zzg dispatches the superclass's operations while caching an
 * initialization byte.
 */
package app.model;

import com.google.android.gms.internal.mlkit_vision_barcode_bundled.o8ou3007u3007Ou30078O;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.ou3007u3007800;

public final class Size2 extends ou3007u3007800 implements o8ou3007u3007Ou30078O {
    private static final Size2 DEFAULT_INSTANCE;
    private int bitField0_;
    private int height_;
    private byte memoizedIsInitialized = 2;
    private int width_;

    static {
        Size2 size2 = new Size2();
        DEFAULT_INSTANCE = size2;
        ou3007u3007800.zzV(Size2.class, size2);
    }

    public static Size2 getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static SizeBuilder newBuilder() {
        // The cast expects zzG on the default instance to yield a SizeBuilder, the type that zzg's
        // builder branch creates.
        return (SizeBuilder) DEFAULT_INSTANCE.zzG();
    }

    public static void setHeight(int height, Size2 message) {
        // The given message is changed in place, so setting height and then width leaves
        // bitField0_ at 3.
        message.bitField0_ |= 2;
        message.height_ = height;
    }

    public static void setWidth(int width, Size2 message) {
        message.bitField0_ |= 1;
        message.width_ = width;
    }

    public final int getHeight() {
        return this.height_;
    }

    public final int getWidth() {
        return this.width_;
    }

    @Override // com.google.android.gms.internal.mlkit_vision_barcode_bundled.ou3007u3007800
    public final Object zzg(int i, Object arg1, Object arg2) {
        // i 1 returns the byte, i 3 describes the fields, i 4 makes a Size2, i 5 a SizeBuilder(0)
        // because initialized is still 0, and i 6 the default; any other value stores 1 for a
        // non-null arg1, else 0.
        int op = i - 1;
        if (op != 0) {
            int initialized = 0;
            if (op != 2) {
                if (op != 3) {
                    if (op != 4) {
                        if (op == 5) {
                            return DEFAULT_INSTANCE;
                        }
                        if (arg1 != null) {
                            initialized = 1;
                        }
                        this.memoizedIsInitialized = (byte) initialized;
                        return null;
                    }
                    return new SizeBuilder(initialized);
                }
                return new Size2();
            }
            Object[] objects = {"", "", ""};
            return ou3007u3007800.zzS(DEFAULT_INSTANCE, 
            "", objects);
        }
        return Byte.valueOf(this.memoizedIsInitialized);
    }
}

/*
 * Provides one shared encoder for u3007u3007Ou3007o0800 objects, whose static block builds five
 * descriptors, tagged 1 to 5, as a fixed chain when the class loads.
 */
package com.google.android.gms.internal.mlkit_vision_common;

import java.io.IOException;

public final class oOO00o00 implements u656cu5f3au53cbu6cd5u5584.u3007o0u3007o0 {
    /**
     * Shared instance for every caller; no instance fields exist, so it holds no state.
     */
    public static final oOO00o00 IL1Iii = new oOO00o00();

    static {
        // Field descriptors for tags 1 to 5.
        u3007O8 tag1 = new u3007O8();
        tag1.IL1Iii = 1;
        // tag1's IL1Iii() result goes with Oo0.class through I1I and then ILil, which yields the
        // next descriptor; each later step repeats this pattern.
        u3007O8 tag2 = androidx.camera.core.impl.utils.O8u3007oO8u300788.ILil(androidx.compose.animation.u3007o0u3007o0.I1I(Oo0.class,
                tag1.IL1Iii()));
        tag2.IL1Iii = 2;
        u3007O8 tag3 = androidx.camera.core.impl.utils.O8u3007oO8u300788.ILil(androidx.compose.animation.u3007o0u3007o0.I1I(Oo0.class,
                tag2.IL1Iii()));
        tag3.IL1Iii = 3;
        u3007O8 tag4 = androidx.camera.core.impl.utils.O8u3007oO8u300788.ILil(androidx.compose.animation.u3007o0u3007o0.I1I(Oo0.class,
                tag3.IL1Iii()));
        tag4.IL1Iii = 4;
        u3007O8 tag5 = androidx.camera.core.impl.utils.O8u3007oO8u300788.ILil(androidx.compose.animation.u3007o0u3007o0.I1I(Oo0.class,
                tag4.IL1Iii()));
        tag5.IL1Iii = 5;
        // The fifth descriptor ends the chain; its converted result goes to Ilil and is not stored
        // in any field.
        androidx.activity.O8u3007oO8u300788.Ilil(androidx.compose.animation.u3007o0u3007o0.I1I(Oo0.class, tag5.IL1Iii()));
    }

    @Override
    public final void encode(Object obj, Object context) throws IOException {
        u3007u3007Ou3007o0800 modelState = (u3007u3007Ou3007o0800) obj;
        u656cu5f3au53cbu6cd5u5584.u3007oO objectEncoderContext = (u656cu5f3au53cbu6cd5u5584.u3007oO) context;
        throw null;
    }
}

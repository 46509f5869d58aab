/*
 * Provides one shared encoder for u3007880oO0oO objects, whose static block builds three chained
 * descriptors tagged 1 to 3 when the class loads.
 */
package com.google.android.gms.internal.mlkit_vision_common;

import java.io.IOException;

public final class o0ooOoOo implements u656cu5f3au53cbu6cd5u5584.u3007o0u3007o0 {
    /**
     * Shared instance for every caller; no instance fields exist, so it keeps no state.
     */
    public static final o0ooOoOo IL1Iii = new o0ooOoOo();

    static {
        // Field descriptors for tags 1 to 3.
        u3007O8 tag1 = new u3007O8();
        tag1.IL1Iii = 1;
        // Each descriptor comes from the previous one's IL1Iii() result combined with Oo0.class,
        // so the tags are set in this order.
        u3007O8 tag2 = androidx.camera.core.impl.utils.O8u3007oO8u300788.ILil(androidx.compose.animation.u3007o0u3007o0.I1I(Oo0.class,
                tag1.IL1Iii()));
        tag2.IL1Iii = 2;
        u3007O8 tag3 = androidx.camera.core.impl.utils.O8u3007oO8u300788.ILil(androidx.compose.animation.u3007o0u3007o0.I1I(Oo0.class,
                tag2.IL1Iii()));
        tag3.IL1Iii = 3;
        androidx.activity.O8u3007oO8u300788.Ilil(androidx.compose.animation.u3007o0u3007o0.I1I(Oo0.class, tag3.IL1Iii()));
    }

    @Override
    public final void encode(Object obj, Object context) throws IOException {
        u3007880oO0oO event = (u3007880oO0oO) obj;
        u656cu5f3au53cbu6cd5u5584.u3007oO objectEncoderContext = (u656cu5f3au53cbu6cd5u5584.u3007oO) context;
        throw null;
    }
}

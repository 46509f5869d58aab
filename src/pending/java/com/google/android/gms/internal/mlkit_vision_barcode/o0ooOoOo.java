/*
 * Encoder for u3007oO88u3007 values whose static block walks tag numbers 1 to 3. Each builder gets
 * its number, its ILil() result passes through O8u3007oO8u300788.Ilil, and Oo0.ILil turns that
 * into the builder for the next number. encode casts both arguments and then throws a
 * NullPointerException, so no field is written.
 */
package com.google.android.gms.internal.mlkit_vision_barcode;

import java.io.IOException;
import encoders.ObjectEncoder;
import encoders.ObjectEncoderContext;

public final class o0ooOoOo implements ObjectEncoder {
    public static final o0ooOoOo IL1Iii = new o0ooOoOo();

    static {
        // Field tags 1 to 3; the results are not stored.
        Ou3007o88O0 tag1Builder = new Ou3007o88O0();
        tag1Builder.IL1Iii = 1;
        Ou3007o88O0 tag2Builder = android.support.v4.media.session.Oo0.ILil(android.support.v4.media.O8u3007oO8u300788.Ilil(u3007u300700.class,
                tag1Builder.ILil()));
        tag2Builder.IL1Iii = 2;
        Ou3007o88O0 tag3Builder = android.support.v4.media.session.Oo0.ILil(android.support.v4.media.O8u3007oO8u300788.Ilil(u3007u300700.class,
                tag2Builder.ILil()));
        tag3Builder.IL1Iii = 3;
        // The third result goes to androidx.activity.O8u3007oO8u300788.Ilil instead of Oo0.ILil,
        // so no fourth builder is made.
        androidx.activity.O8u3007oO8u300788.Ilil(android.support.v4.media.O8u3007oO8u300788.Ilil(u3007u300700.class,
                tag3Builder.ILil()));
    }

    @Override
    public final void encode(Object value, Object rawContext) throws IOException {
        u3007oO88u3007 record = (u3007oO88u3007) value;
        ObjectEncoderContext context = (ObjectEncoderContext) rawContext;
        throw null;
    }
}

/*
 * Encoder for oOo0oo values. The static block creates tag objects numbered 1 and 2 through the
 * same helper chain the neighbouring encoders use. encode casts its arguments and then throws a
 * NullPointerException without adding any field.
 */
package com.google.android.gms.internal.mlkit_vision_barcode;

import java.io.IOException;
import encoders.ObjectEncoder;
import encoders.ObjectEncoderContext;

public final class o0oO implements ObjectEncoder {
    public static final o0oO IL1Iii = new o0oO();

    static {
        // Field tags 1 and 2; the results are not stored.
        Ou3007o88O0 tag1Builder = new Ou3007o88O0();
        tag1Builder.IL1Iii = 1;
        Ou3007o88O0 tag2Builder = android.support.v4.media.session.Oo0.ILil(android.support.v4.media.O8u3007oO8u300788.Ilil(u3007u300700.class,
                tag1Builder.ILil()));
        tag2Builder.IL1Iii = 2;
        androidx.activity.O8u3007oO8u300788.Ilil(android.support.v4.media.O8u3007oO8u300788.Ilil(u3007u300700.class,
                tag2Builder.ILil()));
    }

    @Override
    public final void encode(Object value, Object rawContext) throws IOException {
        // A value that is not an oOo0oo fails here with ClassCastException before the throw is
        // reached.
        oOo0oo message = (oOo0oo) value;
        ObjectEncoderContext context = (ObjectEncoderContext) rawContext;
        throw null;
    }
}

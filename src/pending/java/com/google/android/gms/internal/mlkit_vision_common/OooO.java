/*
 * Singleton ObjectEncoder for Ou300780o8o values, reached through IL1Iii. Its static block runs
 * once, when the class is first initialised, and walks the field numbers in ascending order, with
 * each step feeding the result for the previous number into the builder for the next.
 */
package com.google.android.gms.internal.mlkit_vision_common;

import encoders.ObjectEncoder;
import encoders.ObjectEncoderContext;

import java.io.IOException;

public final class OooO implements ObjectEncoder {
    public static final OooO IL1Iii = new OooO();

    // field numbers 1 to 7, each wrapped with the Oo0 annotation
    static {
        // Each step sets the builder's IL1Iii to the number, calls IL1Iii() on it and passes that
        // result with Oo0.class to I1I; ILil then turns the I1I result into the builder for the
        // next number.
        u3007O8 builder1 = new u3007O8();
        builder1.IL1Iii = 1;
        u3007O8 builder2 = androidx.camera.core.impl.utils.O8u3007oO8u300788.ILil(androidx.compose.animation.u3007o0u3007o0.I1I(Oo0.class, builder1.IL1Iii()));
        builder2.IL1Iii = 2;
        u3007O8 builder3 = androidx.camera.core.impl.utils.O8u3007oO8u300788.ILil(androidx.compose.animation.u3007o0u3007o0.I1I(Oo0.class, builder2.IL1Iii()));
        builder3.IL1Iii = 3;
        u3007O8 builder4 = androidx.camera.core.impl.utils.O8u3007oO8u300788.ILil(androidx.compose.animation.u3007o0u3007o0.I1I(Oo0.class, builder3.IL1Iii()));
        builder4.IL1Iii = 4;
        u3007O8 builder5 = androidx.camera.core.impl.utils.O8u3007oO8u300788.ILil(androidx.compose.animation.u3007o0u3007o0.I1I(Oo0.class, builder4.IL1Iii()));
        builder5.IL1Iii = 5;
        u3007O8 builder6 = androidx.camera.core.impl.utils.O8u3007oO8u300788.ILil(androidx.compose.animation.u3007o0u3007o0.I1I(Oo0.class, builder5.IL1Iii()));
        builder6.IL1Iii = 6;
        u3007O8 builder7 = androidx.camera.core.impl.utils.O8u3007oO8u300788.ILil(androidx.compose.animation.u3007o0u3007o0.I1I(Oo0.class, builder6.IL1Iii()));
        builder7.IL1Iii = 7;
        // The seventh result goes to Ilil instead of ILil, so no eighth builder is made.
        androidx.activity.O8u3007oO8u300788.Ilil(androidx.compose.animation.u3007o0u3007o0.I1I(Oo0.class, builder7.IL1Iii()));
    }

    @Override // encoders.ObjectEncoder
    public final void encode(Object value, Object output) throws IOException {
        // A value of any other class fails this cast with ClassCastException.
        Ou300780o8o item = (Ou300780o8o) value;
        ObjectEncoderContext context = (ObjectEncoderContext) output;
        throw null;
    }
}

/*
 * Encoder for OOu3007800Oo8 values. The static block runs the longest tag chain in this group,
 * tags 1 to 8: each step numbers a builder, wraps its ILil() result with O8u3007oO8u300788.Ilil,
 * and passes that to Oo0.ILil to get the builder for the following tag. None of the results are
 * kept in fields. encode casts both arguments and then throws a NullPointerException, so it adds
 * nothing to the context.
 */
package com.google.android.gms.internal.mlkit_vision_barcode;

import java.io.IOException;
import encoders.ObjectEncoder;
import encoders.ObjectEncoderContext;

public final class oOO00o00 implements ObjectEncoder {
    public static final oOO00o00 IL1Iii = new oOO00o00();

    static {
        // Field tags 1 to 8; the results are not stored.
        Ou3007o88O0 tag1Builder = new Ou3007o88O0();
        tag1Builder.IL1Iii = 1;
        // The tag-2 builder comes from the tag-1 builder's result, so each number is assigned only
        // after the previous builder has produced its ILil() result; reordering these steps would
        // pair tags with different builders.
        Ou3007o88O0 tag2Builder = android.support.v4.media.session.Oo0.ILil(android.support.v4.media.O8u3007oO8u300788.Ilil(u3007u300700.class,
                tag1Builder.ILil()));
        tag2Builder.IL1Iii = 2;
        Ou3007o88O0 tag3Builder = android.support.v4.media.session.Oo0.ILil(android.support.v4.media.O8u3007oO8u300788.Ilil(u3007u300700.class,
                tag2Builder.ILil()));
        tag3Builder.IL1Iii = 3;
        Ou3007o88O0 tag4Builder = android.support.v4.media.session.Oo0.ILil(android.support.v4.media.O8u3007oO8u300788.Ilil(u3007u300700.class,
                tag3Builder.ILil()));
        tag4Builder.IL1Iii = 4;
        Ou3007o88O0 tag5Builder = android.support.v4.media.session.Oo0.ILil(android.support.v4.media.O8u3007oO8u300788.Ilil(u3007u300700.class,
                tag4Builder.ILil()));
        tag5Builder.IL1Iii = 5;
        Ou3007o88O0 tag6Builder = android.support.v4.media.session.Oo0.ILil(android.support.v4.media.O8u3007oO8u300788.Ilil(u3007u300700.class,
                tag5Builder.ILil()));
        tag6Builder.IL1Iii = 6;
        Ou3007o88O0 tag7Builder = android.support.v4.media.session.Oo0.ILil(android.support.v4.media.O8u3007oO8u300788.Ilil(u3007u300700.class,
                tag6Builder.ILil()));
        tag7Builder.IL1Iii = 7;
        Ou3007o88O0 tag8Builder = android.support.v4.media.session.Oo0.ILil(android.support.v4.media.O8u3007oO8u300788.Ilil(u3007u300700.class,
                tag7Builder.ILil()));
        tag8Builder.IL1Iii = 8;
        // The tag-8 result goes to androidx.activity.O8u3007oO8u300788.Ilil rather than Oo0.ILil,
        // which ends the chain at eight.
        androidx.activity.O8u3007oO8u300788.Ilil(android.support.v4.media.O8u3007oO8u300788.Ilil(u3007u300700.class,
                tag8Builder.ILil()));
    }

    @Override
    public final void encode(Object value, Object rawContext) throws IOException {
        // A value of another type raises ClassCastException here before the throw.
        OOu3007800Oo8 record = (OOu3007800Oo8) value;
        ObjectEncoderContext context = (ObjectEncoderContext) rawContext;
        throw null;
    }
}

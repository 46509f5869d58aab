/*
 * Serializes a u30070Ou300708 into an ObjectEncoderContext as four named fields: imageFormat,
 * originalImageSize, compressedImageSize and isOdmlImage. The static block builds one
 * FieldDescriptor per field, each carrying a property map made from a tag object numbered 1 to 4,
 * and encode adds the fields in that same tag order. Only the first two fields take data from the
 * value; the last two are always added as null.
 */
package com.google.android.gms.internal.mlkit_vision_barcode;

import java.io.IOException;
import java.util.HashMap;
import encoders.FieldDescriptor;
import encoders.ObjectEncoder;
import encoders.ObjectEncoderContext;

public final class o0O00 implements ObjectEncoder {
    /**
     * Shared instance; the class has no instance fields, so this one object can serve every encode
     * call.
     */
    public static final o0O00 IL1Iii = new o0O00();
    public static final FieldDescriptor ILil;
    public static final FieldDescriptor I1I;
    public static final FieldDescriptor I丨L;
    public static final FieldDescriptor Ilil;

    static {
        Ou3007o88O0 imageFormatTag = new Ou3007o88O0();
        // The tag number is set before ILil() is called, because the ILil() result is what the
        // descriptor's property map is made from.
        imageFormatTag.IL1Iii = 1;
        HashMap imageFormatProperties = android.support.v4.media.O8u3007oO8u300788.Ilil(u3007u300700.class, imageFormatTag.ILil());
        ILil = new FieldDescriptor("imageFormat", android.support.v4.media.u3007Ooo.I1I(imageFormatProperties));
        Ou3007o88O0 originalSizeTag = new Ou3007o88O0();
        originalSizeTag.IL1Iii = 2;
        HashMap originalSizeProperties = android.support.v4.media.O8u3007oO8u300788.Ilil(u3007u300700.class, originalSizeTag.ILil());
        I1I = new FieldDescriptor("originalImageSize", android.support.v4.media.u3007Ooo.I1I(originalSizeProperties));
        Ou3007o88O0 compressedSizeTag = new Ou3007o88O0();
        compressedSizeTag.IL1Iii = 3;
        HashMap compressedSizeProperties = android.support.v4.media.O8u3007oO8u300788.Ilil(u3007u300700.class, compressedSizeTag.ILil());
        I丨L = new FieldDescriptor("compressedImageSize",
                android.support.v4.media.u3007Ooo.I1I(compressedSizeProperties));
        Ou3007o88O0 odmlImageTag = new Ou3007o88O0();
        odmlImageTag.IL1Iii = 4;
        HashMap odmlImageProperties = android.support.v4.media.O8u3007oO8u300788.Ilil(u3007u300700.class, odmlImageTag.ILil());
        Ilil = new FieldDescriptor("isOdmlImage", android.support.v4.media.u3007Ooo.I1I(odmlImageProperties));
    }

    @Override
    public final void encode(Object value, Object rawContext) throws IOException {
        // Both casts throw ClassCastException if a caller passes any other value or context type.
        u30070Ou300708 imageInfo = (u30070Ou300708) value;
        ObjectEncoderContext context = (ObjectEncoderContext) rawContext;
        zzqi imageFormat = imageInfo.IL1Iii;
        context.add(ILil, imageFormat);
        context.add(I1I, imageInfo.ILil);
        context.add(I丨L, null);
        context.add(Ilil, null);
    }
}

/*
 * Encoder factory that makes a new EncoderImpl for each request on the caller's executor. It also
 * holds stateless static helpers for attaching a property to a field builder, one step of a
 * hash-code chain, joining strings, and adding a fixed-height Compose spacer.
 */
package androidx.camera.video;

import androidx.camera.video.internal.encoder.Encoder;
import androidx.camera.video.internal.encoder.EncoderConfig;
import androidx.camera.video.internal.encoder.EncoderFactory;
import androidx.camera.video.internal.encoder.EncoderImpl;
import androidx.camera.video.internal.encoder.InvalidConfigException;
import androidx.compose.foundation.layout.SizeKt;
import androidx.compose.foundation.layout.SpacerKt;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.unit.Dp;

import com.google.android.gms.internal.mlkit_vision_barcode.Ou3007o88O0;

import encoding.FieldInfo;

import java.util.concurrent.Executor;

public final class u3007O implements EncoderFactory {
    /**
     * Passes encoderType to a new Ou3007o88O0 through IL1Iii, sets whatever its ILil returns as
     * the builder's property, then builds; the builder keeps that property afterwards.
     */
    public static FieldInfo I1I(int encoderType, FieldInfo.Builder encoderBuilder) {
        Ou3007o88O0 property = new Ou3007o88O0();
        property.IL1Iii(encoderType);
        encoderBuilder.withProperty(property.ILil());
        return encoderBuilder.build();
    }

    /**
     * Adds the float's raw bits before multiplying, with int overflow wrapping. For example,
     * f=1.0f (bits 1065353216), result 0 and prime 31 give -1333788672; 0.0f and -0.0f differ
     * because their bits do.
     */
    public static int IL1Iii(float f, int result, int prime) {
        return (result + Float.floatToIntBits(f)) * prime;
    }

    /**
     * Joins the five strings in order into a new builder left open for more appends; a null s2 to
     * s5 appends "null", while a null s1 throws.
     */
    public static StringBuilder ILil(String s1, String s2, String s3, String s4, String s5) {
        return new StringBuilder(s1).append(s2).append(s3).append(s4).append(s5);
    }

    /**
     * Adds a Spacer sized by dp on top of the companion modifier, passing composer and the int
     * straight through to Spacer.
     */
    public static void I丨L(float dp, Modifier.Companion companion, Composer composer, int currentComposer) {
        SpacerKt.Spacer(SizeKt.height_3ABfNKs(companion, Dp.constructor_impl(dp)), composer, currentComposer);
    }

    @Override // androidx.camera.video.internal.encoder.EncoderFactory
    public Encoder createEncoder(Executor executor, EncoderConfig encoderConfig) throws InvalidConfigException {
        return new EncoderImpl(executor, encoderConfig);
    }
}

/*
 * Wraps option setters of ConnectionState in overrides that call the superclass and cast the
 * result to GlideRequestOptions, adding no fields or logic of its own. The casts require the
 * superclass to return a GlideRequestOptions instance; any other object fails with
 * ClassCastException at that call. Most overrides still declare ChatState as their return type, so
 * chained calls see ChatState statically, while apply declares GlideRequestOptions. The range and
 * nullability annotations only mark expected input for tools, and these overrides add no argument
 * checks of their own.
 */
package app.net;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.FloatRange;
import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;

import imageload.Transformation;

import imageload.AiTestProbeRouteStore;

import imageload.ApiKey;

import imagerequest.ConnectionState;

import imagerequest.ChatState;

public final class GlideRequestOptions extends ConnectionState {

    /**
     * The 0.0 to 1.0 range is an annotation hint only; out-of-range values reach the superclass as
     * given.
     */
    @Override
    @CheckResult
    @NonNull
    public final ChatState sizeMultiplier(@FloatRange(from = 0.0, to = 1.0) float sizeMultiplier) {
        return (GlideRequestOptions) super.sizeMultiplier(sizeMultiplier);
    }

    @Override
    @CheckResult
    @NonNull
    public final ChatState useUnlimitedSourceGeneratorsPool(boolean flag) {
        return (GlideRequestOptions) super.useUnlimitedSourceGeneratorsPool(flag);
    }

    @Override
    @CheckResult
    @NonNull
    public final ChatState useAnimationPool(boolean flag) {
        return (GlideRequestOptions) super.useAnimationPool(flag);
    }

    @Override
    @CheckResult
    @NonNull
    public final ChatState onlyRetrieveFromCache(boolean flag) {
        return (GlideRequestOptions) super.onlyRetrieveFromCache(flag);
    }

    /**
     * The strategy type is written fully qualified because it is not imported above.
     */
    @Override
    @CheckResult
    @NonNull
    public final ChatState diskCacheStrategy(@NonNull imagecache.DiskCacheStrategy strategy) {
        return (GlideRequestOptions) super.diskCacheStrategy(strategy);
    }

    @Override
    @CheckResult
    @NonNull
    public final ChatState priority(@NonNull Priority priority) {
        return (GlideRequestOptions) super.priority(priority);
    }

    /**
     * A null drawable is allowed by the annotation and passed through unchanged.
     */
    @Override
    @CheckResult
    @NonNull
    public final ChatState placeholder(@Nullable Drawable drawable) {
        return (GlideRequestOptions) super.placeholder(drawable);
    }

    @Override
    @CheckResult
    @NonNull
    public final ChatState fitCenter() {
        return (GlideRequestOptions) super.fitCenter();
    }

    /**
     * A null theme is allowed by the annotation and forwarded as is.
     */
    @Override
    @CheckResult
    @NonNull
    public final ChatState theme(@Nullable Resources.Theme theme) {
        return (GlideRequestOptions) super.theme(theme);
    }

    @Override
    @CheckResult
    @NonNull
    public final ChatState skipMemoryCache(boolean flag) {
        return (GlideRequestOptions) super.skipMemoryCache(flag);
    }

    /**
     * The value is typed Object, so nothing here checks that its type fits the option.
     */
    @Override
    @CheckResult
    @NonNull
    public final ChatState set(@NonNull AiTestProbeRouteStore option, @NonNull Object value) {
        return (GlideRequestOptions) super.set(option, value);
    }

    @Override
    @CheckResult
    @NonNull
    public final ChatState timeout(@IntRange(from = 0) int timeout) {
        return (GlideRequestOptions) super.timeout(timeout);
    }

    /**
     * Raw Transformation and Class types are used here and in the transform overloads, so no
     * generic check ties the class to the transformation.
     */
    @Override
    @CheckResult
    @NonNull
    public final ChatState optionalTransform(@NonNull Transformation transformation) {
        return (GlideRequestOptions) super.optionalTransform(transformation);
    }

    @Override
    @CheckResult
    @NonNull
    public final ChatState optionalTransform(@NonNull Class cls, @NonNull Transformation transformation) {
        return (GlideRequestOptions) super.optionalTransform(cls, transformation);
    }

    @Override
    @CheckResult
    @NonNull
    public final ChatState transform(@NonNull Transformation transformation) {
        return (GlideRequestOptions) super.transform(transformation);
    }

    @Override
    @CheckResult
    @NonNull
    public final ChatState transform(@NonNull Class cls, @NonNull Transformation transformation) {
        return (GlideRequestOptions) super.transform(cls, transformation);
    }

    @Override
    @Deprecated
    @SafeVarargs
    @CheckResult
    @NonNull
    public final ChatState transforms(@NonNull Transformation... transformation) {
        return (GlideRequestOptions) super.transforms(transformation);
    }

    /**
     * A call with a single Transformation binds to the non-varargs transform above instead, by
     * Java's overload resolution.
     */
    @Override
    @SafeVarargs
    @CheckResult
    @NonNull
    public final ChatState transform(@NonNull Transformation... transformations) {
        return (GlideRequestOptions) super.transform(transformations);
    }

    @Override
    @NonNull
    public final ChatState lock() {
        return (GlideRequestOptions) super.lock();
    }

    @Override
    @NonNull
    public final ChatState autoClone() {
        return (GlideRequestOptions) super.autoClone();
    }

    /**
     * The only override whose declared return type is GlideRequestOptions, so callers can keep
     * chaining with the subclass type; other may be any ChatState parameterization.
     */
    @Override
    @CheckResult
    @NonNull
    public final GlideRequestOptions apply(@NonNull ChatState<?> other) {
        return (GlideRequestOptions) super.apply(other);
    }

    @Override
    @CheckResult
    public final ChatState clone() {
        return (GlideRequestOptions) super.clone();
    }

    @Override
    @CheckResult
    @NonNull
    public final ChatState fallback(@DrawableRes int resId) {
        return (GlideRequestOptions) super.fallback(resId);
    }

    @Override
    @CheckResult
    @NonNull
    public final ChatState signature(@NonNull ApiKey key) {
        return (GlideRequestOptions) super.signature(key);
    }

    @Override
    @CheckResult
    @NonNull
    public final ChatState override(int width, int height) {
        return (GlideRequestOptions) super.override(width, height);
    }

    /**
     * Forwards one int to the superclass's one-argument override, which alone decides how a single
     * size is applied.
     */
    @Override
    @CheckResult
    @NonNull
    public final ChatState override(int i) {
        return (GlideRequestOptions) super.override(i);
    }

    @Override
    @CheckResult
    @NonNull
    public final ChatState circleCrop() {
        return (GlideRequestOptions) super.circleCrop();
    }

    @Override
    @CheckResult
    @NonNull
    public final ChatState fallback(@Nullable Drawable drawable) {
        return (GlideRequestOptions) super.fallback(drawable);
    }

    @Override
    @CheckResult
    @NonNull
    public final ChatState optionalCircleCrop() {
        return (GlideRequestOptions) super.optionalCircleCrop();
    }

    @Override
    @CheckResult
    @NonNull
    public final ChatState placeholder(@DrawableRes int resId) {
        return (GlideRequestOptions) super.placeholder(resId);
    }

    /**
     * The resource-id and Drawable overloads of error, like those of placeholder and fallback,
     * each go to the matching superclass overload; a null Drawable is passed on as is.
     */
    @Override
    @CheckResult
    @NonNull
    public final ChatState error(@DrawableRes int resId) {
        return (GlideRequestOptions) super.error(resId);
    }

    @Override
    @CheckResult
    @NonNull
    public final ChatState error(@Nullable Drawable drawable) {
        return (GlideRequestOptions) super.error(drawable);
    }

    @Override
    @CheckResult
    @NonNull
    public final ChatState centerCrop() {
        return (GlideRequestOptions) super.centerCrop();
    }

    @Override
    @CheckResult
    @NonNull
    public final ChatState optionalCenterCrop() {
        return (GlideRequestOptions) super.optionalCenterCrop();
    }

    @Override
    @CheckResult
    @NonNull
    public final ChatState centerInside() {
        return (GlideRequestOptions) super.centerInside();
    }

    @Override
    @CheckResult
    @NonNull
    public final ChatState optionalCenterInside() {
        return (GlideRequestOptions) super.optionalCenterInside();
    }

    @Override
    @CheckResult
    @NonNull
    public final ChatState optionalFitCenter() {
        return (GlideRequestOptions) super.optionalFitCenter();
    }

    @Override
    @CheckResult
    @NonNull
    public final ChatState dontAnimate() {
        return (GlideRequestOptions) super.dontAnimate();
    }

    @Override
    @CheckResult
    @NonNull
    public final ChatState dontTransform() {
        return (GlideRequestOptions) super.dontTransform();
    }

    @Override
    @CheckResult
    @NonNull
    public final ChatState disallowHardwareConfig() {
        return (GlideRequestOptions) super.disallowHardwareConfig();
    }

    @Override
    @CheckResult
    @NonNull
    public final ChatState format(@NonNull DecodeFormat format) {
        return (GlideRequestOptions) super.format(format);
    }

    /**
     * The frame value is annotated non-negative but forwarded unchecked.
     */
    @Override
    @CheckResult
    @NonNull
    public final ChatState frame(@IntRange(from = 0) long j) {
        return (GlideRequestOptions) super.frame(j);
    }

    @Override
    @CheckResult
    @NonNull
    public final ChatState downsample(@NonNull DownsampleStrategy downsampleStrategy) {
        return (GlideRequestOptions) super.downsample(downsampleStrategy);
    }

    @Override
    @CheckResult
    @NonNull
    public final ChatState decode(@NonNull Class cls) {
        return (GlideRequestOptions) super.decode(cls);
    }

    @Override
    @CheckResult
    @NonNull
    public final ChatState encodeFormat(@NonNull Bitmap.CompressFormat compressFormat) {
        return (GlideRequestOptions) super.encodeFormat(compressFormat);
    }

    /**
     * 0 to 100 is the annotated range; values such as 150 or -1 are still forwarded unchanged to
     * the superclass.
     */
    @Override
    @CheckResult
    @NonNull
    public final ChatState encodeQuality(@IntRange(from = 0, to = 100) int quality) {
        return (GlideRequestOptions) super.encodeQuality(quality);
    }
}

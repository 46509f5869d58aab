/*
 * Glide request manager whose builders are GlideRequest instances: as() constructs them directly,
 * and the other overrides narrow the base result to GlideRequest. Request options that are not
 * already GlideRequestOptions are applied onto a new GlideRequestOptions before being handed to
 * the base.
 */
package app.net;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.annotation.CheckResult;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.basiclib.glideconfig.GlideRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;

import app.image.request.AppRequestOptions;

public final class GlideRequestManager extends RequestManager {
    public GlideRequestManager(@NonNull Glide glide, @NonNull Lifecycle lifecycle, @NonNull RequestManagerTreeNode requestManagerTreeNode, @NonNull Context context) {
        super(glide, lifecycle, requestManagerTreeNode, context);
    }

    @Override
    @NonNull
    @CheckResult
    public <ResourceType> RequestBuilder<ResourceType> as(@NonNull Class<ResourceType> resourceClass) {
        return new GlideRequest<>(glide, this, resourceClass, context);
    }

    @Override
    @NonNull
    @CheckResult
    public RequestBuilder<Drawable> load(@Nullable Drawable drawable) {
        // The cast throws ClassCastException at runtime if the base call returns a builder that is
        // not a GlideRequest; the other narrowing overrides here rely on the same thing.
        return (GlideRequest<Drawable>) super.load(drawable);
    }

    @Override
    @NonNull
    @CheckResult
    public RequestBuilder L丨1丨1丨I() {
        return (GlideRequest) super.L丨1丨1丨I();
    }

    @Override
    @NonNull
    @CheckResult
    public RequestBuilder<Drawable> load(@Nullable String string) {
        return (GlideRequest<Drawable>) super.load(string);
    }

    @Override
    public final void setRequestOptions(@NonNull AppRequestOptions requestOptions) {
        // Options already of the subclass are passed through as they are.
        if (requestOptions instanceof GlideRequestOptions) {
            super.setRequestOptions(requestOptions);
        } else {
            super.setRequestOptions(new GlideRequestOptions().apply(requestOptions));
        }
    }

    @Override
    @NonNull
    @CheckResult
    public RequestBuilder 丨il() {
        return (GlideRequest) super.丨il();
    }
}

/*
 * Target that is both a Future of the loaded result and a holder for the Request set on it.
 */
package app.image.request;

import androidx.annotation.Nullable;

import com.bumptech.glide.request.Request;

import java.util.concurrent.Future;

import app.target.LikeRequestGate;

public interface RequestFutureTarget<R> extends Future<R>, LikeRequestGate<R> {
    @Override
    void setRequest(@Nullable Request request);

    @Nullable
    @Override
    Request getRequest();
}

/*
 * Abstract load callback base that adds an isReady readiness query.
 */
package app.image.request;

@Deprecated
public abstract class AbstractResourceCallback<ResourceT> implements LoadCallback<ResourceT> {
    public abstract boolean isReady();
}

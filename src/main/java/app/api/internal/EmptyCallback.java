package app.api.internal;

/**
 * A trivial implementation of {@link ListenerMarker}.
 */
public final class EmptyCallback implements ListenerMarker {
}

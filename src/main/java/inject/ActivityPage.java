package inject;

/** Dagger's Factory under the name the generated factories of this package's users import. */
public interface ActivityPage<T> extends dagger.internal.Factory<T> {
}

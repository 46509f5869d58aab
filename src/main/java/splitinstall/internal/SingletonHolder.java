/*
 * Exposes one eagerly created instance through a static final field.
 */
package splitinstall.internal;

public final class SingletonHolder {
    public static final SingletonHolder INSTANCE = new SingletonHolder();
}

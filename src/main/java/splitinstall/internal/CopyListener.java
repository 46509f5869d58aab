/*
 * Callback contract reporting that a copy completed, failed with a code, or was verified.
 */
package splitinstall.internal;

public interface CopyListener {
    void onCopyComplete();

    void onCopyFailed(int errorCode);

    void onCopyVerified();
}

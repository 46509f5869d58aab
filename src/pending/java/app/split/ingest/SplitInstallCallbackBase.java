/*
 * Joins the callback stub with SplitInstallRemote and sets DEFAULT_CODE to zero when the class is
 * loaded.
 */
package app.split.ingest;

public abstract class SplitInstallCallbackBase extends SplitInstallCallbackStub implements SplitInstallRemote {

    public static final int DEFAULT_CODE;

    static {
        DEFAULT_CODE = 0;
    }
}

/*
 * Read access to the current activity, fragment, launcher, overall current and root pages.
 */
package app.monitor.procedure;

public interface ProcedureProvider {
    ActivityPage getCurrentActivityProcedure();

    ActivityPage getCurrentFragmentProcedure();

    ActivityPage getCurrentProcedure();

    ActivityPage getLauncherProcedure();

    ActivityPage getRootProcedure();
}

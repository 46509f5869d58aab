/*
 * Holds the launcher, activity and fragment pages in volatile fields, so any thread reads the
 * latest assignment, and picks the current page. Root and default are the same
 * ActivityPage.DEFAULT object.
 */
package app.monitor.procedure;

public final class ProcedureManager implements ProcedureProvider {

    public volatile ActivityPage currentActivityProcedure;
    public volatile ActivityPage currentFragmentProcedure;
    public volatile ActivityPage launcherProcedure;
    public final ActivityPage rootProcedure = ActivityPage.DEFAULT;
    public final ActivityPage defaultProcedure = this.rootProcedure;


    @Override
    public ActivityPage getCurrentActivityProcedure() {
        return this.currentActivityProcedure;
    }

    @Override
    public ActivityPage getCurrentFragmentProcedure() {
        return this.currentFragmentProcedure;
    }

    @Override
    public ActivityPage getCurrentProcedure() {
        // Priority: a live launcher, then the activity page, then the fragment page, then the
        // default.
        if (this.launcherProcedure != null &&  this.launcherProcedure.isAlive()) {
            return this.launcherProcedure;
        } else if (this.currentActivityProcedure != null) {
            return this.currentActivityProcedure;
        } else {
            return this.currentFragmentProcedure != null ? this.currentFragmentProcedure : this.defaultProcedure;
        }
    }

    @Override
    public ActivityPage getLauncherProcedure() {
        return this.launcherProcedure;
    }

    @Override
    public ActivityPage getRootProcedure() {
        return this.rootProcedure;
    }


    public ProcedureManager() {
        // The launcher starts as the default page, so getCurrentProcedure returns it while it
        // reports alive.
        this.launcherProcedure = this.defaultProcedure;
    }
}

/*
 * Starts installing modules and languages on the remote service. execute flattens both collections
 * into one list of Bundles and records an event in the shared PendingTaskList. It then builds a
 * session bundle from that state and passes everything along with a ListenerStub, which completes
 * the task source with the returned status code.
 */
package splitinstall.internal;

import android.os.Bundle;
import android.os.RemoteException;

import app.split.ingest.PendingTaskList;
import app.split.ingest.SimpleEventRecord;
import app.split.ingest.SplitInstallRemote;
import app.split.ingest.SplitInstallTask;
import app.tasks.TaskCompletionSource;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public final class StartInstallTask extends SplitInstallTask {
    public final Collection moduleNames;
    public final SplitInstallInternal manager;
    public final Collection languages;
    public final PendingTaskList state;
    public final TaskCompletionSource taskSource;

    public StartInstallTask(SplitInstallInternal manager, TaskCompletionSource parentSource, List moduleNames,
                     ArrayList languages, PendingTaskList state, TaskCompletionSource taskSource) {
        super(parentSource);
        this.manager = manager;
        this.moduleNames = moduleNames;
        this.languages = languages;
        this.state = state;
        this.taskSource = taskSource;
    }

    @Override
    public final void execute() {
        // Module bundles come first, each with a single module_name key; language bundles are
        // appended after them, each with a single language key. For modules [a, b] and languages
        // [fr] the list is [{module_name: a}, {module_name: b}, {language: fr}].
        ArrayList bundles = new ArrayList(this.moduleNames.size());
        Iterator moduleIterator = this.moduleNames.iterator();

        String name;
        Bundle bundle;
        while(moduleIterator.hasNext()) {
            name = (String)moduleIterator.next();
            bundle = new Bundle();
            bundle.putString("module_name", name);
            bundles.add(bundle);
        }

        ArrayList languageBundles = new ArrayList(this.languages.size());
        Iterator languageIterator = this.languages.iterator();

        while(languageIterator.hasNext()) {
            name = (String)languageIterator.next();
            Bundle languageBundle = new Bundle();
            languageBundle.putString("language", name);
            languageBundles.add(languageBundle);
        }

        bundles.addAll(languageBundles);

        try {
            // The event is added before buildSessionBundle receives the same state, and it stays
            // added even when the remote call then throws.
            this.state.events.add(new SimpleEventRecord(2, System.currentTimeMillis()));
            SplitInstallRemote remote = (SplitInstallRemote) this.manager.remoteHolder.remote;
            String packageName = this.manager.packageName;
            bundle = SplitInstallInternal.buildSessionBundle(this.state);
            ListenerStub listener = new ListenerStub(this.manager, this.taskSource);
            remote.startInstallWithModules(packageName, bundles, bundle, listener);
        } catch (RemoteException e) {
            // The log carries both collections, and the task source fails with the RemoteException
            // wrapped in a RuntimeException.
            SplitInstallInternal.logger.logErrorWithCause("startInstall(%s,%s)",
                    e, this.moduleNames, this.languages);
            this.taskSource.trySetException(new RuntimeException(e));
        }
    }
}

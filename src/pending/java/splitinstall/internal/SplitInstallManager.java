/*
 * Declares the install operations that DynamicSplitInstallManager forwards: starting and
 * cancelling sessions, registering listeners, showing a confirmation dialog, and querying
 * installed modules, languages and session states. Calls that wait on the install service return a
 * DetachEvent. The set queries return their values directly.
 */
package splitinstall.internal;

import android.content.IntentSender;

import androidx.annotation.NonNull;

import com.google.android.play.core.splitinstall.SplitInstallRequest;

import app.tasks.DetachEvent;

import java.util.List;
import java.util.Set;

public interface SplitInstallManager {
    DetachEvent<Integer> startInstall(@NonNull SplitInstallRequest splitInstallRequest);

    void registerListener(@NonNull SplitInstallListener splitInstallListener);

    @NonNull
    DetachEvent<Void> cancelInstall(int i);

    boolean showConfirmationDialog(@NonNull SessionStateParser sessionStateParser, @NonNull androidx.navigation.dynamicfeatures.fragment.ui.O8u3007oO8u300788 resultStarter) throws IntentSender.SendIntentException;

    void unregisterListener(@NonNull SplitInstallListener splitInstallListener);

    @NonNull
    Set<String> getInstalledLanguages();

    @NonNull
    Set<String> getInstalledModules();

    @NonNull
    DetachEvent<List<SessionStateParser>> getSessionStates();
}

/*
 * Forwards every SplitInstallManager call to one of two managers, chosen again on each call. When
 * the selector source yields a non-null value, the manager from dynamicProvider is used; otherwise
 * the one from defaultProvider is used. Because the choice is made per call, registerListener and
 * unregisterListener reach the same manager only if the selector's result has not changed between
 * them.
 */
package splitinstall.internal;

import android.content.IntentSender;

import androidx.annotation.NonNull;

import com.google.android.play.core.splitinstall.SplitInstallRequest;

import internal.ValueSource;
import app.tasks.DetachEvent;

import java.util.List;
import java.util.Set;

public final class DynamicSplitInstallManager implements SplitInstallManager {
    public final ValueSource defaultProvider;
    public final ValueSource dynamicProvider;
    /**
     * Only whether its value is null matters; the value itself is never used.
     */
    public final ValueSource overrideSelector;

    /**
     * The second argument is stored as dynamicProvider, whatever its parameter name.
     */
    public DynamicSplitInstallManager(ValueSource defaultProvider, ValueSource override2, ValueSource overrideSelector) {
        this.defaultProvider = defaultProvider;
        this.dynamicProvider = override2;
        this.overrideSelector = overrideSelector;
    }

    @Override
    public final DetachEvent<Integer> startInstall(@NonNull SplitInstallRequest request) {
        return resolveDelegate().startInstall(request);
    }

    @Override
    public final void registerListener(@NonNull SplitInstallListener splitInstallListener) {
        resolveDelegate().registerListener(splitInstallListener);
    }

    @NonNull
    @Override
    public final DetachEvent<Void> cancelInstall(int i) {
        return resolveDelegate().cancelInstall(i);
    }

    @Override
    public final boolean showConfirmationDialog(@NonNull SessionStateParser sessionStateParser, @NonNull androidx.navigation.dynamicfeatures.fragment.ui.O8u3007oO8u300788 resultStarter) throws IntentSender.SendIntentException {
        return resolveDelegate().showConfirmationDialog(sessionStateParser, resultStarter);
    }

    @Override
    public final void unregisterListener(@NonNull SplitInstallListener splitInstallListener) {
        resolveDelegate().unregisterListener(splitInstallListener);
    }

    @NonNull
    @Override
    public final Set<String> getInstalledLanguages() {
        return resolveDelegate().getInstalledLanguages();
    }

    @NonNull
    @Override
    public final Set<String> getInstalledModules() {
        return resolveDelegate().getInstalledModules();
    }

    @NonNull
    @Override
    public final DetachEvent<List<SessionStateParser>> getSessionStates() {
        return resolveDelegate().getSessionStates();
    }

    /**
     * Reads the selector on every call; for example, a selector value of any non-null object picks
     * dynamicProvider and null picks defaultProvider. Both sources must yield SplitInstallManager
     * instances or the cast fails.
     */
    public final SplitInstallManager resolveDelegate() {
        return this.overrideSelector.getValue() != null ? (SplitInstallManager) this.dynamicProvider.getValue() : (SplitInstallManager) this.defaultProvider.getValue();
    }
}

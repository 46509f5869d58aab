/*
 * Holds one split install session's state and exposes it through the SessionStateParser accessors.
 * The state covers the session id, status, error code, two byte counts, two nullable lists, a
 * nullable intent and a nullable list of split file intents. Equality accepts any
 * SessionStateParser, not only this class, and compares all nine values through the other side's
 * accessors. Hashing mixes the same nine values in a fixed order. toString prints every value,
 * with nulls shown as text.
 */
package splitinstall.internal;

import android.app.PendingIntent;

import androidx.annotation.Nullable;
import androidx.camera.camera2.internal.Ou3007OOO;

import java.util.List;

public final class SplitInstallSessionStateImpl extends SessionStateParser {
    public final int status;
    public final int sessionId;
    public final int errorCode;
    public final long bytesDownloaded;
    public final long totalBytesToDownload;
    public final List moduleNames;

    public final List languages;
    public final PendingIntent resolutionIntent;
    public final List splitFileIntents;

    /**
     * Parameter order differs from field order: i is the session id and i2 the status. The lists
     * and intent are stored as passed, without copying, and each may be null.
     */
    public SplitInstallSessionStateImpl(int i, int i2, int i3, long j, long j2, @Nullable List list, @Nullable List list2, @Nullable PendingIntent pendingIntent, @Nullable List list3) {
        this.sessionId = i;
        this.status = i2;
        this.errorCode = i3;
        this.bytesDownloaded = j;
        this.totalBytesToDownload = j2;
        this.moduleNames = list;
        this.languages = list2;
        this.resolutionIntent = pendingIntent;
        this.splitFileIntents = list3;
    }

    @Override
    public final int errorCode() {
        return this.errorCode;
    }

    @Override
    public final long bytesDownloaded() {
        return this.bytesDownloaded;
    }

    @Override
    @Nullable
    public final List languages() {
        return this.languages;
    }

    @Override
    public final int sessionId() {
        return this.sessionId;
    }

    @Nullable
    @Override
    public final List moduleNames() {
        return this.moduleNames;
    }

    @Override
    public final int status() {
        return this.status;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj instanceof SessionStateParser) {
            SessionStateParser splitInstallSessionState = (SessionStateParser) obj;
            // The five primitive values are compared first, and any mismatch returns false before
            // the nullable members are checked.
            if (this.sessionId == splitInstallSessionState.sessionId() && this.status == splitInstallSessionState.status() && this.errorCode == splitInstallSessionState.errorCode() && this.bytesDownloaded == splitInstallSessionState.bytesDownloaded() && this.totalBytesToDownload == splitInstallSessionState.totalBytesToDownload()) {
                List list = this.moduleNames;
                // A null member here matches only null on the other side; otherwise List.equals
                // decides, so element order matters.
                if (list == null) {
                    if (splitInstallSessionState.moduleNames() != null) {
                        return false;
                    }
                } else if (!list.equals(splitInstallSessionState.moduleNames())) {
                    return false;
                }
                List list2 = this.languages;
                if (list2 == null) {
                    if (splitInstallSessionState.languages() != null) {
                        return false;
                    }
                } else if (!list2.equals(splitInstallSessionState.languages())) {
                    return false;
                }
                PendingIntent pendingIntent = this.resolutionIntent;
                if (pendingIntent == null) {
                    if (splitInstallSessionState.resolutionIntent() != null) {
                        return false;
                    }
                } else if (!pendingIntent.equals(splitInstallSessionState.resolutionIntent())) {
                    return false;
                }
                List list3 = this.splitFileIntents;
                if (list3 == null) {
                    if (splitInstallSessionState.splitFileIntents() != null) {
                        return false;
                    }
                } else if (!list3.equals(splitInstallSessionState.splitFileIntents())) {
                    return false;
                }
                return true;
            }
            return false;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        long j = this.bytesDownloaded;
        long j2 = this.totalBytesToDownload;
        // Each step xors in a value and multiplies by 1000003, and int overflow simply wraps.
        // Longs are folded by xoring their high and low halves; for example, bytesDownloaded
        // 0x100000002 folds to 1 ^ 2 = 3.
        int i = ((((((((this.sessionId ^ 1000003) * 1000003) ^ this.status) * 1000003) ^ this.errorCode) * 1000003) ^ ((int) (j ^ (j >>> 32)))) * 1000003) ^ ((int) (j2 ^ (j2 >>> 32)));
        List list = this.moduleNames;
        // A null list contributes 0 while an empty list contributes 1 under the List hash rule, so
        // null and empty hash differently, just as equals treats them as different.
        int hashCode = (i * 1000003) ^ (list == null ? 0 : list.hashCode());
        List list2 = this.languages;
        int hashCode2 = (hashCode * 1000003) ^ (list2 == null ? 0 : list2.hashCode());
        PendingIntent pendingIntent = this.resolutionIntent;
        int hashCode3 = (hashCode2 * 1000003) ^ (pendingIntent == null ? 0 : pendingIntent.hashCode());
        List list3 = this.splitFileIntents;
        // Covers the same nine values as equals, so two equal instances of this class get the same
        // hash.
        return (hashCode3 * 1000003) ^ (list3 != null ? list3.hashCode() : 0);
    }

    @Deprecated
    @Nullable
    @Override
    public final PendingIntent resolutionIntent() {
        return this.resolutionIntent;
    }

    @Nullable
    @Override
    public final List splitFileIntents() {
        return this.splitFileIntents;
    }

    @Override
    public final String toString() {
        // String.valueOf turns a null member into the text null, so toString never throws on null
        // members.
        String valueOf = String.valueOf(this.moduleNames);
        String valueOf2 = String.valueOf(this.languages);
        String valueOf3 = String.valueOf(this.resolutionIntent);
        String valueOf4 = String.valueOf(this.splitFileIntents);
        StringBuilder sb = new StringBuilder("SplitInstallSessionState{sessionId=");
        sb.append(this.sessionId);
        sb.append(", status=");
        sb.append(this.status);
        sb.append(", errorCode=");
        sb.append(this.errorCode);
        sb.append(", bytesDownloaded=");
        sb.append(this.bytesDownloaded);
        sb.append(", totalBytesToDownload=");
        sb.append(this.totalBytesToDownload);
        sb.append(", moduleNamesNullable=");
        sb.append(valueOf);
        Ou3007OOO.iI丨LLL1(sb, ", languagesNullable=", valueOf2, ", resolutionIntent=", valueOf3);
        return androidx.collection.u3007O8.I1I(sb, ", splitFileIntents=", valueOf4, "}");
    }

    @Override
    public final long totalBytesToDownload() {
        return this.totalBytesToDownload;
    }
}

/*
 * Supplies two platform objects: one is a set of resolve-info flags holding only
 * MATCH_DEFAULT_ONLY, for package manager queries. The other is an empty EditorBoundsInfo builder
 * for the caller to fill in and build.
 */
package androidx.compose.foundation.text.input.internal;

import android.content.pm.PackageManager;
import android.view.inputmethod.EditorBoundsInfo;

public final class u3007u3007 {

    public static PackageManager.ResolveInfoFlags IL1Iii() {
        return PackageManager.ResolveInfoFlags.of(PackageManager.MATCH_DEFAULT_ONLY);
    }

    public static EditorBoundsInfo.Builder I1I() {
        return new EditorBoundsInfo.Builder();
    }
}

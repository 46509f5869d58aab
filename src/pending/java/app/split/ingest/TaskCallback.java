/*
 * Holds one nullable, mutable XmlResourceParser that callers set and read directly.
 */
package app.split.ingest;

import android.content.res.XmlResourceParser;

import androidx.annotation.Nullable;

public final class TaskCallback {

    @Nullable public XmlResourceParser callback;

    public TaskCallback(cynenex.AssetPathLoader assetPathLoader) {
    }
}

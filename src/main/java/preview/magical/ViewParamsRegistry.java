/*
 * Holds a shared static list of ViewParams, read by position.
 */
package preview.magical;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.luck.picture.lib.magical.ViewParams;

import java.util.ArrayList;

public final class ViewParamsRegistry {
    @NonNull
    public static final ArrayList<ViewParams> viewParamsList = new ArrayList<>();

    public static @Nullable ViewParams getViewParams(int index) {
        // With size 3, index 3 gives null and index 2 gives the last entry; a negative index
        // throws.
        return viewParamsList.size() > index ? viewParamsList.get(index) : null;
    }
}

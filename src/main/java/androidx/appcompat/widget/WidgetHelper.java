/*
 * Static one-line wrappers that forward to platform graphics, shortcut and telephony APIs, so
 * callers can reach them through one holder class. No state is shared between the methods.
 */
package androidx.appcompat.widget;

import android.content.pm.ShortcutInfo;
import android.graphics.RenderNode;
import android.telephony.CellSignalStrengthWcdma;
import android.telephony.SignalStrength;

import java.util.List;

public final class WidgetHelper {
    public static RenderNode createComposeRenderNode() {
        // The string is only the node's debug name; it does not affect drawing.
        return new RenderNode("Compose");
    }

    public static void setLongLived(ShortcutInfo.Builder builder, boolean z) {
        builder.setLongLived(z);
    }

    public static List getWcdmaCellStrengths(SignalStrength signalStrength) {
        // Keeps only the WCDMA entries of the signal strengths, so the list is empty when no WCDMA
        // cell is reported.
        return signalStrength.getCellSignalStrengths(CellSignalStrengthWcdma.class);
    }

    public static void setNodeElevation(RenderNode renderNode, float f) {
        renderNode.setElevation(f);
    }
}

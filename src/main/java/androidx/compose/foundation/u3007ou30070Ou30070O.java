/*
 * Bundles platform calls: it lists the CDMA entries in a signal strength, measures text bounds
 * from the start of a string, binds to a service with a fixed flag value on an executor, and
 * clears a RenderNode's explicit pivot.
 */
package androidx.compose.foundation;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Rect;
import android.graphics.RenderNode;
import android.telephony.CellSignalStrengthCdma;
import android.telephony.SignalStrength;
import android.text.TextPaint;

import java.util.List;
import java.util.concurrent.Executor;

public final class u3007ou30070Ou30070O {

    public static List<CellSignalStrengthCdma> Ilil(SignalStrength signalStrength) {
        // Only entries of the CDMA type are returned; the list is empty when the signal strength
        // holds none.
        return signalStrength.getCellSignalStrengths(CellSignalStrengthCdma.class);
    }

    public static void I丨iL(TextPaint textPaint, CharSequence text, int count, Rect result) {
        // Measures characters 0 up to count, exclusive, and overwrites result; count must lie
        // within the text length or the call throws.
        textPaint.getTextBounds(text, /* start = */ 0, count, result);
    }

    public static boolean L丨1丨1丨I(
            Context context,
            Intent service,
            ServiceConnection connection,
            Executor executor
    ) {
        // The flags are one fixed int; connection callbacks run on the executor, and the result is
        // false when the system cannot bind.
        return context.bindService(
                service,
                4225,
                executor,
                connection
        );
    }

    public static void iI丨LLL1(RenderNode renderNode) {
        // After this call the pivot is no longer explicit, so it falls back to the centre of the
        // node's bounds.
        renderNode.resetPivot();
    }
}

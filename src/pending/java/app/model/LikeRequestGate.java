/*
 * Builder-like companion class whose base is seeded with the default instance of
 * ConversationDisplay.
 */
package app.model;

import com.google.android.gms.internal.mlkit_vision_barcode_bundled.O0o8u30070u3007oO;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.o8ou3007u3007Ou30078O;

public final class LikeRequestGate extends O0o8u30070u3007oO implements o8ou3007u3007Ou30078O {
    // Not meant to be used; always fails.
    public LikeRequestGate() {
        super(null);
        throw null;
    }

    /**
     * The int argument is ignored; only this constructor hands the base a real starting instance.
     */
    public LikeRequestGate(int i) {
        super(ConversationDisplay.getDefaultInstance());
    }
}

/*
 * Resolves message metadata for a class. ILil reports whether the class extends ou3007u3007800.
 * IL1Iii gets an instance via zzJ and calls its zzg with 3; in the message classes here, that
 * returns the zzS result.
 */
package com.google.android.gms.internal.mlkit_vision_barcode_bundled;

public final class OO0O implements OO08oo00u3007 {
    public static final OO0O IL1Iii = new OO0O();

    @Override // com.google.android.gms.internal.mlkit_vision_barcode_bundled.OO08oo00u3007
    public final boolean ILil(Class messageType) {
        return ou3007u3007800.class.isAssignableFrom(messageType);
    }

    @Override // com.google.android.gms.internal.mlkit_vision_barcode_bundled.OO08oo00u3007
    public final u3007Oo80 IL1Iii(Class messageType) {
        // Any other class is rejected before zzJ runs, and the exception message names that class.
        if (!ou3007u3007800.class.isAssignableFrom(messageType)) {
            throw new IllegalArgumentException("Unsupported message type: ".concat(messageType.getName()));
        }
        try {
            return (u3007Oo80) ou3007u3007800.zzJ(messageType.asSubclass(ou3007u3007800.class)).zzg(3, null, null);
        } catch (Exception e) {
            // A failure in zzJ, in zzg or in the cast is rethrown unchecked, and the cause is
            // kept.
            throw new RuntimeException("Unable to get message info for ".concat(messageType.getName()), e);
        }
    }
}

/*
 * Wraps a single list field, items_, which starts as the value zzP returns, with no getters or
 * setters in this class. The static initializer registers one default instance through zzV. zzg
 * answers the superclass by operation number; unlike most records here, it keeps no cached
 * initialization byte and reports 1 every time.
 */
package app.model;

import com.google.android.gms.internal.mlkit_vision_barcode_bundled.o8ou3007u3007Ou30078O;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.ou3007u3007;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.ou3007u3007800;

public final class ItemList extends ou3007u3007800 implements o8ou3007u3007Ou30078O {
    private static final ItemList DEFAULT_INSTANCE;
    private ou3007u3007 items_ = ou3007u3007800.zzP();

    static {
        ItemList itemList = new ItemList();
        DEFAULT_INSTANCE = itemList;
        ou3007u3007800.zzV(ItemList.class, itemList);
    }

    public static ItemList getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    @Override // com.google.android.gms.internal.mlkit_vision_barcode_bundled.ou3007u3007800
    public final Object zzg(int i, Object arg1, Object arg2) {
        int op = i - 1;
        if (op != 0) {
            if (op != 2) {
                if (op != 3) {
                    if (op != 4) {
                        // Any operation outside i 1, 3, 4, 5 and 6 returns null without touching
                        // state, since there is no cached byte to record.
                        if (op != 5) {
                            return null;
                        }
                        return DEFAULT_INSTANCE;
                    }
                    return new com.google.android.gms.internal.mlkit_vision_barcode_bundled.u3007o0u3007o0(null);
                }
                return new ItemList();
            }
            // The description array carries ChatState.class alongside the entry for the single
            // field.
            Object[] objects = {"", ChatState.class};
            return ou3007u3007800.zzS(DEFAULT_INSTANCE, 
            "", objects);
        }
        // op 0 (i = 1) returns 1 every time rather than a stored value.
        return (byte) 1;
    }
}

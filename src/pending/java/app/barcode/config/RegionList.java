/*
 * RegionList keeps a list of ThresholdConfig entries and is attached to a ScanConfig through
 * setRegionList. Each instance starts from the list returned by zzP. addRegions null-checks an
 * entry, swaps the list for zzQ's result when IL1Iii() reports false, and then adds the entry. The
 * zzg code-3 array passes ThresholdConfig.class to zzS together with the rest of the description.
 */
package app.barcode.config;

import com.google.android.gms.internal.mlkit_vision_barcode_bundled.o8ou3007u3007Ou30078O;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.ou3007u3007;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.ou3007u3007800;

public final class RegionList extends ou3007u3007800 implements o8ou3007u3007Ou30078O {
    private static final RegionList DEFAULT_INSTANCE;
    private ou3007u3007 regions_;

    public RegionList() {
        regions_ = ou3007u3007800.zzP();
    }

    public static RegionList getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    /**
     * The cast assumes zzG on the default returns a RegionListBuilder.
     */
    public static RegionListBuilder newBuilder() {
        return (RegionListBuilder) DEFAULT_INSTANCE.zzG();
    }

    /**
     * A null value throws NullPointerException before the list is touched. Suppose IL1Iii() on the
     * current list is false: the first call stores zzQ(regions) in list.regions_ and adds to it.
     * Later calls keep that list as long as its IL1Iii() is true.
     */
    public static void addRegions(RegionList list, ThresholdConfig value) {
        value.getClass();
        ou3007u3007 regions = list.regions_;
        if (!regions.IL1Iii()) {
            list.regions_ = ou3007u3007800.zzQ(regions);
        }
        list.regions_.add(value);
    }

    static {
        RegionList RegionList;
        RegionList = new RegionList();
        // DEFAULT_INSTANCE is set before zzV is called, so registration never observes a null
        // default.
        DEFAULT_INSTANCE = RegionList;
        ou3007u3007800.zzV(RegionList.class, RegionList);
    }

    @Override
    public final Object zzg(int method, Object arg0, Object arg1) {
        // Codes 4, 5 and 6 produce a new list message, a builder and the default.
        switch (method) {
            case 1:
                return (byte) 1;
            case 3:
                String info = "";
                Object[] objects = {
                    info,
                    ThresholdConfig.class,
                };
                return ou3007u3007800.zzS(DEFAULT_INSTANCE, info, objects);
            case 4:
                return new RegionList();
            case 5:
            return new RegionListBuilder(0);
            case 6:
                return DEFAULT_INSTANCE;
            default:
        }
        return null;
    }
}

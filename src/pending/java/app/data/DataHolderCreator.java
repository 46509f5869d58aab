/*
 * Rebuilds a DataHolder from a safe-parcel encoded Parcel. It gathers a string array, cursor
 * windows, two ints and a Bundle by field id up to the recorded end, then constructs the holder
 * and calls IL1Iii on it before returning it. Any field that is missing stays null or 0.
 */
package app.data;

import android.database.CursorWindow;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.data.DataHolder;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class DataHolderCreator
        implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.iIlLiL(parcel);
        Bundle bundle = null;
        int field3 = 0;
        String[] strings = null;
        CursorWindow[] windows = null;
        int field1000 = 0;
        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            // The low 16 bits of the header hold the field id.
            switch (65535 & header) {
                default: {
                    SafeParcelReader.iIi1(parcel, header);
                    // This continue applies to the enclosing while loop, so the next header is
                    // read straight away.
                    continue;
                }
                case 1000: {
                    field1000 = SafeParcelReader.Lil(parcel, header);
                    continue;
                }
                case 4: {
                    bundle = SafeParcelReader.ILil(parcel, header);
                    continue;
                }
                case 3: {
                    field3 = SafeParcelReader.Lil(parcel, header);
                    continue;
                }
                case 2: {
                    windows = SafeParcelReader.L丨1丨1丨I(parcel, header, CursorWindow.CREATOR);
                    continue;
                }
                // This is the last case, so the missing continue just reaches the end of the loop
                // body.
                case 1: {
                    strings = SafeParcelReader.I丨iL(parcel, header);
                }
            }
        }
        SafeParcelReader.ILL(parcel, end);
        // field1000 is passed first, ahead of the strings from field id 1, so the constructor's
        // argument order differs from the field-id order.
        DataHolder dataHolder = new DataHolder(field1000, strings, windows, field3, bundle);
        dataHolder.IL1Iii();
        return dataHolder;
    }

    @Override
    public final Object[] newArray(int n) {
        return new DataHolder[n];
    }
}

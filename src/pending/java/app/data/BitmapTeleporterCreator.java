/*
 * Rebuilds a BitmapTeleporter from a safe-parcel encoded Parcel by reading tagged fields up to the
 * recorded end position and then constructing the object. Fields may arrive in any order, and any
 * that are absent stay 0 or null.
 */
package app.data;

import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.Parcelable;

import com.google.android.gms.common.data.BitmapTeleporter;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class BitmapTeleporterCreator
        implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        // Everything read below lies before this end position, and the loop stops once
        // dataPosition reaches it.
        int end = SafeParcelReader.iIlLiL(parcel);
        int field1 = 0;
        ParcelFileDescriptor parcelFileDescriptor = null;
        int field3 = 0;
        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            // The low 16 bits of the header hold the field id.
            switch (header & 65535) {
                default: {
                    // Ids other than 1, 2 and 3 are handed to iIi1 with their header instead of
                    // being stored.
                    SafeParcelReader.iIi1(parcel, header);
                    break;
                }
                case 3: {
                    field3 = SafeParcelReader.Lil(parcel, header);
                    break;
                }
                case 2: {
                    parcelFileDescriptor = SafeParcelReader.l丨Li1LL(parcel, header, ParcelFileDescriptor.CREATOR);
                    break;
                }
                case 1: {
                    field1 = SafeParcelReader.Lil(parcel, header);
                }
            }
        }
        // This is called with the same end once the loop exits and before the object is built.
        SafeParcelReader.ILL(parcel, end);
        return new BitmapTeleporter(field1, parcelFileDescriptor, field3);
    }

    @Override
    public final Object[] newArray(int n) {
        return new BitmapTeleporter[n];
    }
}

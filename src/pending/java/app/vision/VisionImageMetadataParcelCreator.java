/*
 * Rebuilds a VisionImageMetadataParcel from a Parcel by reading headers until the data position
 * reaches the value from SafeParcelReader.iIlLiL, mapping field ids 1 to 5 to format, width,
 * height, timestamp and rotation.
 */
package app.vision;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.mlkit.vision.common.internal.VisionImageMetadataParcel;

public final class VisionImageMetadataParcelCreator implements Parcelable.Creator<VisionImageMetadataParcel> {
    public VisionImageMetadataParcelCreator() {
    }

    @Override
    public final VisionImageMetadataParcel createFromParcel(Parcel in) {
        int size = SafeParcelReader.iIlLiL(in);
        int format = 0;
        int width = 0;
        int height = 0;
        long timestamp = 0;
        // Fields absent from the parcel keep these zero values; a repeated id keeps its last
        // value.
        int rotation = 0;
        
        while(in.dataPosition() < size) {
            int header = in.readInt();
            // The char cast keeps only the low 16 bits of the header as the field id.
            switch ((char)header) {
                case 1:
                    format = SafeParcelReader.Lil(in, header);
                    break;
                case 2:
                    width = SafeParcelReader.Lil(in, header);
                    break;
                case 3:
                    height = SafeParcelReader.Lil(in, header);
                    break;
                case 4:
                    timestamp = SafeParcelReader.LlLI1(in, header);
                    break;
                case 5:
                    rotation = SafeParcelReader.Lil(in, header);
                    break;
                default:
                    // Other ids are passed to iIi1 with their header, and no field is set.
                    SafeParcelReader.iIi1(in, header);
            }
        }

        SafeParcelReader.ILL(in, size);
        return new VisionImageMetadataParcel(format, width, height, timestamp, rotation);
    }

    @Override
    public final VisionImageMetadataParcel[] newArray(int size) {
        // Elements start null.
        return new VisionImageMetadataParcel[size];
    }
}

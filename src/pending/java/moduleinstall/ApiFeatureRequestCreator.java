package moduleinstall;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.Feature;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.common.moduleinstall.internal.ApiFeatureRequest;

import java.util.ArrayList;

public final class ApiFeatureRequestCreator implements Parcelable.Creator {
    @Override // android.os.Parcelable.Creator
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.iIlLiL(parcel);
        ArrayList features = null;
        boolean flag = false;
        String string3 = null;
        String string4 = null;
        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            char fieldId = (char) header;
            if (fieldId != '\u0001') {
                if (fieldId != '\u0002') {
                    if (fieldId != '\u0003') {
                        if (fieldId != '\u0004') {
                            SafeParcelReader.iIi1(parcel, header);
                        } else {
                            string4 = SafeParcelReader.iI丨LLL1(parcel, header);
                        }
                    } else {
                        string3 = SafeParcelReader.iI丨LLL1(parcel, header);
                    }
                } else {
                    flag = SafeParcelReader.Ll丨1(parcel, header);
                }
            } else {
                features = SafeParcelReader.丨il(parcel, header, Feature.CREATOR);
            }
        }
        SafeParcelReader.ILL(parcel, end);
        return new ApiFeatureRequest(features, flag, string3, string4);
    }

    @Override // android.os.Parcelable.Creator
    public final Object[] newArray(int size) {
        return new ApiFeatureRequest[size];
    }
}

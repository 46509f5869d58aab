/*
 * Points at one row of a DataHolder and keeps a window index derived from the holder's iI丨LLL1
 * array. setDataRow checks the row against the holder and recomputes both fields. Equality and
 * hashing use the row, the window index and the identity of the holder.
 */
package app.data;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.common.data.DataHolder;
import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.common.internal.u300700oOOo;

import java.util.Arrays;

public abstract class DataBufferRef {

    public int dataRow;
    public int windowIndex;
    @NonNull
    public final DataHolder holder;

    public DataBufferRef(@NonNull DataHolder dataHolder, int i) {
        Preconditions.checkNotNull(dataHolder);
        this.holder = dataHolder;
        setDataRow(i);
    }



    public final void setDataRow(int i) {
        DataHolder dataHolder = this.holder;
        int[] iArr;
        // Throws IllegalStateException unless 0 <= i < getCount(); the next check also requires i
        // < I丨iL.
        Preconditions.checkState(i >= 0 && i < dataHolder.getCount());
        this.dataRow = i;
        int i2 = 0;
        Preconditions.checkState(i >= 0 && i < dataHolder.I丨iL);
        // Find the index of the window whose start offset precedes this row.
        while (true) {
            iArr = dataHolder.iI丨LLL1;
            if (i2 >= iArr.length) {
                i2 = iArr.length;
                break;
            } else if (i < iArr[i2]) {
                i2--;
                break;
            } else {
                i2++;
            }
        }
        // Take the array {0, 10, 25}. Row 12 passes 0 and 10, stops at 25 and steps back to 1. Row
        // 30 passes every entry, so i2 equals the length 3 and the window becomes 2.
        this.windowIndex = i2 == iArr.length ? i2 - 1 : i2;
    }



    @Override
    public final boolean equals(@Nullable Object obj) {
        if (obj instanceof DataBufferRef) {
            DataBufferRef dataBufferRef = (DataBufferRef) obj;
            if (u300700oOOo.IL1Iii(Integer.valueOf(dataBufferRef.dataRow),
                    Integer.valueOf(this.dataRow)) && u300700oOOo.IL1Iii(
                    Integer.valueOf(dataBufferRef.windowIndex), Integer.valueOf(this.windowIndex))
                    && dataBufferRef.holder == this.holder) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return Arrays.hashCode(
                new Object[]{Integer.valueOf(this.dataRow), Integer.valueOf(this.windowIndex),
                        this.holder});
    }

    /**
     * Returns true until the holder is closed.
     */
    public boolean isDataValid() {
        return !this.holder.isClosed();
    }
}

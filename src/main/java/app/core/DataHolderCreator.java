/*
 * Rebuilds a DataHolder from a parcel. It reads tagged fields until the object's end position,
 * skipping tags it does not know, and checks that end. It then builds the column-name lookup and
 * the starting row of each window before returning the holder.
 */
package app.core;

import android.database.CursorWindow;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.data.DataHolder;

public final class DataHolderCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        // End position of this object in the parcel; the field loop stops there.
        int end = Preconditions.readHeader(parcel);
        int statusCode = 0;
        String[] columns = null;
        CursorWindow[] windows = null;
        Bundle metadata = null;
        int versionCode = 0;
        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            // The low 16 bits of each field header are the field id. The full header is passed on
            // so each reader can find the field's size.
            switch (65535 & header) {
                case 1:
                    columns = Preconditions.readStringArray(parcel, header);
                    break;
                case 1000:
                    versionCode = Preconditions.readIntField(parcel, header);
                    break;
                case 2:
                    windows = Preconditions.readTypedArray(parcel, header, CursorWindow.CREATOR);
                    break;
                case 3:
                    statusCode = Preconditions.readIntField(parcel, header);
                    break;
                case 4:
                    metadata = Preconditions.readBundle(parcel, header);
                    break;
                default:
                    // Skipping unknown ids keeps the position correct for the fields after them.
                    Preconditions.skipUnknownField(parcel, header);
            }
        }
        // Confirms the read stopped exactly at the object's end position.
        Preconditions.validateObjectHeader(parcel, end);
        DataHolder holder = new DataHolder(versionCode, columns, windows, statusCode, metadata);
        // Index each column name, then record the first row of every window
        holder.columnIndices = new Bundle();
        int column = 0;
        while (true) {
            int columnCount = holder.columns.length;
            if (column >= columnCount) {
                // Empty columns or windows arrays leave empty tables and return at once.
                holder.windowRowOffsets = new int[holder.windows.length];
                int row = 0;
                int window = 0;
                while (true) {
                    int windowCount = holder.windows.length;
                    if (window >= windowCount) {
                        return holder;
                    }
                    holder.windowRowOffsets[window] = row;
                    // windowRowOffsets[w] is the running row total before window w. For example,
                    // windows starting at 0 with 10 rows and at 10 with 5 rows give {0, 10} and 15
                    // rows in all.
                    row += holder.windows[window].getNumRows() - (row - holder.windows[window].getStartPosition());
                    window++;
                }
            } else {
                // Maps each name to its position. A duplicate name keeps the index of its last
                // occurrence, because putInt overwrites the earlier value.
                holder.columnIndices.putInt(holder.columns[column], column);
                column++;
            }
        }
    }

    @Override
    public final Object[] newArray(int size) {
        // Typed array for parcel array reads; the slots start as null.
        return new DataHolder[size];
    }
}

// A small stand-in for Google Play services' DataHolder (play-services-base), written from this app's callers.
package com.google.android.gms.common.data;

import android.database.CursorWindow;
import android.os.Bundle;

/**
 * Rows of named columns held in cursor windows. columnIndices maps each column name to its index,
 * and windowRowOffsets holds the first row of each window; DataHolderCreator fills both.
 */
public final class DataHolder {
    public final int versionCode;
    public final int statusCode;
    public final Bundle metadata;
    public final String[] columns;
    public Bundle columnIndices;
    public final CursorWindow[] windows;
    public int[] windowRowOffsets;

    public DataHolder(int versionCode, String[] columns, CursorWindow[] windows, int statusCode,
            Bundle metadata) {
        this.versionCode = versionCode;
        this.columns = columns;
        this.windows = windows;
        this.statusCode = statusCode;
        this.metadata = metadata;
    }
}

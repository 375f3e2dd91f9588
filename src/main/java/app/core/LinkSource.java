/*
 * Parcelable wrapper for a package name, written by writeToParcel and read back by CREATOR as one
 * string.
 */
package app.core;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Where a link came from, named by its package.
 */
public final class LinkSource extends ParcelableBase {
    public final String packageName;

    public static final Parcelable.Creator<LinkSource> CREATOR = new Parcelable.Creator<LinkSource>() {
        @Override
        public LinkSource createFromParcel(Parcel in) {
            // Reads the single string that writeToParcel wrote; a null package name round-trips as
            // null.
            return new LinkSource(in.readString());
        }

        @Override
        public LinkSource[] newArray(int size) {
            return new LinkSource[size];
        }
    };

    public LinkSource(String packageName) {
        this.packageName = packageName;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(packageName);
    }
}

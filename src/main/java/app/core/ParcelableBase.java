package app.core;

import android.os.Parcelable;

/**
 * Base of parcelables that hold no file descriptors.
 */
public abstract class ParcelableBase implements Parcelable {
    @Override
    public int describeContents() {
        return 0;
    }
}

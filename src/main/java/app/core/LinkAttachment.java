/*
 * Parcelable wrapper for one uri string: writeToParcel writes it, and CREATOR reads it back with a
 * single string read.
 */
package app.core;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A file attached to a link, such as its thumbnail, named by its uri.
 */
public final class LinkAttachment extends ParcelableBase {
    public final String uri;

    public static final Parcelable.Creator<LinkAttachment> CREATOR = new Parcelable.Creator<LinkAttachment>() {
        @Override
        public LinkAttachment createFromParcel(Parcel in) {
            return new LinkAttachment(in.readString());
        }

        @Override
        public LinkAttachment[] newArray(int size) {
            return new LinkAttachment[size];
        }
    };

    public LinkAttachment(String uri) {
        this.uri = uri;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // This is the only value written, so createFromParcel must read exactly one string; adding
        // a field means changing both methods together.
        out.writeString(uri);
    }
}

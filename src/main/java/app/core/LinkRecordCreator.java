/*
 * Rebuilds a LinkRecord from a parcel laid out as an object header followed by fields. Each field
 * is tagged with a header int whose low 16 bits give the field id. Fields start at defaults and
 * are filled as their ids arrive, in any order. Unknown ids are skipped, so a parcel with extra or
 * missing fields still reads.
 */
package app.core;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Reads a LinkRecord back from the numbered fields LinkRecord.writeToParcel writes.
 */
public final class LinkRecordCreator implements Parcelable.Creator<LinkRecord> {
    @Override
    public LinkRecord createFromParcel(Parcel parcel) {
        // The value returned is used as the position where this object's data ends; the loop stops
        // once the parcel reaches it.
        int end = Preconditions.readHeader(parcel);
        String name = null;
        String path = null;
        LinkSource source = null;
        // Any field absent from the parcel keeps its starting value: null, 0 or false.
        long size = 0L;
        boolean enabled = false;
        String mimeType = null;
        LinkAttachment thumbnail = null;
        long duration = 0L;
        LinkAttachment preview = null;
        long timestamp = 0L;
        LinkAttachment extra = null;
        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            // Only the low 16 bits pick the case, while each reader receives the whole header.
            switch (header & 0xFFFF) {
                case 2:
                    name = Preconditions.readString(parcel, header);
                    break;
                case 3:
                    path = Preconditions.readString(parcel, header);
                    break;
                case 4:
                    source = Preconditions.readParcelable(parcel, header, LinkSource.CREATOR);
                    break;
                case 5:
                    size = Preconditions.readLong(parcel, header);
                    break;
                case 6:
                    enabled = Preconditions.readBoolean(parcel, header);
                    break;
                case 7:
                    mimeType = Preconditions.readString(parcel, header);
                    break;
                case 8:
                    thumbnail = Preconditions.readParcelable(parcel, header, LinkAttachment.CREATOR);
                    break;
                case 9:
                    duration = Preconditions.readLong(parcel, header);
                    break;
                case 10:
                    preview = Preconditions.readParcelable(parcel, header, LinkAttachment.CREATOR);
                    break;
                case 11:
                    timestamp = Preconditions.readLong(parcel, header);
                    break;
                case 12:
                    extra = Preconditions.readParcelable(parcel, header, LinkAttachment.CREATOR);
                    break;
                default:
                    Preconditions.skipUnknownField(parcel, header);
            }
        }
        Preconditions.validateObjectHeader(parcel, end);
        // Arguments follow LinkRecord's constructor order, which matches ids 2 to 12; id 1 has no
        // case, so it goes through skipUnknownField like any unknown id.
        return new LinkRecord(name, path, source, size, enabled, mimeType, thumbnail, duration,
                preview, timestamp, extra);
    }

    @Override
    public LinkRecord[] newArray(int size) {
        return new LinkRecord[size];
    }
}

/*
 * Parcelable record of a link item's name, path, source, size, enabled flag, MIME type, three
 * attachments, duration and timestamp. It has a field-by-field constructor and a copy constructor.
 * writeToParcel writes the fields as tagged entries inside one object header, and CREATOR supplies
 * the reader.
 */
package app.core;

import android.os.Parcel;
import android.os.Parcelable;

public final class LinkRecord extends ParcelableBase {

    public String name;
    public String path;
    public LinkSource source;
    public long size;
    public boolean enabled;
    public String mimeType;
    public LinkAttachment thumbnail;
    public long duration;
    public LinkAttachment preview;
    public long timestamp;
    public LinkAttachment extra;

    public static final Parcelable.Creator<LinkRecord> CREATOR = new LinkRecordCreator();

    public LinkRecord(String name, String path, LinkSource source, long size,
                      boolean enabled, String mimeType, LinkAttachment thumbnail,
                      long duration, LinkAttachment preview, long timestamp,
                      LinkAttachment extra) {
        this.name = name;
        this.path = path;
        this.source = source;
        this.size = size;
        this.enabled = enabled;
        this.mimeType = mimeType;
        this.thumbnail = thumbnail;
        this.duration = duration;
        this.preview = preview;
        this.timestamp = timestamp;
        this.extra = extra;
    }

    /**
     * Shallow copy: source and the three attachments are the same objects as in the original, so
     * changing one changes both records.
     */
    public LinkRecord(LinkRecord other) {
        this.name = other.name;
        this.path = other.path;
        this.source = other.source;
        this.size = other.size;
        this.enabled = other.enabled;
        this.mimeType = other.mimeType;
        this.thumbnail = other.thumbnail;
        this.duration = other.duration;
        this.preview = other.preview;
        this.timestamp = other.timestamp;
        this.extra = other.extra;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The value returned here must be handed to endObjectHeader at the end to close this
        // object.
        int header = Preconditions.beginObjectHeader(out, 20293);
        // Field ids 2 to 12 tag each value in the parcel, so they must stay stable for readers.
        Preconditions.writeStringField(out, 2, this.name, false);
        Preconditions.writeStringField(out, 3, this.path, false);
        Preconditions.writeParcelableField(out, 4, this.source, flags, false);
        // Primitive fields are written as a header with the id and byte size, then the value: 8
        // bytes for a long.
        Preconditions.writeFieldHeader(out, 5, 8);
        out.writeLong(this.size);
        // The boolean goes out as a 4-byte int, 1 for true and 0 for false.
        Preconditions.writeFieldHeader(out, 6, 4);
        out.writeInt(this.enabled ? 1 : 0);
        Preconditions.writeStringField(out, 7, this.mimeType, false);
        Preconditions.writeParcelableField(out, 8, this.thumbnail, flags, false);
        Preconditions.writeFieldHeader(out, 9, 8);
        out.writeLong(this.duration);
        Preconditions.writeParcelableField(out, 10, this.preview, flags, false);
        Preconditions.writeFieldHeader(out, 11, 8);
        out.writeLong(this.timestamp);
        Preconditions.writeParcelableField(out, 12, this.extra, flags, false);
        Preconditions.endObjectHeader(out, header);
    }

}

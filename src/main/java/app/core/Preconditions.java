/*
 * Checks that a string is non-empty, and writes and reads parcel fields that each begin with an
 * int header. The header's low 16 bits hold the field id and its high 16 bits the size, or 0xFFFF
 * there when a separate size int follows. Writers reserve that size int and patch it once the data
 * is written. Readers take the size from the header, and the variable-length readers jump to the
 * field's declared end afterwards. readHeader gives an object's end, and validateObjectHeader
 * checks that reading stopped exactly there.
 */
package app.core;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/** Argument checks, and the field-tagged parcel format (object header id 20293). */
public final class Preconditions {
    private Preconditions() {
    }

    public static String checkNotEmpty(String value) {
        if (TextUtils.isEmpty(value)) {
            throw new IllegalArgumentException("Given String is empty or null");
        }
        return value;
    }

    // Writing

    /** Writes the header of a field of unknown size; returns where its data starts. */
    public static int beginObjectHeader(Parcel out, int id) {
        // Setting the high half to 0xFFFF marks the long form, whose size is the next int; for
        // example, id 2 becomes 0xFFFF0002.
        out.writeInt(id | 0xFFFF0000);
        out.writeInt(0);
        return out.dataPosition();
    }

    /**
     * Patches the size left open by beginObjectHeader with the bytes written since.
     */
    public static void endObjectHeader(Parcel out, int start) {
        int end = out.dataPosition();
        // start - 4 is the placeholder int from beginObjectHeader; for example, start 108 and end
        // 140 write 32 there and then return to 140.
        out.setDataPosition(start - 4);
        out.writeInt(end - start);
        out.setDataPosition(end);
    }

    public static void writeFieldHeader(Parcel out, int id, int size) {
        // Compact form: id 3 and size 4 give 0x00040003. readSize reads a high half of 0xFFFF as
        // the long form, so size must stay below 0xFFFF.
        out.writeInt((size << 16) | id);
    }

    /**
     * A null value is left out.
     */
    public static void writeStringField(Parcel out, int id, String value, boolean nullable) {
        // A null value writes nothing, not even a header, so readers never see this id.
        if (value == null) {
            return;
        }
        int start = beginObjectHeader(out, id);
        out.writeString(value);
        endObjectHeader(out, start);
    }

    public static void writeParcelableField(
            Parcel out, int id, Parcelable value, int flags, boolean nullable) {
        if (value == null) {
            return;
        }
        int start = beginObjectHeader(out, id);
        value.writeToParcel(out, flags);
        endObjectHeader(out, start);
    }

    // Reading

    /**
     * Reads the object header and returns the position where the object ends.
     */
    public static int readHeader(Parcel parcel) {
        int header = parcel.readInt();
        int size = readSize(parcel, header);
        // The size counts from after the header and any long-form size int, so adding it to the
        // current position gives the object's end.
        return parcel.dataPosition() + size;
    }

    public static void validateObjectHeader(Parcel parcel, int end) {
        if (parcel.dataPosition() != end) {
            throw new IllegalArgumentException("Overread allowed size end=" + end);
        }
    }

    private static int readSize(Parcel parcel, int header) {
        // A high half of 0xFFFF means the size is the next int; otherwise the high half is the
        // size, so header 0x00080005 gives 8 with no extra read.
        return (header & 0xFFFF0000) != 0xFFFF0000 ? (header >> 16) & 0xFFFF : parcel.readInt();
    }

    public static void skipUnknownField(Parcel parcel, int header) {
        int size = readSize(parcel, header);
        parcel.setDataPosition(parcel.dataPosition() + size);
    }

    public static int readIntField(Parcel parcel, int header) {
        readSize(parcel, header);
        return parcel.readInt();
    }

    public static long readLong(Parcel parcel, int header) {
        readSize(parcel, header);
        return parcel.readLong();
    }

    public static boolean readBoolean(Parcel parcel, int header) {
        readSize(parcel, header);
        return parcel.readInt() != 0;
    }

    public static String readString(Parcel parcel, int header) {
        int size = readSize(parcel, header);
        int start = parcel.dataPosition();
        // A zero size reads as null and leaves the position just past the header.
        if (size == 0) {
            return null;
        }
        String value = parcel.readString();
        // Moving to start + size, rather than to where readString stopped, keeps the next field
        // aligned with the declared size.
        parcel.setDataPosition(start + size);
        return value;
    }

    public static String[] readStringArray(Parcel parcel, int header) {
        int size = readSize(parcel, header);
        int start = parcel.dataPosition();
        if (size == 0) {
            return null;
        }
        String[] value = parcel.createStringArray();
        parcel.setDataPosition(start + size);
        return value;
    }

    public static Bundle readBundle(Parcel parcel, int header) {
        int size = readSize(parcel, header);
        int start = parcel.dataPosition();
        if (size == 0) {
            return null;
        }
        Bundle value = parcel.readBundle();
        parcel.setDataPosition(start + size);
        return value;
    }

    public static <T extends Parcelable> T readParcelable(
            Parcel parcel, int header, Parcelable.Creator<T> creator) {
        int size = readSize(parcel, header);
        int start = parcel.dataPosition();
        if (size == 0) {
            return null;
        }
        T value = creator.createFromParcel(parcel);
        parcel.setDataPosition(start + size);
        return value;
    }

    public static <T> T[] readTypedArray(Parcel parcel, int header, Parcelable.Creator<T> creator) {
        int size = readSize(parcel, header);
        int start = parcel.dataPosition();
        if (size == 0) {
            return null;
        }
        T[] value = parcel.createTypedArray(creator);
        parcel.setDataPosition(start + size);
        return value;
    }
}

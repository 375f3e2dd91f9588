/*
 * Holds one status file's fixed facts (path, name, image uri, type, modification time, saved flag)
 * plus the display state that lists change: mode, isEnable and isSelected. It acts as a HomeItem
 * whose type follows isSaved and whose identifier comes from the path. It is parcelable through a
 * creator that reads fields back in the order writeToParcel writes them.
 */
package com.peldanor.saver.model

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable

import com.peldanor.saver.model.enums.HomeType

import app.core.DownloadMode
import app.core.HomeItem
import app.core.SelectableItem

data class StatusInfo(
    val path: String,
    val name: String,
    val imageUri: Uri,
    val type: StatusInfo.Type,
    val lastModify: Long,
    val isSaved: Boolean,
    var mode: DownloadMode = DownloadMode.NONE,
    override var isEnable: Boolean = true,
    override var isSelected: Boolean = false
) : HomeItem<HomeType>, SelectableItem, Parcelable {

    enum class Type {
        VIDEO,
        IMAGE
    }

    override fun getDataType(): HomeType {
        // A saved item reports LOCAL_STATUS and an unsaved one reports STATUS.
        return if (isSaved) HomeType.LOCAL_STATUS else HomeType.STATUS
    }

    override fun getIdentifier(): Long {
        // The id depends only on path, so copies that differ in mode or selection keep the same
        // id, and different paths with equal hash codes collide.
        return path.hashCode().toLong()
    }

    override fun describeContents() = 0

    /**
     * Enums are written by name and booleans as 0 or 1; this order must match the argument order
     * in createFromParcel.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(path)
        dest.writeString(name)
        dest.writeParcelable(imageUri, flags)
        dest.writeString(type.name)
        dest.writeLong(lastModify)
        dest.writeInt((if (isSaved) 1 else 0))
        dest.writeString(mode.name)
        dest.writeInt((if (isEnable) 1 else 0))
        dest.writeInt((if (isSelected) 1 else 0))
    }

    override fun <T> getData(): T? {
        // Unchecked cast: it returns this whatever T the caller asks for.
        return this as T?
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<StatusInfo> = StatusInfoCreator()
    }

    class StatusInfoCreator : Parcelable.Creator<StatusInfo> {
        override fun createFromParcel(source: Parcel): StatusInfo {
            // Reads back in write order; a null string fails at !!, and an unknown enum name makes
            // valueOf throw.
            return StatusInfo(
                source.readString() !!,
                source.readString() !!,
                source.readParcelable<Uri>(
                    StatusInfo::class.java
                        .getClassLoader()
                ) !!,
                Type.valueOf(source.readString() !!),
                source.readLong(),
                source.readInt() != 0, DownloadMode.valueOf(source.readString() !!),
                source.readInt() != 0, source.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<StatusInfo?> {
            return arrayOfNulls(size)
        }
    }
}

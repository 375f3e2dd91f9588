/*
 * Parcels the detail screen's args as the status, itself Parcelable, followed by the tab's
 * HomeType name; createFromParcel reads them back in that same order.
 */
package com.peldanor.saver.args

import android.os.Parcel
import android.os.Parcelable
import com.peldanor.saver.model.StatusInfo
import com.peldanor.saver.model.enums.HomeType

/** The detail screen's args: the tapped status and the tab it was tapped on. */
class StatusDetailArgs(val statusInfo: StatusInfo, val homeType: HomeType) : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(statusInfo, flags)
        // Written by name, so reading uses valueOf; a name no longer in HomeType throws.
        dest.writeString(homeType.name)
    }

    companion object CREATOR : Parcelable.Creator<StatusDetailArgs> {
        /**
         * readParcelable needs StatusInfo's class loader; a null status fails the !! assertion.
         */
        override fun createFromParcel(source: Parcel) = StatusDetailArgs(
            source.readParcelable(StatusInfo::class.java.classLoader)!!,
            HomeType.valueOf(source.readString()!!)
        )

        override fun newArray(size: Int) = arrayOfNulls<StatusDetailArgs>(size)
    }
}

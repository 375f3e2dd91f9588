@file:JvmName("IntentExtensions")

package app.core

import android.content.Intent
import android.os.Parcel
import android.os.Parcelable
import java.io.File

/** The install screen's args: the APK to install. `InstallArgs` is its name in the args package. */
class InstallIntentExtras(val apkFile: File) : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeString(apkFile.path)

    companion object CREATOR : Parcelable.Creator<InstallIntentExtras> {
        override fun createFromParcel(source: Parcel) = InstallIntentExtras(File(source.readString()!!))

        override fun newArray(size: Int) = arrayOfNulls<InstallIntentExtras>(size)
    }
}

/** Puts the install screen's args where ArgsProvider reads them; Java calls it `IntentExtensions.putExtras`. */
@JvmName("putExtras")
fun Intent.putInstallExtras(extras: InstallIntentExtras): Intent = putArgs(extras)

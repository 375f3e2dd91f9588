/*
 * Checks one runtime permission through ContextCompat, where granted means PERMISSION_GRANTED; the
 * Context extension only forwards to isPermissionGranted.
 */
package app.core

import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat

fun isPermissionGranted(context: Context, permission: String): Boolean =
    ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED

fun Context.hasPermission(permission: String): Boolean = isPermissionGranted(this, permission)

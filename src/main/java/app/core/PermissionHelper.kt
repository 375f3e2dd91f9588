/*
 * Requests runtime permissions and reports a single granted-or-not answer to a callback. A set
 * that is already granted answers at once. Otherwise a request code for the permission set is
 * mapped to a rendezvous channel, the platform request is started, and a coroutine in the given
 * scope waits on that channel. The host must pass its permission results to
 * onRequestPermissionsResult, which sends them to that coroutine.
 */
package app.core

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import androidx.fragment.app.Fragment
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch

class PermissionHelper(private val scope: CoroutineScope) {
    /**
     * Keyed by request code; a later request for the same permission set replaces the earlier
     * channel.
     */
    private val pendingRequests = hashMapOf<Int, Channel<Map<String, Int>>>()

    fun tryToGrantPermission(
            context : Context?,
            onResult : (Boolean) -> Unit,
            vararg permissions: String,
            onRequestCode: (Int) -> Unit
    ) {
        // With a null context no permission counts as granted, so the request goes ahead; an empty
        // permission list passes all() and answers true.
        val allGranted = permissions.all {
            context != null && isPermissionGranted(context, it)
        }
        if (allGranted) {
            onResult.invoke(true)
            return
        }

        // Request code derived from the sorted permission list, limited to 16 bits
        val requestCode =
                permissions.sorted().joinToString().hashCode() and 0xffff

        // Order does not affect the code above: ["B","A"] and ["A","B"] both join to "A, B". With
        // no buffer, the send in onRequestPermissionsResult waits until this receive takes the
        // map.
        val channel = Channel<Map<String, Int>>(Channel.RENDEZVOUS)
        pendingRequests[requestCode] = channel
        AppLogger.d(TAG, "[tryToGrantedPermission] requestPermissions: ${permissions.joinToString()}")
        onRequestCode.invoke(requestCode)
        scope.launch {
            val result = channel.receive()

            // An empty result leaves onResult uncalled, but the entry is still removed and closed
            // below.
            if(result.isNotEmpty()){
                // A single denial makes the whole answer false.
                val granted = result.values.all { it == PackageManager.PERMISSION_GRANTED }
                AppLogger.d(TAG, "[tryToGrantedPermission] onPermissionsResult($granted): $result")
                onResult.invoke(granted)
            }

            pendingRequests.remove(requestCode)?.close()
        }

    }

    fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults : IntArray){
        scope.launch {
            // Pairs each permission with the result at the same index, so both arrays must be the
            // same length.
            val map = permissions.mapIndexed { index, permission ->
                permission to grantResults[index]
            }.toMap()
            // Results for a code with no waiting channel are dropped.
            pendingRequests[requestCode]?.send(map)
        }
    }

    fun requestPermissionsFromActivity(
            activity: Activity,
            permissions: Array<out String>,
            onResult: (Boolean) -> Unit
    ) {
        tryToGrantPermission(activity, onResult, *permissions) { requestCode ->
            ActivityCompat.requestPermissions(activity, permissions, requestCode)
        }
    }


    fun requestPermissionsFromFragment(
            fragment: Fragment,
            permissions: Array<out String>,
            onResult: (Boolean) -> Unit
    ) {
        tryToGrantPermission(fragment.context, onResult, *permissions) { requestCode ->
            fragment.requestPermissions(permissions, requestCode)
        }
    }


    /**
     * Adapts a callback that returns any value to the Unit callback.
     */
    fun request(activity: Activity, permissions: Array<out String>, onResult: (Boolean) -> Any?) =
            requestPermissionsFromActivity(activity, permissions) { onResult(it) }

    companion object {
        private const val TAG = "PermissionHelper"

        /** Asks through the helper of the fragment's screen, which gets the results. */
        fun request(fragment: Fragment, permissions: Array<out String>, onResult: (Boolean) -> Unit) =
                (fragment.requireActivity() as BaseScreenActivity).permissionHelper
                        .requestPermissionsFromFragment(fragment, permissions, onResult)
    }
}

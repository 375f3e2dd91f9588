/*
 * Installs the APK file named by InstallArgs. On create it checks whether, on Android O and later,
 * the app may request package installs. If it may not, it opens the system unknown-sources
 * settings screen with request code 1. Otherwise it starts the installer and finishes. If the
 * result from that screen is anything other than request 1 with RESULT_OK, a non-cancelable dialog
 * offers to ask again or to close the activity.
 */
package com.peldanor.saver.ui.splash

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import androidx.core.content.FileProvider
import app.core.ArgsProvider
import com.peldanor.saver.R
import com.peldanor.saver.args.InstallArgs

class InstallActivity : Activity() {

    /**
     * The action code selects the behaviour: 0 asks for the install permission again and 1
     * finishes. The target is cast to InstallActivity either way.
     */
    class PermissionClickListener(private val action: Int, private val target: Any) :
        DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface?, which: Int) {
            when (action) {
                0 -> (target as InstallActivity).requestInstallPermission()
                1 -> (target as InstallActivity).finish()
                else -> throw NullPointerException()
            }
        }
    }

    private val argsProvider = ArgsProvider(InstallArgs::class, null)

    val args by argsProvider

    fun requestInstallPermission() {
        // Before O there is no per-app install permission to check, so the install goes straight
        // ahead. Request code 1 is the one onActivityResult tests for.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !packageManager.canRequestPackageInstalls()) {
            startActivityForResult(
                Intent(
                    Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,
                    Uri.parse("package:$packageName")
                ), 1
            )
        } else {
            installApk()
        }
    }

    fun installApk() {
        val apkFile = args.apkFile
        val intent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            val uri = FileProvider.getUriForFile(this, "com.peldanor.saver.provider", apkFile)
            Intent(Intent.ACTION_INSTALL_PACKAGE).apply {
                setData(uri)
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            }

        } else {
            val uri = Uri.fromFile(apkFile)
            Intent(Intent.ACTION_VIEW).apply { setDataAndType(uri, "application/vnd.android.package-archive") }
        }
        // The installer starts in its own task, and this activity closes right after handing off.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(intent)
        finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1 && resultCode == RESULT_OK)
            installApk()
        else {
            AlertDialog.Builder(this).apply {
                setTitle(R.string.give_permission)
                setMessage(R.string.need_permission_to_work)
                setPositiveButton(R.string.yes, PermissionClickListener(0, this@InstallActivity))
                setNegativeButton(R.string.no, PermissionClickListener(1, this@InstallActivity))
                // Back cannot dismiss the dialog, so the user must choose either to retry or to
                // finish.
                setCancelable(false)
                show()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestInstallPermission()
    }

}

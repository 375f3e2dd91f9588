/*
 * Handles a click on the splash screen's update dialog. If the update info has a non-empty URL, it
 * opens that URL in another app, provided UrlOpenGuard allows it. If no app can handle the URL, it
 * logs the failure and shows a toast. Otherwise it asks for permission to write external storage.
 * When the permission is granted, it starts DownloadService with the APK URL and binds to it. When
 * it is denied, it shows a dialog asking the user to grant it.
 */
package app.core;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.peldanor.saver.R;
import com.peldanor.saver.service.DownloadService;
import com.peldanor.saver.ui.splash.SplashActivity;

public final class UpdateClickListener implements DialogInterface.OnClickListener {

    public final SplashActivity activity;
    public final UpdateInfo updateInfo;

    public UpdateClickListener(SplashActivity activity, UpdateInfo updateInfo) {
        this.activity = activity;
        this.updateInfo = updateInfo;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // An empty URL means the APK download path is taken instead of opening a page.
        if (updateInfo.getUrl().length() > 0) {
            // Open the update page in an external app
            String url = updateInfo.getUrl();
            // When the guard refuses, the click does nothing.
            if (UrlOpenGuard.INSTANCE.canOpen()) {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                // Needed to start an activity in its own task from outside the current task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    activity.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    LogUtils.INSTANCE.error("IntentUtils", "[openUrl]", e);
                    // The toast names the URI scheme that no installed app could handle.
                    String message = activity.getString(R.string.toast_activity_not_found, uri.getScheme());
                    ToastUtils.toast.show(message);
                }
            }
        } else {
            final class PermissionResult extends LambdaBase implements UnaryCallback {

                PermissionResult() {
                    super(1);
                }

                @Override
                public Object invoke(Object result) {
                    // The permission helper must pass a Boolean here; true means the permission
                    // was granted.
                    if ((Boolean) result) {
                        // Download the APK in the background service and bind to it
                        String apkUrl = updateInfo.getApkUrl();
                        Intent intent = new Intent(activity, DownloadService.class);
                        intent.putExtra(".url", apkUrl);
                        // Starting the service before binding keeps the download running even
                        // after the activity unbinds.
                        activity.startService(intent);
                        DownloadServiceConnection connection =
                                new DownloadServiceConnection(activity, new DownloadListener(activity));
                        activity.bindService(intent, connection, Context.BIND_AUTO_CREATE);
                        // The activity keeps this connection so it can reach the bound service
                        // later.
                        activity.serviceConnection = connection;
                    } else {
                        new AlertDialog.Builder(activity).setTitle(R.string.give_permission)
                                .setMessage(R.string.need_permission_to_work)
                                .setPositiveButton(R.string.yes, new PermissionDialogClickListener(activity))
                                .setOnDismissListener(new PermissionDialogDismissListener(activity)).show();
                    }
                    // Returns the unit singleton because the callback must return a value.
                    return UnitValue.INSTANCE;
                }
            }
            activity.permissionHelper.request(activity,
                    new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, new PermissionResult());
        }
    }
}

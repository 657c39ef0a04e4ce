/*
 * Runs Android runtime permission checks for one activity and one pending request at a time. A
 * caller sets the callback and the pending permissions with a request code. It can then call
 * hasPermissions, or requestPermissionsIfNeeded, which may first show a rationale dialog. Finally
 * it forwards the activity's onRequestPermissionsResult here. When everything is granted, the
 * callback receives the stored request code. Otherwise the user sees a denied toast or a dialog
 * that leads to the app's system settings page. Permissions that do not exist on the running SDK
 * level are treated as already held.
 */
package com.pribelio.videogo.baseutils;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.SimpleArrayMap;
import android.util.Log;
import android.widget.Toast;

import com.pribelio.videogo.R;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;

/**
 * Permission manager for API 23
 */
public class PermissionRequester {

    /**
     * -1 means the target SDK has not been read yet. It stays -1 if the lookup fails, so the next
     * call tries again.
     */
    private static volatile int targetSdkVersion = -1;
    /**
     * Maps each permission to the first API level that defines it. Its capacity of 8 matches the
     * eight entries added below.
     */
    private static final SimpleArrayMap<String, Integer> minSdkByPermission = new SimpleArrayMap<>(8);

    static {
        minSdkByPermission.put("com.android.voicemail.permission.ADD_VOICEMAIL", Build.VERSION_CODES.ICE_CREAM_SANDWICH);
        minSdkByPermission.put("android.permission.BODY_SENSORS", Build.VERSION_CODES.KITKAT_WATCH);
        minSdkByPermission.put("android.permission.READ_CALL_LOG", Build.VERSION_CODES.JELLY_BEAN);
        minSdkByPermission.put("android.permission.READ_EXTERNAL_STORAGE", Build.VERSION_CODES.JELLY_BEAN);
        minSdkByPermission.put("android.permission.USE_SIP", Build.VERSION_CODES.GINGERBREAD);
        minSdkByPermission.put("android.permission.WRITE_CALL_LOG", Build.VERSION_CODES.JELLY_BEAN);
        // Both of these are mapped to API 23, so on older devices they are skipped by
        // hasSelfPermissions and count as granted.
        minSdkByPermission.put("android.permission.SYSTEM_ALERT_WINDOW", 23);
        minSdkByPermission.put("android.permission.WRITE_SETTINGS", 23);
    }

    /**
     * req is the request code stored by setPendingRequest.
     */
    public interface PermissionCallback{
        void proceed(int req);
    }

    private final Activity activity;
    PermissionCallback callback;
    private String[] permissions;
    private int requestCode;

    public PermissionRequester(Activity activity) {
        this.activity = activity;
    }

    public void setCallback(PermissionCallback callback) {
        this.callback = callback;
    }

    /**
     * Set pending permission request with requestCode.
     * You must set this pending permission request to request permissions if needed.
     * @param permissions array of String which indicating permissions needed
     * @param requestCode a custom int code identifying the callback from permission request
     */
    public void setPendingRequest(String[] permissions, int requestCode) {
        this.permissions = permissions;
        this.requestCode = requestCode;
    }

    /**
     * Check if the Activity already holds the pending permissions.
     * @return if all pending permissions are granted
     */
    public boolean hasPermissions() {
        // Returns false until setPendingRequest has supplied permissions.
        return activity != null && permissions != null && hasSelfPermissions(activity, permissions);
    }
    /**
     * Request the pending permissions, showing a rationale dialog first if needed.
     */
    @SuppressLint("NewApi")
	public void requestPermissionsIfNeeded() {
        if (shouldShowRationale(activity, permissions)) {
            // When the user taps Allow in the rationale dialog, the same permissions and code are
            // requested through PendingPermissionRequest.proceed.
            showRationale(new PendingPermissionRequest(activity, permissions, requestCode));

        } else {
            activity.requestPermissions(permissions, requestCode);
        }
    }

    /**
     * The outcome is judged against the permissions stored by setPendingRequest, together with the
     * grantResults given here.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // For an app targeting below API 23, the grant results are not used. Only the actual
        // current permission state decides.
        if (getTargetSdkVersion(activity) < 23 && !hasSelfPermissions(activity, this.permissions)) {
            showDenied();
            return;
        }

        // An empty grantResults array counts as a denial.
        if (verifyPermissions(grantResults)) {
            onPermissionsGranted();
        } else {
            // After a denial, a false rationale flag means the system will no longer ask, so the
            // user is sent toward settings. Otherwise a short toast is shown.
            if (!shouldShowRationale(activity, this.permissions)) {
                showNeverAskAgain();
            } else {
                showDenied();
            }
        }

    }

    /**
     * Deny leads nowhere further, because the request's cancel() does nothing.
     */
    void showRationale(PermissionRequest request) {
        showRationaleDialog(R.string.permission_rationale, request);
    }

    void showDenied() {
        Toast.makeText(activity, R.string.permission_denied, Toast.LENGTH_SHORT).show();
    }

    public void showNeverAskAgain() {
        showAppSettingsDialog(activity, "");
    }

    /**
     * With no callback set, a successful grant has no further effect.
     */
    public void onPermissionsGranted() {
        if (callback != null){
            callback.proceed(requestCode);
        };
    }

    // AlertDialog to show rationable before the request
    private void showRationaleDialog(final int messageResId, final PermissionRequest request) {
        // The dialog cannot be dismissed by back or by an outside tap, so the user must choose
        // Allow or Deny.
        new AlertDialog.Builder(activity)
                .setPositiveButton(R.string.button_allow, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        request.proceed();
                    }
                })
                .setNegativeButton(R.string.button_deny, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        request.cancel();
                    }
                })
                .setCancelable(false)
                .setMessage(messageResId)
                .show();
    }

    // AlertDialog to show settings after the request. Only if nerver ask is checked
    private void showAppSettingsDialog(final Activity activity, final String packageName) {
        showSettingsDialog(activity, packageName, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Opens this app's details screen in system settings, using a package Uri built
                // from the activity's package name.
                Intent settingsIntent = new Intent();
                settingsIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                Log.d("BMPermissionsDispatcher", "getPackageName(): " + activity.getPackageName());
                settingsIntent.setData(Uri.fromParts("package", activity.getPackageName(), null));
                activity.startActivity(settingsIntent);
            }
        });
    }

    // AlertDialog to show settings after the request. Only if nerver ask is checked
    private void showSettingsDialog(final Activity activity, final String packageName, final DialogInterface.OnClickListener positiveButtonListener) {

        // Cancel only dismisses the dialog. OK runs the settings listener passed in.
        new AlertDialog.Builder(activity)
                .setMessage(activity.getString(R.string.permission__never_askagain))
                .setPositiveButton("OK", positiveButtonListener)
                .setNegativeButton("Cancel", null)
                .create()
                .show();
    }

    /**
     * Every entry must equal PERMISSION_GRANTED (0). For example {0, -1} returns false at the
     * second entry, and {} returns false at once.
     */
    public static boolean verifyPermissions(int... grantResults) {
        if (grantResults.length == 0) {
            return false;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    private static boolean isPermissionSupported(String permission) {
        // A permission missing from the map is always supported. For example READ_EXTERNAL_STORAGE
        // needs SDK 16 (JELLY_BEAN), so on SDK 15 it is unsupported.
        Integer minSdkVersion = minSdkByPermission.get(permission);
        return minSdkVersion == null || Build.VERSION.SDK_INT >= minSdkVersion;
    }


    /**
     * Passes when every supported permission is granted. An empty array returns true.
     */
    public static boolean hasSelfPermissions(Context context, String... permissions) {
        for (String permission : permissions) {
            if (isPermissionSupported(permission) && !isPermissionGranted(context, permission)) {
                return false;
            }
        }

        return true;
    }

    private static boolean isPermissionGranted(Context context, String permission) {
        try {
            return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;

        } catch (RuntimeException e) {
            return false;
        }
    }

    /**
     * Checks whether a rationale should be shown for any of the given permissions.
     *
     * @param permissions permissions.
     * @return returns true if a rationale should be shown for at least one permission.
     */
    public static boolean shouldShowRationale(Activity activity, String... permissions) {
        // A null array returns false, so no rationale is shown.
        if (permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                    return true;
                }
            }
        }

        return false;
    }

    @TargetApi(Build.VERSION_CODES.DONUT)
    public static int getTargetSdkVersion(Context context) {
        // After one successful read, the value is served from the static cache for the whole
        // process.
        if (targetSdkVersion != -1) return targetSdkVersion;
        try {
            targetSdkVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).applicationInfo.targetSdkVersion;
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        return targetSdkVersion;
    }

    // Basic request + Track permissions and requstcode
    private final static class PendingPermissionRequest implements PermissionRequest {

        /**
         * Weak, so a rationale dialog left open does not keep a finished activity alive. proceed() does
         * nothing once the activity is gone.
         */
        private final WeakReference<Activity> activityRef;
        private String[] permissions;
        private int requestCode;

        /**
         * Captures the request so the rationale dialog can re-issue it later.
         */
        private PendingPermissionRequest(Activity activity, String[] permissions, int requestCode) {
            this.activityRef = new WeakReference<>(activity);
            this.permissions = permissions;
            this.requestCode = requestCode;
        }

        @Override
        @SuppressLint("NewApi")
        public void proceed() {
            Activity activity = activityRef.get();
            if (activity == null) {
                return;
            }

            // Same API 23 precondition as requestPermissionsIfNeeded. The result goes to the
            // activity's onRequestPermissionsResult under the stored code.
            activity.requestPermissions(permissions, requestCode);
        }

        @Override
        public void cancel() {
        }
    }
}

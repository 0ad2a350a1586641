/*
 * Gates two MainActivity actions behind the external-storage read and write permissions. Each
 * ...WithCheck method runs its action at once when both permissions are already held. Otherwise it
 * asks the system under its own request code. MainActivity must forward its permission result to
 * onRequestPermissionsResult, which matches the code and then runs the action on a grant or calls
 * onPermissionDenied. Only the update action takes an argument, so that call is parked in
 * PENDING_REQUESTUPDATEPERMISSION until the result arrives.
 */
package com.valvavan.mobile.zyy.views.activity;

import android.os.Build;
import android.support.v4.app.ActivityCompat;

import com.valvavan.mobile.zyy.entity.UpdateFileEntity;

import java.lang.ref.WeakReference;

import permissions.dispatcher.GrantableRequest;
import permissions.dispatcher.PermissionUtils;

final class MainActivityPermissionsDispatcher {

    private static final int REQUEST_REQUESTUPDATEPERMISSION = 2;

    private static final String[] PERMISSION_REQUESTUPDATEPERMISSION = new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"};

    /**
     * Holds the one outstanding update request between requestPermissions and its result. Being
     * static, it is shared by every MainActivity instance, and a second request made before the
     * result replaces the first.
     */
    private static GrantableRequest PENDING_REQUESTUPDATEPERMISSION;

    private static final int REQUEST_DELUPDATEFILE = 3;

    private static final String[] PERMISSION_DELUPDATEFILE = new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"};

    private MainActivityPermissionsDispatcher() {
    }

    static void requestUpdatePermissionWithCheck(MainActivity target, UpdateFileEntity info) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_REQUESTUPDATEPERMISSION)) {
            target.requestUpdatePermission(info);
        } else {
            // The result callback carries only the request code and grant array, so the info
            // argument is saved here to be replayed later by grant().
            PENDING_REQUESTUPDATEPERMISSION = new RequestUpdatePermissionPermissionRequest(target, info);
            ActivityCompat.requestPermissions(target, PERMISSION_REQUESTUPDATEPERMISSION, REQUEST_REQUESTUPDATEPERMISSION);
        }
    }

    static void delUpdateFileWithCheck(MainActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_DELUPDATEFILE)) {
            target.delUpdateFile();
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_DELUPDATEFILE, REQUEST_DELUPDATEFILE);
        }
    }

    static void onRequestPermissionsResult(MainActivity target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_REQUESTUPDATEPERMISSION:
                // When the app targets an SDK below M, the grant array is not used: the
                // permissions are checked directly, and their absence counts as a denial.
                if ((PermissionUtils.getTargetSdkVersion(target) < Build.VERSION_CODES.M && !PermissionUtils.hasSelfPermissions(target, PERMISSION_REQUESTUPDATEPERMISSION))) {
                    target.onPermissionDenied();
                    return;
                }
                // Every entry must be granted; for example, a granted write with a denied read
                // goes to onPermissionDenied.
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    if (PENDING_REQUESTUPDATEPERMISSION != null) {
                        PENDING_REQUESTUPDATEPERMISSION.grant();
                    }
                } else {
                    target.onPermissionDenied();
                }
                // Cleared after both outcomes so that a later result cannot replay an old info.
                PENDING_REQUESTUPDATEPERMISSION = null;
                break;
            case REQUEST_DELUPDATEFILE:
                if ((PermissionUtils.getTargetSdkVersion(target) < Build.VERSION_CODES.M && !PermissionUtils.hasSelfPermissions(target, PERMISSION_DELUPDATEFILE))) {
                    target.onPermissionDenied();
                    return;
                }
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    // The delete action takes no argument, so no pending object is kept and it is
                    // called directly from the result.
                    target.delUpdateFile();
                } else {
                    target.onPermissionDenied();
                }
                break;
            default:
                break;
        }
    }

    private static final class RequestUpdatePermissionPermissionRequest implements GrantableRequest {
        /**
         * Weak, so a parked request does not keep the activity alive; each callback below does
         * nothing once the activity has been collected.
         */
        private final WeakReference<MainActivity> weakTarget;

        private final UpdateFileEntity info;

        private RequestUpdatePermissionPermissionRequest(MainActivity target, UpdateFileEntity info) {
            this.weakTarget = new WeakReference<>(target);
            this.info = info;
        }

        @Override
        public void proceed() {
            MainActivity target = weakTarget.get();
            if (target == null) return;
            // Asks again with the same permissions and request code, so the answer comes back
            // through the update case of onRequestPermissionsResult.
            ActivityCompat.requestPermissions(target, PERMISSION_REQUESTUPDATEPERMISSION, REQUEST_REQUESTUPDATEPERMISSION);
        }

        @Override
        public void cancel() {
            MainActivity target = weakTarget.get();
            if (target == null) return;
            target.onPermissionDenied();
        }

        @Override
        public void grant() {
            MainActivity target = weakTarget.get();
            if (target == null) return;
            target.requestUpdatePermission(info);
        }
    }
}

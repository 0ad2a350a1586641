/*
 * Routes the location permission for BaseTrainingSelectActivity. getLocationWithCheck calls
 * getLocation at once when both location permissions are held. Otherwise it shows the activity's
 * rationale or asks directly with request code 4. The activity must pass its permission results to
 * onRequestPermissionsResult. That method maps the outcome to getLocation, onLocationDenied or
 * onLocationNeverAskAgain.
 */
package com.valvavan.mobile.zyy.views.activity;

import android.os.Build;
import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class BaseTrainingSelectActivityPermissionsDispatcher {
  private static final int REQUEST_GETLOCATION = 4;

  private static final String[] PERMISSION_GETLOCATION = new String[] {"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"};

  private BaseTrainingSelectActivityPermissionsDispatcher() {
  }

  static void getLocationWithCheck(BaseTrainingSelectActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_GETLOCATION)) {
      target.getLocation();
    } else {
      if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_GETLOCATION)) {
        target.showRationaleForLocation(new GetLocationPermissionRequest(target));
      } else {
        ActivityCompat.requestPermissions(target, PERMISSION_GETLOCATION, REQUEST_GETLOCATION);
      }
    }
  }

  static void onRequestPermissionsResult(BaseTrainingSelectActivity target, int requestCode,
      int[] grantResults) {
    switch (requestCode) {
      case REQUEST_GETLOCATION:
      // For apps targeting below M, the check uses the permissions actually held rather than
      // grantResults.
      if (PermissionUtils.getTargetSdkVersion(target) < Build.VERSION_CODES.M && !PermissionUtils.hasSelfPermissions(target, PERMISSION_GETLOCATION)) {
        target.onLocationDenied();
          return;
      }
      if (PermissionUtils.verifyPermissions(grantResults)) {
        target.getLocation();
      } else {
        // After a denial, no rationale means the user chose not to be asked again.
        if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_GETLOCATION)) {
          target.onLocationNeverAskAgain();
        } else {
          target.onLocationDenied();
        }
      }
        break;
      default:
        break;
    }
  }

  private static final class GetLocationPermissionRequest implements PermissionRequest {
    /**
     * Weakly held, so a pending rationale does not keep a closed activity alive; proceed and
     * cancel do nothing once it is gone.
     */
    private final WeakReference<BaseTrainingSelectActivity> weakTarget;

    private GetLocationPermissionRequest(BaseTrainingSelectActivity target) {
      this.weakTarget = new WeakReference<BaseTrainingSelectActivity>(target);
    }

    @Override
    public void proceed() {
      BaseTrainingSelectActivity target = weakTarget.get();
      if (target == null) return;
      ActivityCompat.requestPermissions(target, PERMISSION_GETLOCATION, REQUEST_GETLOCATION);
    }

    @Override
    public void cancel() {
      BaseTrainingSelectActivity target = weakTarget.get();
      if (target == null) return;
      target.onLocationDenied();
    }
  }
}

/*
 * Runs the location-permission flow for RecruitmentFragment: getLocationWithCheck calls
 * getLocation at once if the location permissions are held, otherwise shows the fragment's
 * rationale with a retry handle or asks the system directly. The fragment must forward its
 * permission results to onRequestPermissionsResult, which turns them into getLocation,
 * onLocationDenied or onLocationNeverAskAgain.
 */
package com.valvavan.mobile.zyy.views.fragment;

import android.os.Build;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class RecruitmentFragmentPermissionsDispatcher {
  /**
   * Matches the code requestPermissions is called with; results under any other code fall to the
   * default branch and are ignored.
   */
  private static final int REQUEST_GETLOCATION = 4;

  private static final String[] PERMISSION_GETLOCATION = new String[] {"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"};

  private RecruitmentFragmentPermissionsDispatcher() {
  }

  static void getLocationWithCheck(RecruitmentFragment target) {
    if (PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_GETLOCATION)) {
      target.getLocation();
    } else {
      if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_GETLOCATION)) {
        target.showRationaleForLocation(new GetLocationPermissionRequest(target));
      } else {
        // The fragment asks, so the result comes back to its onRequestPermissionsResult.
        target.requestPermissions(PERMISSION_GETLOCATION, REQUEST_GETLOCATION);
      }
    }
  }

  static void onRequestPermissionsResult(RecruitmentFragment target, int requestCode, int[] grantResults) {
    switch (requestCode) {
      case REQUEST_GETLOCATION:
      // Apps targeting below Android M get their permissions at install, so here the current
      // permission state decides instead of the result array.
      if (PermissionUtils.getTargetSdkVersion(target.getActivity()) < Build.VERSION_CODES.M && !PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_GETLOCATION)) {
        target.onLocationDenied();
          return;
      }
      if (PermissionUtils.verifyPermissions(grantResults)) {
        target.getLocation();
      } else {
        // A denial with no rationale left to show means the user chose not to be asked again.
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
     * Weak, so a pending rationale does not keep the fragment alive; proceed and cancel do nothing
     * once it has been collected.
     */
    private final WeakReference<RecruitmentFragment> weakTarget;

    private GetLocationPermissionRequest(RecruitmentFragment target) {
      this.weakTarget = new WeakReference<RecruitmentFragment>(target);
    }

    @Override
    public void proceed() {
      RecruitmentFragment target = weakTarget.get();
      if (target == null) return;
      target.requestPermissions(PERMISSION_GETLOCATION, REQUEST_GETLOCATION);
    }

    @Override
    public void cancel() {
      RecruitmentFragment target = weakTarget.get();
      if (target == null) return;
      target.onLocationDenied();
    }
  }
}

/*
 * Gates the web activity's two file-chooser paths behind the storage read and write permissions.
 * Each WithCheck method opens the chooser at once when both permissions are held. Otherwise it
 * stores a pending request, which holds the activity weakly together with the upload callback, in
 * a static field and asks the system. onRequestPermissionsResult, which the activity forwards its
 * results to, matches the request code, runs that pending request's grant only when every result
 * is granted, and then clears the field. The two paths differ only in callback type: one takes a
 * single Uri, the other a Uri array.
 */
package com.valvavan.mobile.zyy.views.activity;

import android.net.Uri;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.webkit.ValueCallback;

import java.lang.ref.WeakReference;

import permissions.dispatcher.GrantableRequest;
import permissions.dispatcher.PermissionUtils;

final class WebBrowseActivityPermissionsDispatcher {

  /**
   * The request codes tell the two paths apart when results come back.
   */
  private static final int REQUEST_OPENFILECHOOSERIMPL = 0;

  private static final int REQUEST_OPENFILECHOOSERIMPLFORANDROID5 = 1;

  private static final String[] PERMISSION_OPENFILECHOOSERIMPL = new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"};

  private static final String[] PERMISSION_OPENFILECHOOSERIMPLFORANDROID5 = new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"};

  /**
   * At most one outstanding request is held per path. A new check overwrites an earlier one whose
   * result has not yet arrived, and each matching result clears it.
   */
  private static GrantableRequest PENDING_OPENFILECHOOSERIMPL;

  private static GrantableRequest PENDING_OPENFILECHOOSERIMPLFORANDROID5;

  private WebBrowseActivityPermissionsDispatcher() { 
  }

  static void openFileChooserImplWithCheck(WebBrowseActivity target, ValueCallback<Uri> uploadMsg) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_OPENFILECHOOSERIMPL)) {
      target.openFileChooserImpl(uploadMsg);
    } else {
      PENDING_OPENFILECHOOSERIMPL = new OpenFileChooserImplPermissionRequest(target, uploadMsg);
      ActivityCompat.requestPermissions(target, PERMISSION_OPENFILECHOOSERIMPL, REQUEST_OPENFILECHOOSERIMPL);
    }
  }

  static void openFileChooserImplForAndroid5WithCheck(WebBrowseActivity target, ValueCallback<Uri[]> uploadMsg) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_OPENFILECHOOSERIMPLFORANDROID5)) {
      target.openFileChooserImplForAndroid5(uploadMsg);
    } else {
      PENDING_OPENFILECHOOSERIMPLFORANDROID5 = new OpenFileChooserImplForAndroid5PermissionRequest(target, uploadMsg);
      ActivityCompat.requestPermissions(target, PERMISSION_OPENFILECHOOSERIMPLFORANDROID5, REQUEST_OPENFILECHOOSERIMPLFORANDROID5);
    }
  }

  static void onRequestPermissionsResult(WebBrowseActivity target, int requestCode, int[] grantResults) {
    switch (requestCode) {
      case REQUEST_OPENFILECHOOSERIMPL:
        // When the app targets below API 23 and the permissions are still not held, the result is
        // ignored and the pending request is kept.
        if (PermissionUtils.getTargetSdkVersion(target) < Build.VERSION_CODES.M && !PermissionUtils.hasSelfPermissions(target, PERMISSION_OPENFILECHOOSERIMPL)) {
          return;
        }
        if (PermissionUtils.verifyPermissions(grantResults)) {
          if (PENDING_OPENFILECHOOSERIMPL != null) {
            PENDING_OPENFILECHOOSERIMPL.grant();
          }
        }
        PENDING_OPENFILECHOOSERIMPL = null;
        break;
      case REQUEST_OPENFILECHOOSERIMPLFORANDROID5:
        if (PermissionUtils.getTargetSdkVersion(target) < Build.VERSION_CODES.M && !PermissionUtils.hasSelfPermissions(target, PERMISSION_OPENFILECHOOSERIMPLFORANDROID5)) {
          return;
        }
        if (PermissionUtils.verifyPermissions(grantResults)) {
          if (PENDING_OPENFILECHOOSERIMPLFORANDROID5 != null) {
            PENDING_OPENFILECHOOSERIMPLFORANDROID5.grant();
          }
        }
        PENDING_OPENFILECHOOSERIMPLFORANDROID5 = null;
        break;
      default:
        break;
    }
  }

  private static final class OpenFileChooserImplPermissionRequest implements GrantableRequest {

    /**
     * A weak reference keeps the static pending field from holding on to the activity; grant and
     * proceed do nothing once it has been collected.
     */
    private final WeakReference<WebBrowseActivity> weakTarget;

    private final ValueCallback<Uri> uploadMsg;

    private OpenFileChooserImplPermissionRequest(WebBrowseActivity target, ValueCallback<Uri> uploadMsg) {
      this.weakTarget = new WeakReference<WebBrowseActivity>(target);
      this.uploadMsg = uploadMsg;
    }

    @Override
    public void grant() {
      WebBrowseActivity target = weakTarget.get();
      if (target == null) return;
      target.openFileChooserImpl(uploadMsg);
    }

    /**
     * Re-issues the same system request with the same code, so its result comes back through
     * onRequestPermissionsResult.
     */
    @Override
    public void proceed() {
      WebBrowseActivity target = weakTarget.get();
      if (target == null) return;
      ActivityCompat.requestPermissions(target, PERMISSION_OPENFILECHOOSERIMPL, REQUEST_OPENFILECHOOSERIMPL);
    }

    @Override
    public void cancel() {
    }
  }

  /**
   * Same flow as the single-Uri request, but it carries the array callback and its own request
   * code.
   */
  private static final class OpenFileChooserImplForAndroid5PermissionRequest implements GrantableRequest {

    private final WeakReference<WebBrowseActivity> weakTarget;

    private final ValueCallback<Uri[]> uploadMsg;

    private OpenFileChooserImplForAndroid5PermissionRequest(WebBrowseActivity target,
        ValueCallback<Uri[]> uploadMsg) {
      this.weakTarget = new WeakReference<WebBrowseActivity>(target);
      this.uploadMsg = uploadMsg;
    }

    @Override
    public void grant() {
      WebBrowseActivity target = weakTarget.get();
      if (target == null) return;
      target.openFileChooserImplForAndroid5(uploadMsg);
    }

    @Override
    public void proceed() {
      WebBrowseActivity target = weakTarget.get();
      if (target == null) return;
      ActivityCompat.requestPermissions(target, PERMISSION_OPENFILECHOOSERIMPLFORANDROID5, REQUEST_OPENFILECHOOSERIMPLFORANDROID5);
    }

    @Override
    public void cancel() {
    }
  }
}

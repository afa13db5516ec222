/*
 * Links PermissionActivity to the system request for fine location and the three Bluetooth runtime
 * permissions. onPermissionGrantedWithPermissionCheck calls onPermissionGranted at once when all
 * four are held. Otherwise it requests them with code 0, going through onShowRationale first when
 * the system asks for a rationale. The result comes back through onRequestPermissionsResult, which
 * chooses the granted, denied or never-ask-again callback.
 */
package com.cydaria.smartaquariumpro.zhongke;

import androidx.core.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class PermissionActivityPermissionsDispatcher {
  /**
   * Only this code is handled. Results with any other code, such as the activity's code 1, fall
   * through to default and are ignored.
   */
  private static final int REQUEST_ONPERMISSIONGRANTED = 0;

  private static final String[] PERMISSION_ONPERMISSIONGRANTED = new String[] {"android.permission.ACCESS_FINE_LOCATION", "android.permission.BLUETOOTH_SCAN", "android.permission.BLUETOOTH_CONNECT", "android.permission.BLUETOOTH_ADVERTISE"};

  private PermissionActivityPermissionsDispatcher() {
  }

  static void onPermissionGrantedWithPermissionCheck(PermissionActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_ONPERMISSIONGRANTED)) {
      target.onPermissionGranted();
    } else {
      if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_ONPERMISSIONGRANTED)) {
        target.onShowRationale(new PermissionActivityOnPermissionGrantedPermissionRequest(target));
      } else {
        ActivityCompat.requestPermissions(target, PERMISSION_ONPERMISSIONGRANTED, REQUEST_ONPERMISSIONGRANTED);
      }
    }
  }

  static void onRequestPermissionsResult(PermissionActivity target, int requestCode,
      int[] grantResults) {
    switch (requestCode) {
      case REQUEST_ONPERMISSIONGRANTED:
      if (PermissionUtils.verifyPermissions(grantResults)) {
        target.onPermissionGranted();
      } else {
        // A refusal for which no rationale is due is treated as never ask again.
        if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_ONPERMISSIONGRANTED)) {
          target.onNeverAskAgain();
        } else {
          target.onPermissionDenied();
        }
      }
      break;
      default:
      break;
    }
  }

  /**
   * Holds the activity weakly, so a pending request does not keep it alive. proceed and cancel do
   * nothing once the activity is gone.
   */
  private static final class PermissionActivityOnPermissionGrantedPermissionRequest implements PermissionRequest {
    private final WeakReference<PermissionActivity> weakTarget;

    private PermissionActivityOnPermissionGrantedPermissionRequest(PermissionActivity target) {
      this.weakTarget = new WeakReference<PermissionActivity>(target);
    }

    @Override
    public void proceed() {
      PermissionActivity target = weakTarget.get();
      if (target == null) return;
      ActivityCompat.requestPermissions(target, PERMISSION_ONPERMISSIONGRANTED, REQUEST_ONPERMISSIONGRANTED);
    }

    @Override
    public void cancel() {
      PermissionActivity target = weakTarget.get();
      if (target == null) return;
      target.onPermissionDenied();
    }
  }
}

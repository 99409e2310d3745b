/*
 * Runs LoginActivity.showLocations only once all seven permissions in PERMISSION_SHOWLOCATIONS are
 * held. If they already are, the call happens at once; otherwise a pending request is stored in a
 * static field and the system is asked for them. LoginActivity must forward its permission results
 * to onRequestPermissionsResult, which grants the pending request only when every result is
 * granted and then clears it.
 */
package com.ixdebex.musicianliteapp;

import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.GrantableRequest;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class LoginActivityPermissionsDispatcher {

    /**
     * onRequestPermissionsResult uses this code to recognise the answer to this request.
     */
    private static final int REQUEST_SHOWLOCATIONS = 0;

    private static final String[] PERMISSION_SHOWLOCATIONS = new String[] {"android.permission.ACCESS_FINE_LOCATION","android.permission.ACCESS_COARSE_LOCATION", "android.permission.WRITE_EXTERNAL_STORAGE","android.permission.CALL_PHONE","android.permission.SEND_SMS","android.permission.READ_EXTERNAL_STORAGE","android.permission.CAMERA"};


    /**
     * Holds a single pending request, so a second call before the answer arrives replaces the
     * first.
     */
    private static GrantableRequest PENDING_SHOWLOCATIONS;

    private LoginActivityPermissionsDispatcher() {
    }

    static void showLocationsWithPermissionCheck(LoginActivity target, PermissionRequest request) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_SHOWLOCATIONS)) {
            target.showLocations(request);
        } else {
            PENDING_SHOWLOCATIONS = new LoginActivityShowLocationsPermissionRequest(target, request);
            ActivityCompat.requestPermissions(target, PERMISSION_SHOWLOCATIONS, REQUEST_SHOWLOCATIONS);
        }
    }


    static void onRequestPermissionsResult(LoginActivity target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_SHOWLOCATIONS:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    if (PENDING_SHOWLOCATIONS != null) {
                        PENDING_SHOWLOCATIONS.grant();
                    }
                }
                // Cleared on denial as well, so a stale request can never run later.
                PENDING_SHOWLOCATIONS = null;
                break;
            default:
                break;
        }
    }

    private static final class LoginActivityShowLocationsPermissionRequest implements GrantableRequest {

        private final WeakReference<LoginActivity> weakTarget;

        private final PermissionRequest request;

        private LoginActivityShowLocationsPermissionRequest(LoginActivity target, PermissionRequest request) {
            // Held weakly so the static field does not keep a destroyed activity alive; proceed
            // and grant then do nothing.
            this.weakTarget = new WeakReference<>(target);
            this.request = request;
        }

        @Override
        public void proceed() {
            LoginActivity target = weakTarget.get();
            if (target == null) return;

            ActivityCompat.requestPermissions(target, PERMISSION_SHOWLOCATIONS, REQUEST_SHOWLOCATIONS);
        }

        @Override
        public void grant() {
            LoginActivity target = weakTarget.get();
            if (target == null) return;

            target.showLocations(request);
        }

        /**
         * Denial needs no handling; showLocations is simply never called.
         */
        @Override
        public void cancel() {
        }
    }
}

package com.testlife.keeplive.activity;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * This class holds static helpers only. The answer arrives in the given activity's
 * onRequestPermissionsResult with REQUEST_CODE.
 */
public final class MyTTDelegateActivity {

    public static final int REQUEST_CODE = 1001;

    /**
     * The runtime permissions the ad SDK works with.
     */
    private static final String[] PERMISSIONS = {
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * Asks for those of the ad SDK's permissions that are not granted yet; asks nothing when all
     * are.
     */
    public static void requestPermissionIfNecessary(Activity activity) {
        List<String> missing = new ArrayList<>();
        for (String permission : PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (!missing.isEmpty()) {
            // Only missing permissions are requested, so the dialog never asks again for one
            // already granted.
            ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), REQUEST_CODE);
        }
    }
}

/*
 * Compares the caller's permissions with what is already granted and asks only for the missing
 * ones. After the answer it rechecks the whole list to build the result.
 */
package com.netease.mpay.oversea.task.handlers;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.util.ArrayList;

/**
 * Asks for the caller's "permissions" not yet granted. Ends with RESULT_OK when all are granted,
 * else RESULT_CANCELED; the data holds "permissions" and their "grant_results".
 */
public class PermissionHandler extends BaseHandler {
    /**
     * Kept from onCreate for end, which may run later from onRequestPermissionsResult.
     */
    private String[] permissions;

    public PermissionHandler(Activity activity) {
        super(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        permissions = activity.getIntent().getStringArrayExtra("permissions");
        // No extra is treated as an empty list, which ends at once with RESULT_OK and empty arrays
        // because allGranted starts true.
        if (permissions == null) {
            permissions = new String[0];
        }
        ArrayList<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            end();
        } else {
            // onRequestPermissionsResult ignores this code and the answer arrays and rechecks each
            // permission instead.
            activity.requestPermissions(missing.toArray(new String[0]), 20);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] asked, int[] grantResults) {
        end();
    }

    private void end() {
        int[] results = new int[permissions.length];
        boolean allGranted = true;
        // E.g. asked for two, with the first granted and the second denied: results holds 0 and -1
        // (PERMISSION_DENIED), so the flow ends RESULT_CANCELED.
        for (int i = 0; i < permissions.length; i++) {
            results[i] = activity.checkSelfPermission(permissions[i]);
            allGranted &= results[i] == PackageManager.PERMISSION_GRANTED;
        }
        finish(allGranted ? Activity.RESULT_OK : Activity.RESULT_CANCELED,
                new Intent().putExtra("permissions", permissions).putExtra("grant_results", results));
    }
}

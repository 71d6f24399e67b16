/*
 * Requests permissions on behalf of another screen. startActivityForResult packs the names into an
 * extra, and onCreate asks for them once. onRequestPermissionsResult then folds the grant array
 * into a single result code and closes the screen.
 */
package com.uh.zhibo.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;

import com.uh.zhibo.common.BaseActivity;

/**
 * Asks the system for the permissions its caller lacks and answers 0 when all are granted, 1 when
 * any is refused. It never answers RESULT_OK (-1): callers that pick images use the same request
 * code and read -1 as a picked image.
 */
public class PermissionsActivity extends BaseActivity {
    public static final int PERMISSIONS_GRANTED = 0;
    public static final int PERMISSIONS_DENIED = 1;
    private static final String EXTRA_PERMISSIONS = "permissions";

    /**
     * The caller's requestCode comes back in its onActivityResult. The system request made here
     * always uses code 0, and onRequestPermissionsResult ignores that code.
     */
    public static void startActivityForResult(Activity activity, int requestCode, String... permissions) {
        Intent intent = new Intent(activity, PermissionsActivity.class);
        intent.putExtra(EXTRA_PERMISSIONS, permissions);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the first creation sends the request; a recreated instance has a saved state, sends
        // no second request, and waits for the pending result.
        if (savedInstanceState == null) {
            ActivityCompat.requestPermissions(this, getIntent().getStringArrayExtra(EXTRA_PERMISSIONS), 0);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // An interrupted request answers with no results, which counts as refused.
        int result = grantResults.length > 0 ? PERMISSIONS_GRANTED : PERMISSIONS_DENIED;
        // One refused permission makes the whole answer refused. For results {GRANTED, DENIED},
        // result starts at 0 and the second entry sets it to 1.
        for (int grant : grantResults) {
            if (grant != PackageManager.PERMISSION_GRANTED) {
                result = PERMISSIONS_DENIED;
            }
        }
        setResult(result);
        finish();
    }
}
